/*
 * Runs every request on one worker thread, so the client and the set of subscribed topics are only
 * touched there, one request at a time. A start or o request builds the client on first use and
 * connects if needed. It then brings the subscriptions in line with the topics the loaded switches
 * have on, dropping the ones no longer listed and adding new ones. A q request unsubscribes
 * whatever the set holds.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.channel2.PushSettingsLoader;
import push.timedad.DynamicPushToggles;
import push.timedad.PushConnectState;
import pushserver.PushHostProvider;

/**
 * Keeps the MQTT connection to the push broker (PushHostProvider's host, port 1883) and the
 * subscriptions to the push topics the user left on: start connects and subscribes, o
 * subscribes again after the toggles changed, q drops every subscription. Arriving messages go
 * to PushMqttCallback.
 */
public class PushService extends Service {

    private static final String ACTION_START = "com.zalrito.SYLATO_Phone.push.START";
    private static final String ACTION_SUBSCRIBE = "com.zalrito.SYLATO_Phone.push.SUBSCRIBE";
    private static final String ACTION_UNSUBSCRIBE = "com.zalrito.SYLATO_Phone.push.UNSUBSCRIBE";
    private static final int PORT = 1883;

    /**
     * One thread keeps requests in arrival order, e.g. a q sent right after o runs only once o's
     * subscribe calls have been issued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private MqttAsyncClient client;
    private final Set<String> subscribed = new LinkedHashSet<>();

    public static void start(Context context) {
        send(context, ACTION_START);
    }

    /** Subscribes to the topics that are switched on (after the push toggles changed). */
    public static void o(Context context) {
        send(context, ACTION_SUBSCRIBE);
    }

    /** Drops every subscription (all push toggles are off). */
    public static void q(Context context) {
        send(context, ACTION_UNSUBSCRIBE);
    }

    private static void send(Context context, String action) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // a background app may not start services; the next start from the foreground will
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; that case
        // counts as a start, so the connection comes back.
        final String action = intent == null ? ACTION_START : intent.getAction();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (ACTION_UNSUBSCRIBE.equals(action)) {
                    unsubscribeAll();
                } else {
                    connectAndSubscribe();
                }
            }
        });
        return START_STICKY;
    }

    private void connectAndSubscribe() {
        try {
            // The client and its callback are built once per service instance and reused; the host
            // is read only at that moment.
            if (client == null) {
                String uri = "tcp://" + PushHostProvider.getHost() + ":" + PORT;
                client = new MqttAsyncClient(uri, clientId(), new MemoryPersistence());
                client.setCallback(new PushMqttCallback(this));
            }
            if (!client.isConnected()) {
                // A clean session keeps no subscriptions from an earlier connection, so the set is
                // emptied and every enabled topic is subscribed again below.
                subscribed.clear();
                MqttConnectOptions options = new MqttConnectOptions();
                options.setAutomaticReconnect(true);
                options.setCleanSession(true);
                options.setConnectionTimeout(15);
                options.setKeepAliveInterval(60);
                // Blocks the worker for up to 20 seconds; a failed connect throws MqttException,
                // which skips the subscribe step.
                client.connect(options, null, new MqttConnectListener(PushConnectState.isConnect, this)).waitForCompletion(20000);
            }
            subscribeEnabledTopics();
        } catch (MqttException e) {
            // the broker is out of reach; the next start tries again
        }
    }

    private void subscribeEnabledTopics() throws MqttException {
        List<String> topics = enabledTopics();
        // Loops over a copy because topics are removed from the set inside the loop.
        for (String topic : new ArrayList<>(subscribed)) {
            if (!topics.contains(topic)) {
                client.unsubscribe(topic);
                subscribed.remove(topic);
            }
        }
        for (String topic : topics) {
            // add returns false for a topic already held, so neither a live subscription nor a
            // duplicate in the list is subscribed twice; QoS 1 asks for at-least-once delivery.
            if (subscribed.add(topic)) {
                client.subscribe(topic, 1, null, new MqttConnectListener(PushConnectState.isSubscribe, this));
            }
        }
    }

    private void unsubscribeAll() {
        if (client == null || !client.isConnected() || subscribed.isEmpty()) {
            // With no live connection or nothing recorded, nothing is sent, but the set is still
            // emptied so the next connect starts from none.
            subscribed.clear();
            return;
        }
        try {
            client.unsubscribe(subscribed.toArray(new String[0]), null,
                    new MqttConnectListener(PushConnectState.isUnsubscribe, this));
        } catch (MqttException ignored) {
            // dropped with the connection anyway
        }
        // Cleared even when the unsubscribe call threw.
        subscribed.clear();
    }

    /** The push topics of the switches (and their sub-switches) that the user has on. */
    private List<String> enabledTopics() {
        List<String> topics = new ArrayList<>();
        AppGetPushSwitchResult result = new PushSettingsLoader(this).loadPushSwitches();
        // A result that isn't normal, or has no switches, gives an empty list, and
        // subscribeEnabledTopics then unsubscribes every topic it holds.
        if (!AppBasicProResult.isNormal(result) || result.getPushSwitches() == null) {
            return topics;
        }
        DynamicPushToggles toggles = DynamicPushToggles.getInstance(this);
        // Walks the switch tree breadth-first through this queue. A switch's children are queued
        // before its own topic is checked, so a child that is on counts even when its parent is
        // off.
        List<PushSwitchModel> pending = new ArrayList<>(result.getPushSwitches());
        while (!pending.isEmpty()) {
            PushSwitchModel model = pending.remove(0);
            if (model == null) {
                continue;
            }
            if (model.getSons() != null) {
                pending.addAll(model.getSons());
            }
            String topic = model.getPushTopic();
            if (TextUtils.isEmpty(topic) || !toggles.isEnabled(topic)) {
                continue;
            }
            topics.add(topic);
            if (model.getExtendAndroidPushTopic() != null) {
                for (String extra : model.getExtendAndroidPushTopic()) {
                    if (!TextUtils.isEmpty(extra) && !topics.contains(extra)) {
                        topics.add(extra);
                    }
                }
            }
        }
        return topics;
    }

    private String clientId() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID falls back to a fixed suffix, so such devices share one client id.
        return "sylato-" + (TextUtils.isEmpty(androidId) ? "device" : androidId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow tries to interrupt a running request and drops queued ones. The client is
        // then forced off within one second and closed.
        worker.shutdownNow();
        if (client != null) {
            try {
                client.disconnectForcibly(1000);
                client.close();
            } catch (MqttException ignored) {
                // closing anyway
            }
        }
    }
}
