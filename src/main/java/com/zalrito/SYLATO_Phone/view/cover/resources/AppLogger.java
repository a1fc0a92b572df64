package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.util.Log;

/**
 * Debug log of the cover (splash) screen, under the tag "Cover".
 */
final class AppLogger {

    private AppLogger() {
    }

    static void log(String message) {
        Log.d("Cover", String.valueOf(message));
    }
}
