/*
 * The test stores one timed ad through InteractionDataSource, asks TimedAdTask to schedule its
 * alarm, fires the next alarm through Robolectric's AlarmManager shadow, then waits until the
 * stored list is empty.
 */
package push.timedad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import app.channel2.InteractionDataSource;
import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import testsupport.UiWait;

/**
 * Timed ads: a time-point ad gets an alarm for its moment, and when the alarm goes the ad is
 * taken (one of its shows used, and it leaves the stored list).
 */
@RunWith(RobolectricTestRunner.class)
public class TimedAdTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timePointAdIsTakenWhenItsAlarmGoes() {
        SettingsStore2.getInstance(app).setNewUser(false);
        InteractionDataSource data = new InteractionDataSource(app);
        // expose_time is in epoch seconds, so milliseconds are divided by 1000 and 60 is added for
        // a moment one minute ahead.
        long inAMinute = System.currentTimeMillis() / 1000 + 60;
        // Every value in this JSON is a string, numbers included, and the ad has one location.
        data.saveInteraction(AppBasicProResult.convertFromJsonString(new AppGetInteractionResult(),
                "{\"timed_ad_list\":[{\"pk\":\"t1\",\"trigger_type\":\"1\",\"expose_time\":\"" + inAMinute
                        + "\",\"show_num\":\"2\",\"locations\":[{\"type\":\"block\",\"app_id\":\"1\"}]}]}"));

        TimedAdTask.startAlarm(app, 2);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm may be set after startAlarm returns, so the test waits until one is scheduled.
        assertTrue("the alarm is set", UiWait.until(() -> alarms.peekNextScheduledAlarm() != null));
        // Firing sends the alarm's pending intent now instead of waiting the minute.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue("the ad is taken when its alarm goes",
                UiWait.until(() -> data.getLocalInteraction().getTimed_ad_list().isEmpty()));
    }
}
