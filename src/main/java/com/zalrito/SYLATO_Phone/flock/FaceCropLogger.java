package com.zalrito.SYLATO_Phone.flock;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

final class FaceCropLogger {
    /**
     * Callers still build their message strings, even though nothing is printed.
     */
    static void log(@NonNull String message) {
        // The message is not written anywhere; only the flag is read.
        boolean enabled = SYLATOApplication.isMainProcess;
    }
}
