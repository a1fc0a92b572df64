/*
 * Feeds four push messages through PushMqttCallback and runs the main looper after each one. It
 * then reads the badge from the last BADGE_COUNT_UPDATE broadcast the app sent. Four notifications
 * are shown but the badge reads 3, and sending the first notification's delete intent brings it to
 * 2. Setup resets app state, turns off merely-browsing mode, grants the notification permission
 * and replaces RxJava's io scheduler with a trampoline; teardown undoes the scheduler change and
 * the app state.
 */
package com.zalrito.SYLATO_Phone.utils.shortcutbadger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.pushpro.PushMqttCallback;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.FreshAppState;

/**
 * The unread badge on the launcher icon: each shown push raises the badge, which stops at 3;
 * a push notification swiped away lowers it (DeleteReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherBadgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void allowNotifications() {
        FreshAppState.reset();
        LaunchPreferences.getInstance(app).setMerelyBrowsing(false);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // The trampoline runs io work inline on the calling thread, so messageArrived's work has
        // finished before arrive idles the looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Clears every RxJava plugin hook, so the trampoline does not carry into other tests.
        RxJavaPlugins.reset();
        FreshAppState.reset();
    }

    private void arrive(int n) throws Exception {
        // For n = 2 the message has push_id "82", pk "5002", title "News 2" and url
        // .../push/5002.htm, so each arrival is a distinct push.
        String message = "{\"control\":{\"type\":\"news\",\"types\":[\"news\"]},\"data\":{\"push_id\":\"" + (80 + n)
                + "\",\"pk\":\"500" + n + "\",\"title\":\"News " + n + "\",\"summaries\":\"Story " + n
                + "\",\"type\":\"a\",\"url\":\"http://127.0.0.1/push/500" + n + ".htm\",\"push_time\":1700000000}}";
        new PushMqttCallback(app).messageArrived("news", new MqttMessage(message.getBytes(StandardCharsets.UTF_8)));
        // Runs the main-thread work the callback posted, such as showing the notification and
        // sending the badge broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The count the launcher was last told. */
    private int badge() {
        // A value of -1 means no badge broadcast was seen; each match overwrites count, so the
        // last broadcast wins.
        int count = -1;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                count = i.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void pushesRaiseTheBadgeUpToThreeAndASwipeLowersIt() throws Exception {
        for (int n = 1; n <= 4; n++) {
            arrive(n);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(4, shown.size());
        assertEquals(3, badge());

        // deleteIntent is the PendingIntent the system fires when a notification is swiped away;
        // idling the looper lets its receiver run.
        shown.get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, badge());
    }
}
