/*
 * Stand-in for the Vuforia AR SDK (com.vuforia), a device SDK that no registry serves. It answers
 * as a device without an AR camera: trackers can be made, but nothing is ever tracked, so the AR
 * screen takes its failure path.
 */
package com.vuforia;

/** One camera frame's results: without a camera, no target is ever found. */
public final class State {
    public int getNumTrackableResults() {
        return 0;
    }
}
