/*
 * Stand-in for the Vuforia AR SDK (com.vuforia), a device SDK that no registry serves. It answers
 * as a device without an AR camera: trackers can be made, but nothing is ever tracked, so the AR
 * screen takes its failure path.
 */
package com.vuforia;

public final class Vuforia {
    public static final int INIT_ERROR = -1;
    public static final int INIT_DEVICE_NOT_SUPPORTED = -2;

    private Vuforia() {
    }

    /** No AR device here: initialization fails at once. */
    public static int init() {
        return INIT_DEVICE_NOT_SUPPORTED;
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void deinit() {
    }

    public static boolean requiresAlpha() {
        return false;
    }

    public static boolean setHint(long hint, int value) {
        return false;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
