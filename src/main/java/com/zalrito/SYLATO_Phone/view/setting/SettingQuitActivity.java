/*
 * Base activity for setting screens that finishes itself when a broadcast with the setting quit
 * action arrives, so one broadcast can close every open screen built on it.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;

public class SettingQuitActivity extends BaseToolbarActivity {
    protected BroadcastReceiver quitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingQuitActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the receiver lives only as long as
        // the activity.
        registerReceiver(this.quitReceiver, new IntentFilter("com.zalrito.SYLATO_Phone.setting.quit"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.quitReceiver);
    }
}
