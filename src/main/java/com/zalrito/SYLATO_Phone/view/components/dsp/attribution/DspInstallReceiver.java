package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears that an app was installed and hands it to DspInstallHandler, which reports the install
 * of an advertised app. The home screen registers it once the privacy terms are agreed.
 */
public class DspInstallReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            DspInstallHandler.getInstance().handleInstallAction(context, intent);
        }
    }
}
