/*
 * Checks the connectivity receiver that warns about video on mobile data. Each test registers a
 * new receiver and a bus listener. The network helper sets the Wi-Fi and mobile states, then
 * broadcasts CONNECTIVITY_ACTION, and the listener counts each MobileNetworkActiveEvent posted.
 */
package com.zalrito.SYLATO_Phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import event.MobileNetworkActiveEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The video data warning's receiver: the home screen registers it for
 * CONNECTIVITY_CHANGE; Wi-Fi lost while mobile data is up posts MobileNetworkActiveEvent on the bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetWorkChangeForVideoRecieverTest {

    /**
     * Counts the events it gets. This greenrobot EventBus finds handlers by the method name
     * onEvent, so the name and its public access must stay.
     */
    public static class Listener {
        public int events;

        public void onEvent(MobileNetworkActiveEvent event) {
            events++;
        }
    }

    private final Listener listener = new Listener();
    private Context context;

    @Before
    public void register() {
        context = RuntimeEnvironment.getApplication();
        // Registered at runtime with only the connectivity action in its filter, so the helper's
        // broadcast reaches it.
        context.registerReceiver(new NetWorkChangeForVideoReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        EventBus.getDefault().register(listener);
    }

    @After
    public void unregister() {
        // The default bus is a process-wide singleton, so a listener left registered would count
        // events from later tests.
        EventBus.getDefault().unregister(listener);
    }

    /**
     * Both network types get a state each time, so a result never depends on what an earlier call
     * left behind.
     */
    private void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivery and the receiver's onReceive run on the main looper, so the looper must idle
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiLostWithMobileDataUpWarnsVideoPlayback() {
        network(false, true);
        assertEquals(1, listener.events);
    }

    @Test
    public void noWarningWhileWifiIsUpOrMobileIsDown() {
        // Wi-Fi up with mobile also up should give no event, and both down should give no event
        // either.
        network(true, true);
        network(false, false);
        assertEquals(0, listener.events);
    }
}
