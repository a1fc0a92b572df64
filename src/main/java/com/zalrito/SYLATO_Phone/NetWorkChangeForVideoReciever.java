/*
 * Listens for connectivity-change broadcasts and posts a MobileNetworkActiveEvent on the default
 * EventBus only when Wi-Fi is not connected but mobile data is.
 */
package com.zalrito.SYLATO_Phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

import event.MobileNetworkActiveEvent;

public class NetWorkChangeForVideoReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // The string "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                // Type 1 is ConnectivityManager.TYPE_WIFI; a device that reports no Wi-Fi network
                // info never triggers the event.
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
                if (networkInfo == null) {
                    return;
                }
                // Type 0 is ConnectivityManager.TYPE_MOBILE.
                NetworkInfo networkInfo2 = connectivityManager.getNetworkInfo(0);
                if (networkInfo2 == null || networkInfo.isConnected() || !networkInfo2.isConnected()) {
                    return;
                }
                // Wi-Fi is down while mobile data is connected
                EventBus.getDefault().post(new MobileNetworkActiveEvent());
            }
        }
    }
}
