/*
 * Drives the Vuforia ObjectTracker through the ArTracker lifecycle: initTracker, loadDataSet,
 * startTracking, then stopTracking, unloadDataSet, deinitTracker. loadDataSet reads the database
 * .xml that ArLoadTask cached for the result's key, so it fails until those files are downloaded.
 * The dataSet field is shared between loading and unloading.
 */
package app.ar;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ARDatabaseModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.vuforia.DataSet;
import com.vuforia.ObjectTracker;
import com.vuforia.STORAGE_TYPE;
import com.vuforia.State;
import com.vuforia.Tracker;
import com.vuforia.TrackerManager;
import com.vuforia.Vuforia;

import java.io.File;

import ar.render.ArTracker;

public abstract class ObjectTrackerController implements ArTracker {
    /**
     * Kept even when loadDataSet fails after creating it, so unloadDataSet can still destroy it.
     */
    DataSet dataSet = null;
    private Context context;
    private AppGetARResult result;

    public ObjectTrackerController(Context appCtx, AppGetARResult result) {
        this.context = appCtx;
        this.result = result;
    }

    @Override
    public boolean stopTracking() {
        boolean result = false;
        Tracker objectTracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        if (objectTracker != null) {
            objectTracker.stop();
            result = true;
        }
        return result;
    }

    @Override
    public boolean initTracker() {
        boolean result;
        Tracker tracker = TrackerManager.getInstance().initTracker(ObjectTracker.getClassType());
        result = tracker != null;
        return result;
    }

    @Override
    public void onStateUpdate(State state) {

    }

    @Override
    public boolean unloadDataSet() {
        // Returns false when no tracker exists, when deactivating the active set fails (the set is
        // then not destroyed), or when destroying fails. The field is cleared in every case where
        // it was set.
        boolean result = true;
        // Indicate if the trackers were unloaded correctly
        ObjectTracker ot = (ObjectTracker) TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        if (ot == null) {
            return false;
        }

        if (dataSet != null) {
            result = true;
            // Make sure that if we are currently tracking, we stop
            // tracking the target before we destroy it:
            if (ot.getActiveDataSet() == dataSet && !ot.deactivateDataSet(dataSet)) {
                result = false;
            } else if (!ot.destroyDataSet(dataSet)) {
                result = false;
            }

            dataSet = null;
        }

        return result;
    }

    @Override
    public boolean deinitTracker() {
        TrackerManager tm = TrackerManager.getInstance();
        tm.deinitTracker(ObjectTracker.getClassType());
        return true;
    }

    @Override
    public boolean loadDataSet() {
        ObjectTracker ot = (ObjectTracker) TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        if (ot == null) {
            return false;
        }

        dataSet = ot.createDataSet();
        if (dataSet == null) {
            return false;
        }
        if (!AppBasicProResult.isNormal(result)) {
            return false;
        }
        ARDatabaseModel database = result.getDatabase();
        if (database == null) {
            return false;
        }
        String pk = result.getPk();
        String xmlUrl = database.getXmlUrl();
        File cache = ArLoadTask.findCachedFile(context, pk, xmlUrl);
        // Load the data set from the cached file
        if (cache == null || !dataSet.load(cache.getAbsolutePath(), STORAGE_TYPE.STORAGE_ABSOLUTE)) {
            return false;
        }

        if (!ot.activateDataSet(dataSet)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean startTracking() {
        boolean result = false;
        Tracker objectTracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        if (objectTracker != null) {
            objectTracker.start();
            Vuforia.setHint(0L, 2);
            result = true;
        }
        return result;

    }
}
