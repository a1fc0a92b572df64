/*
 * Stand-in for the Vuforia AR SDK (com.vuforia), a device SDK that no registry serves. It answers
 * as a device without an AR camera: trackers can be made, but nothing is ever tracked, so the AR
 * screen takes its failure path.
 */
package com.vuforia;

/** Holds data sets; with no camera frames, none of their targets is ever found. */
public final class ObjectTracker extends Tracker {
    private static final Type TYPE = new Type("ObjectTracker");
    private DataSet activeDataSet;

    ObjectTracker() {
    }

    public static Type getClassType() {
        return TYPE;
    }

    public DataSet createDataSet() {
        return new DataSet();
    }

    public boolean destroyDataSet(DataSet dataSet) {
        if (dataSet == null || dataSet == activeDataSet) {
            return false;
        }
        return true;
    }

    public boolean activateDataSet(DataSet dataSet) {
        if (dataSet == null || !dataSet.isLoaded()) {
            return false;
        }
        activeDataSet = dataSet;
        return true;
    }

    public boolean deactivateDataSet(DataSet dataSet) {
        if (dataSet == null || dataSet != activeDataSet) {
            return false;
        }
        activeDataSet = null;
        return true;
    }

    public DataSet getActiveDataSet() {
        return activeDataSet;
    }
}
