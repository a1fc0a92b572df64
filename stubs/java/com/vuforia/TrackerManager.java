/*
 * Stand-in for the Vuforia AR SDK (com.vuforia), a device SDK that no registry serves. It answers
 * as a device without an AR camera: trackers can be made, but nothing is ever tracked, so the AR
 * screen takes its failure path.
 */
package com.vuforia;

import java.util.HashMap;
import java.util.Map;

public final class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();
    private final Map<Type, Tracker> trackers = new HashMap<>();

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public synchronized Tracker initTracker(Type type) {
        if (type != ObjectTracker.getClassType()) {
            return null;
        }
        Tracker tracker = trackers.get(type);
        if (tracker == null) {
            tracker = new ObjectTracker();
            trackers.put(type, tracker);
        }
        return tracker;
    }

    public synchronized Tracker getTracker(Type type) {
        return trackers.get(type);
    }

    public synchronized boolean deinitTracker(Type type) {
        Tracker tracker = trackers.remove(type);
        if (tracker != null) {
            tracker.stop();
        }
        return tracker != null;
    }
}
