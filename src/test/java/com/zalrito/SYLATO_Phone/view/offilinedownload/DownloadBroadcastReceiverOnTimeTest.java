/*
 * Drives the timed offline download through three entry points: scheduleAlarm checked against
 * Robolectric's AlarmManager shadow, the receiver's onReceive called directly with the application
 * as context, and DownloadActivity built with a recorder extra. Outcomes are read from Robolectric
 * shadows: the scheduled alarm, the toasts shown and the next started service intent. The last
 * test adds a channel subscription to the shared BlockManager and undoes it in a finally block, so
 * that later tests start without it.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.block.BlockManager;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import cn.zalrito.future.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import testsupport.FreshAppState;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The offline download: the setting's time schedules the daily alarm, the alarm's broadcast
 * with no channel checked for offline reading tells the user so and starts no download, and the
 * offline screen starts the download of the channel the user ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBroadcastReceiverOnTimeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scheduledTimeSetsADailyAlarmAndMinusOneCancelsIt() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadow = shadowOf(alarms);
        // The alarm must repeat every 86,400,000 ms (24 × 60 × 60 × 1000). Its first firing must
        // be later than now but no more than a day ahead, which is the next 8:15 whether or not
        // today's has passed.
        DownloadBroadcastReceiverOnTime.scheduleAlarm(app, "8:15", 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadow.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertEquals("the next 08:15, within a day", true, ahead > 0 && ahead <= 24 * 60 * 60 * 1000L);

        // A time of "-1" must leave no alarm scheduled.
        DownloadBroadcastReceiverOnTime.scheduleAlarm(app, "-1", 1);
        assertNull(shadow.getNextScheduledAlarm());
    }

    @Test
    public void alarmWithNoCheckedChannelTellsTheUserAndStartsNothing() {
        // With the test environment's starting network and no channel checked, exactly one toast
        // must show, the no-item notice, and no service may start. The wait covers a toast that
        // only appears once queued work has run.
        new DownloadBroadcastReceiverOnTime().onReceive(app, new Intent(app, DownloadBroadcastReceiverOnTime.class));
        UiWait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(UiWait.text(ShadowToast.getLatestToast().getView(), app.getString(R.string.ontime_download_no_item_notice)));
        assertNull(shadowOf(app).getNextStartedService());

        // Offline the alarm does nothing at all.
        ShadowToast.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline, and the receiver must then show
        // no toast and start no service.
        shadowOf(cm).setActiveNetworkInfo(null);
        new DownloadBroadcastReceiverOnTime().onReceive(app, new Intent(app, DownloadBroadcastReceiverOnTime.class));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * The offline screen, as the download's failure notice opens it: the user ticks a subscribed channel, taps
     * Start all and, on mobile data, agrees; the download service starts with that channel and the button
     * offers to stop.
     */
    @Test
    public void offlineScreenStartsTheTickedChannel() {
        ChannelModel channel = new ChannelModel();
        channel.setPk("1002");
        channel.setTitle("Tech");
        AppGetBlockResult block = new AppGetBlockResult();
        block.setmChannel(channel);
        // Puts the channel among the user's blocks at index 0 so the offline screen lists it.
        BlockManager.getInstance().addBlockAt(app, "add", block, 0);
        try {
            List<ChannelModel> channels = new ArrayList<>();
            channels.add(channel);
            // The cast picks the Parcelable overload of putExtra. The recorder holds the same
            // single channel that was added to the blocks.
            DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)
                    .putExtra("state", 5).putExtra("channelDlRecorder", (Parcelable) new ChannelDownloadRecorder(channels)))
                    .setup().get();
            ListView list = screen.findViewById(R.id.offline_main_download_listview);
            assertTrue(UiWait.until(() -> UiWait.text(list, "Tech") != null));
            // The row is the parent of the "Tech" label, and its switch ticks that channel.
            Touch.tap(((View) UiWait.text(list, "Tech").getParent()).findViewById(R.id.offline_listview_switchbutton));
            TextView start = screen.findViewById(R.id.offline_start);
            assertEquals(app.getString(R.string.offdownload_startall), start.getText().toString());
            Touch.tap(start);

            // On mobile data the screen asks first.
            DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
            Touch.tap(ask.getDialog().findViewById(R.id.dialog_yes_button));

            // The started service must carry a recorder with one channel and none finished, so
            // "0/1". The start button must now read stop all.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
            ChannelDownloadRecorder recorder = service.getParcelableExtra("channelDlRecorder");
            assertEquals("0/1", recorder.getTotalProgressOfIndex());
            assertEquals(app.getString(R.string.offdownload_stopall), start.getText().toString());
        } finally {
            // Runs even when an assertion fails, so the added block and app state never leak into
            // other tests.
            BlockManager.release();
            FreshAppState.reset();
        }
    }
}
