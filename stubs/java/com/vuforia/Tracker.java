/*
 * Stand-in for the Vuforia AR SDK (com.vuforia), a device SDK that no registry serves. It answers
 * as a device without an AR camera: trackers can be made, but nothing is ever tracked, so the AR
 * screen takes its failure path.
 */
package com.vuforia;

public abstract class Tracker {
    private boolean started;

    public boolean start() {
        started = true;
        return true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
