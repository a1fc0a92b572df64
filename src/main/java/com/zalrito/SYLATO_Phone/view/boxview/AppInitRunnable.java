/*
 * Runs a channel sync when executed, using the application context so the runnable does not hold
 * on to the caller's context.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.ChannelSync;

/**
 * 使用 Application Context 同步频道信息
 */
public class AppInitRunnable implements Runnable {
    @NonNull
    private Context appContext;

    AppInitRunnable(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        ChannelSync.syncChannels (appContext);
    }
}
