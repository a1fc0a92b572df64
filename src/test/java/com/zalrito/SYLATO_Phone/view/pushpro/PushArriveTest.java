package com.zalrito.SYLATO_Phone.view.pushpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;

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

import push.timedad.DynamicPushToggles;
import push.timedad.ParcelableBundles;

/**
 * A push message arrives on the MQTT connection (as the replacement server's /admin/push
 * publishes it); PushArriveTask checks it and PushSender shows it as a notification whose tap
 * opens FakePushActivity. Topic switches and the notification permission can hold it back.
 */
@RunWith(RobolectricTestRunner.class)
public class PushArriveTest {

    private static final String MESSAGE = "{\"control\":{\"type\":\"news\",\"types\":[\"news\"]},"
            + "\"data\":{\"push_id\":\"77\",\"pk\":\"5001\",\"title\":\"Bridge opens\",\"summaries\":\"The new bridge opens today\","
            + "\"type\":\"a\",\"url\":\"http://127.0.0.1/push/5001.htm\",\"push_time\":1700000000}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void allowNotifications() {
        FreshAppState.reset();
        // A user who agreed to the privacy terms: push topics default to on (off when merely browsing).
        LaunchPreferences.getInstance(app).setMerelyBrowsing(false);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // PushArriveTask's background step runs on the calling thread, so each arrival is handled before the asserts.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        FreshAppState.reset();
    }

    private List<Notification> arrive(String topic, String payload) throws Exception {
        new PushMqttCallback(app).messageArrived(topic, new MqttMessage(payload.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void arrivedPushIsShownAndItsTapOpensThePushRouter() throws Exception {
        List<Notification> shown = arrive("news", MESSAGE);
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Bridge opens", shadowOf(n).getContentTitle().toString());
        assertEquals("The new bridge opens today", shadowOf(n).getContentText().toString());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FakePushActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isPushTmpFlag", false));
        PushDataModel model = ParcelableBundles.getParcelable(tap.getExtras(), PushDataModel.class);
        assertEquals("5001", model.getPushPk());
        assertTrue(model.isArticle());
    }

    /** Held back: the user switched the message's topic off; not JSON; no data; no notification permission. */
    @Test
    public void switchedOffTopicBadMessageOrNoPermissionShowsNothing() throws Exception {
        DynamicPushToggles.getInstance(app).setEnabled("news", false);
        assertTrue(arrive("news", MESSAGE).isEmpty());
        DynamicPushToggles.getInstance(app).setEnabled("news", true);

        assertTrue(arrive("news", "not json").isEmpty());
        assertTrue(arrive("news", "{\"control\":{\"type\":\"news\"}}").isEmpty());

        shadowOf(app).denyPermissions("android.permission.POST_NOTIFICATIONS");
        assertTrue(arrive("news", MESSAGE).isEmpty());
    }
}
