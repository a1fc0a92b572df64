package ar.render;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.vuforia.CameraDevice;
import com.vuforia.Vuforia;

import render.ArticleListHelper;

/**
 * The AR session of the AR video screen (the Vuforia sample's SampleApplicationSession): it
 * initialises the SDK and the screen's tracker (ArTracker), starts and stops the camera and
 * tracking, and reports how init ended through ArTracker.onInitDone (null on success).
 * Under the Vuforia stand-in init fails as on a device without AR, so the screen shows its error.
 */
public class VideoListener {

    private final ArTracker tracker;
    private Activity activity;
    private boolean initialized;
    private boolean started;
    private boolean cameraRunning;
    private int camera;

    public VideoListener(ArTracker tracker) {
        this.tracker = tracker;
    }

    /** Initialises the SDK, the tracker and its data set, then calls onInitDone. */
    public void initAR(Activity activity, int screenOrientation) {
        this.activity = activity;
        if (activity != null && screenOrientation >= 0) {
            activity.setRequestedOrientation(screenOrientation == 1
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : screenOrientation);
        }
        ArticleListHelper error = null;
        if (initialized) {
            error = new ArticleListHelper(ArticleListHelper.VUFORIA_ALREADY_INITIALIZATED,
                    "Cannot initialize SDK twice");
        } else {
            int progress = Vuforia.init();
            if (progress < 0) {
                error = new ArticleListHelper(ArticleListHelper.INITIALIZATION_FAILURE,
                        progress == Vuforia.INIT_DEVICE_NOT_SUPPORTED
                                ? "This device does not support AR" : "AR initialization failed");
            } else if (tracker == null || !tracker.initTracker()) {
                error = new ArticleListHelper(ArticleListHelper.TRACKERS_INITIALIZATION_FAILURE,
                        "Failed to initialize the tracker");
            } else if (!tracker.loadDataSet()) {
                error = new ArticleListHelper(ArticleListHelper.LOADING_TRACKERS_FAILURE,
                        "Failed to load the tracker data");
            } else {
                initialized = true;
            }
        }
        if (tracker != null) {
            tracker.onInitDone(error);
        }
    }

    /** Opens the camera (0 = default) and starts tracking. */
    public void startAR(int camera) throws ArticleListHelper {
        if (!initialized) {
            throw new ArticleListHelper(ArticleListHelper.CAMERA_INITIALIZATION_FAILURE,
                    "AR is not initialized");
        }
        if (cameraRunning) {
            throw new ArticleListHelper(ArticleListHelper.CAMERA_INITIALIZATION_FAILURE,
                    "Camera already running");
        }
        this.camera = camera;
        CameraDevice device = CameraDevice.getInstance();
        if (!device.init(camera) || !device.start()) {
            device.deinit();
            throw new ArticleListHelper(ArticleListHelper.CAMERA_INITIALIZATION_FAILURE,
                    "Unable to open the camera");
        }
        cameraRunning = true;
        tracker.startTracking();
        started = true;
    }

    /** Stops tracking and the camera, unloads the data and shuts the SDK down. */
    public void stopAR() throws ArticleListHelper {
        if (cameraRunning) {
            stopCamera();
        }
        started = false;
        if (!initialized) {
            return;
        }
        initialized = false;
        boolean unloaded = tracker.unloadDataSet();
        boolean deinit = tracker.deinitTracker();
        Vuforia.deinit();
        if (!unloaded) {
            throw new ArticleListHelper(ArticleListHelper.UNLOADING_TRACKERS_FAILURE,
                    "Failed to unload the tracker data");
        }
        if (!deinit) {
            throw new ArticleListHelper(ArticleListHelper.TRACKERS_DEINITIALIZATION_FAILURE,
                    "Failed to deinitialize the tracker");
        }
    }

    /** Back in the foreground: resumes the SDK and, when AR was started, the camera. */
    public void resumeAR() throws ArticleListHelper {
        Vuforia.onResume();
        if (started && !cameraRunning) {
            started = false;
            startAR(camera);
        }
    }

    /** Into the background: stops the camera and pauses the SDK. */
    public void pauseAR() throws ArticleListHelper {
        if (cameraRunning) {
            stopCamera();
        }
        Vuforia.onPause();
    }

    /** The screen rotated; the stand-in renders nothing, so there is nothing to re-project. */
    public void onConfigurationChanged() {
    }

    public boolean isARRunning() {
        return cameraRunning;
    }

    private void stopCamera() {
        tracker.stopTracking();
        CameraDevice device = CameraDevice.getInstance();
        device.stop();
        device.deinit();
        cameraRunning = false;
    }
}
