package com.zalrito.SYLATO_Phone.view.cover.resources;

/**
 * Public entry to the cover (splash) debug log, for classes outside this package; it writes
 * through AppLogger under the tag "Cover".
 */
public final class CoverLog {

    private CoverLog() {
    }

    public static void log(String message) {
        AppLogger.log(message);
    }
}
