package com.zalrito.SYLATO_Phone.view.offilinedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import cn.zalrito.future.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import testsupport.UiWait;

/**
 * Job 30, the timed offline download: the setting's time schedules the daily alarm, and the alarm's
 * broadcast with no channel checked for offline reading tells the user so and starts no download.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBroadcastReceiverOnTimeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scheduledTimeSetsADailyAlarmAndMinusOneCancelsIt() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(alarms);
        DownloadBroadcastReceiverOnTime.scheduleAlarm(app, "8:15", 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadow.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertEquals("the next 08:15, within a day", true, ahead > 0 && ahead <= 24 * 60 * 60 * 1000L);

        DownloadBroadcastReceiverOnTime.scheduleAlarm(app, "-1", 1);
        assertNull(shadow.getNextScheduledAlarm());
    }

    @Test
    public void alarmWithNoCheckedChannelTellsTheUserAndStartsNothing() {
        new DownloadBroadcastReceiverOnTime().onReceive(app, new Intent(app, DownloadBroadcastReceiverOnTime.class));
        UiWait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(UiWait.text(ShadowToast.getLatestToast().getView(), app.getString(R.string.ontime_download_no_item_notice)));
        assertNull(shadowOf(app).getNextStartedService());

        // Offline the alarm does nothing at all.
        ShadowToast.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new DownloadBroadcastReceiverOnTime().onReceive(app, new Intent(app, DownloadBroadcastReceiverOnTime.class));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
