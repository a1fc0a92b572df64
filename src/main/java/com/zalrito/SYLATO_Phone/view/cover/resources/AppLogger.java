package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.util.Log;

/**
 * Debug log of the cover (splash) screen, under the tag "Cover".
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String message) {
        Log.d("Cover", String.valueOf(message));
    }
}
