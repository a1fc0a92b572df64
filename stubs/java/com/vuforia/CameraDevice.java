/*
 * Stand-in for the Vuforia AR SDK (com.vuforia), a device SDK that no registry serves. It answers
 * as a device without an AR camera: trackers can be made, but nothing is ever tracked, so the AR
 * screen takes its failure path.
 */
package com.vuforia;

public final class CameraDevice {
    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_NORMAL = 0;
        public static final int FOCUS_MODE_TRIGGERAUTO = 1;
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 2;
        public static final int FOCUS_MODE_INFINITY = 3;
        public static final int FOCUS_MODE_MACRO = 4;

        private FOCUS_MODE() {
        }
    }

    private static final CameraDevice INSTANCE = new CameraDevice();

    private CameraDevice() {
    }

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    /** There is no camera to open. */
    public boolean init(int direction) {
        return false;
    }

    public boolean start() {
        return false;
    }

    public boolean stop() {
        return false;
    }

    public boolean deinit() {
        return true;
    }

    public boolean setFocusMode(int focusMode) {
        return false;
    }
}
