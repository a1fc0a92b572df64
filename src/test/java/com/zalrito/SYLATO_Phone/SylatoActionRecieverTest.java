/*
 * Checks the app's action receiver by sending broadcasts to the app package and then reading the
 * shadowed AlarmManager or the next started activity. FreshAppState.reset runs before and after
 * each test because stored settings and singletons would otherwise carry between tests. Boot
 * reschedules the offline download times found in the ShowCounter store. The app's post.list and
 * Upate_Check actions start FakePushActivity and UpdateDialogActivity.
 */
package com.zalrito.SYLATO_Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import cn.zalrito.future.R;

import app.config.AppSettings;
import app.config.ShowCounter;

import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;
import com.zalrito.SYLATO_Phone.view.update.UpdateDialogActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import testsupport.FreshAppState;
import testsupport.Touch;

/**
 * The manifest's action receiver. System broadcasts reschedule the timed offline downloads
 * the settings stored; the app's own actions open the push router and the update dialog (whose Later closes it).
 */
@RunWith(RobolectricTestRunner.class)
public class SylatoActionRecieverTest {

    /**
     * The Robolectric application; broadcasts, alarms and started activities are all read through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() {
        // Starts from empty stored settings, so only the two times stored below can produce
        // alarms.
        FreshAppState.reset();
    }

    private void broadcast(Intent intent) {
        // Naming the app package makes the broadcast go only to this app's receivers, including
        // the one declared in the manifest.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // onReceive runs on the main looper, so idling it delivers the broadcast before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What this test stored stays out of the next test. */
    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void bootReschedulesTheStoredOfflineDownloadTimes() {
        // OfflineSetingFragment stores one key per time: "offdownload_ontime<alarm id>" -> "HH:mm", "-1" when off.
        ShowCounter times = new ShowCounter(app, "offdownloadontime");
        // Key suffix 3 is the alarm id; "08:15" is the daily download time.
        times.putString2("offdownload_ontime3", "08:15");
        // "-1" marks a time switched off; it must produce no alarm.
        times.putString2("offdownload_ontime4", "-1");

        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // Of the two stored keys, only 08:15 gets an alarm, so exactly one is scheduled.
        assertEquals("the switched-off time has no alarm", 1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The first trigger is the next 08:15: later than now and at most one day away, whether
        // 08:15 today has passed or not.
        assertTrue("next 08:15 is within a day", alarm.getTriggerAtMs() > System.currentTimeMillis()
                && alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        // Read in the default time zone, the same zone the "HH:mm" time is taken in, so hour 8 and
        // minute 15 should come back.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
    }

    @Test
    public void appActionsOpenThePushRouterAndTheUpdateDialog() {
        // The push action should open FakePushActivity with isThemeMessage and isPush set.
        broadcast(new Intent("com.zalrito.SYLATO_Phone.post.list"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FakePushActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isThemeMessage", false));
        assertTrue(next.getBooleanExtra("isPush", false));
        // The receiver also stores push.isFromPush in AppSettings, so it must be true once the
        // broadcast has run.
        assertTrue("FakePushActivity's one-shot from-push flag", AppSettings.getInstance(app).getBooleanPref("push.isFromPush"));

        // The action name is spelled "Upate_Check" in the code. The VERSION extra must be passed
        // on to the dialog's intent.
        broadcast(new Intent("com.zalrito.SYLATO_Phone.Upate_Check").putExtra("VERSION", "9.9"));
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9.9", next.getStringExtra("VERSION"));

        // no store named: Update and Later only; Later closes the dialog
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, next).setup().get();
        View window = dialog.getWindow().getDecorView();
        // A window smaller than the display in both width and height means the activity shows as a
        // dialog.
        assertTrue("a dialog over the screen, not a full page", window.getWidth() < app.getResources().getDisplayMetrics().widthPixels
                && window.getHeight() < app.getResources().getDisplayMetrics().heightPixels);
        // With no store named in the intent, the middle button's area is hidden, leaving Update
        // and Later.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_dialog_updatemiddle_area).getVisibility());
        Button later = dialog.findViewById(R.id.update_dialog_updateno);
        assertEquals(app.getString(R.string.update_dialog_no), later.getText().toString());
        // Tapping Later must finish the dialog activity.
        Touch.tap(later);
        assertTrue(dialog.isFinishing());
    }
}
