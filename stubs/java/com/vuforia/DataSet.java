/*
 * Stand-in for the Vuforia AR SDK (com.vuforia), a device SDK that no registry serves. It answers
 * as a device without an AR camera: trackers can be made, but nothing is ever tracked, so the AR
 * screen takes its failure path.
 */
package com.vuforia;

import java.io.File;

/** A target database: loads when its file exists, but its targets are never seen. */
public final class DataSet {
    private boolean loaded;

    DataSet() {
    }

    public boolean load(String path, int storageType) {
        loaded = storageType == STORAGE_TYPE.STORAGE_ABSOLUTE && path != null && new File(path).isFile();
        return loaded;
    }

    boolean isLoaded() {
        return loaded;
    }
}
