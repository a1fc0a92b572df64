package com.zalrito.SYLATO_Phone.utils.shortcutbadger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * Keeps the Smartisan launcher's icon badge in step: when the launcher (re)starts it is given the
 * stored count again, and when the launcher clears its messages the stored count is cleared too.
 * Registered by BaseActivity on that ROM only.
 */
public class SmartisanBadgerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.smartisanos.launcher.ready".equals(action)) {
            SharedPreferences preferences = PrefsCache.openPreferences(context, "ShortCutBadger", Context.MODE_MULTI_PROCESS);
            int count = preferences != null ? preferences.getInt("ShortCutBadgerCount", 0) : 0;
            BadgerUtils.setSmartisanOsBadger(context, count);
        } else if ("com.smartisanos.launcher.clear_message".equals(action)) {
            BadgerUtils.clearBadger(context);
        }
    }
}
