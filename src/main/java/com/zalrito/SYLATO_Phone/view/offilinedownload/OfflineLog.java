/*
 * Logging entry points: debug forwards to write under a fixed tag, and write and trace both
 * discard what they receive.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

public class OfflineLog {
    public static void debug(String content) {
        write("Tavo", content);
    }

    public static void write(String tag, String content) {
    }

    public static void trace(String content) {
    }
}
