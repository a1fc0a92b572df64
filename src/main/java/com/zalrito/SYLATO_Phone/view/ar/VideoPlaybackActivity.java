/*
 * Shows an augmented-reality screen that tracks a list of image targets, renders a video onto each
 * tracked target through a GL view and renderer, and lets the user tap a target to play or pause
 * its video. Target data comes from the launching intent or, when absent, from a loader started
 * after a network check; both paths set the static VideoConfig.targetCount and call initAr, which
 * builds per-target arrays indexed the same way as targets. Rendering starts in startTracking,
 * either once the session finishes initializing (arType 0) or when the user leaves the QR option
 * (arType 1). onStop saves playback positions and onResume reloads them. A connectivity receiver
 * warns when streaming continues with neither Wi-Fi nor mobile data connected.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.qrcode.CustomCaptureFragment;
import com.vuforia.CameraDevice;
import com.vuforia.Vuforia;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.ar.ArLoadTask;
import app.ar.ObjectTrackerController;
import app.ar.TargetStatReporter;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import ads.ContentOpener;

import render.ActivityAnimator;
import render.ArticleListHelper;
import ar.render.TextureInfo;
import ar.render.VideoConfig;
import ar.render.VideoListener;
import ar.render.VideoPlaybackRenderer;
import ar.render.VideoPlayer;

import download.TrackingCallback;
import download.TrackingResult;

/**
 * AR screen that plays videos on the recognized image targets; with the
 * recognize overlay it can also switch to QR code scanning.
 */
public class VideoPlaybackActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Bundle>, ImmersiveStatusBarHost {
    /**
     * Static, so it is shared by every instance: set true in onResume and false in onStop.
     */
    public static boolean isForeground;
    /**
     * Cleared when the R.id.qrcode option is checked and set when any other option is checked;
     * onResume resumes AR while it is set, and isQrMode exposes it.
     */
    private boolean inQrMode = false;
    /**
     * 接收网络变化的广播
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Read from the "ar_type_key" extra, defaulting to 0. Type 0 uses the camera overlay and
     * starts tracking as soon as init succeeds; type 1 uses the recognize overlay with a radio
     * group and a QR capture fragment. Any other value leaves overlayLayout null.
     */
    private int arType;


    /**
     * Registered for CONNECTIVITY_ACTION in onCreate and unregistered in onDestroy.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }
            // Wi-Fi is checked first, then mobile; a connection on either ends the check, so the
            // dialog needs both to be down.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                return;
            }
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnected()) {
                return;
            }
            // The renderer is null until startTracking, so no warning appears before rendering is
            // set up or when nothing is streaming.
            if (renderer != null && renderer.isStreaming()) {
                showInfoDialog(getString(R.string.network_error));
            }
        }
    }

    // Our OpenGL view:
    private ActivityAnimator glView;

    // Our renderer:
    private VideoPlaybackRenderer renderer;

    // The textures we will use for rendering:
    private Vector<TextureInfo> textures;

    /**
     * Created only in initAr, so it stays null until target data exists; the lifecycle methods
     * null-check it for that reason.
     */
    VideoListener arSession;

    private GestureDetector gestureDetector = null;

    private GestureDetector.SimpleOnGestureListener gestureListener = null;


    /**
     * The four arrays are sized to VideoConfig.targetCount in initAr; slot i belongs to
     * targets.get(i) and to renderer slot i.
     */
    private VideoPlayer[] videoPlayers = null;

    /**
     * Filled from the player in pauseAr or from the fullscreen result, and reset to -1 once a tap
     * starts playback.
     */
    private int[] seekPositions = null;

    private boolean[] wasPlaying = null;

    private String[] moviePaths = null;

    /**
     * Set when a fullscreen player returns RESULT_OK. The next resumeAr or download callback then
     * passes wasPlaying as the autoplay flag instead of false or true. Both resumeAr and pauseAr
     * clear it.
     */
    private boolean returnedFromPlayer = false;

    /**
     * Private and only ever false here, so a tap always passes false as the first argument of
     * play.
     */
    private boolean autoPlay = false;

    /**
     * Shared by both dialog helpers; each dismisses the previous dialog before showing its own, so
     * only one is visible at a time.
     */
    private AlertDialog dialog;

    Activity activity;


    private ConstraintLayout overlayLayout;


    /**
     * Driven by empty messages 0, 1, 3 and 4 and by the bindOverlay and showTarget calls.
     */
    private ArUiHandler uiHandler = new ArUiHandler(this);

    AppGetARResult arResult;


    List<ARTargetModel> targets;

    ARTargetModel currentTarget;

    /**
     * Set only after startAR(0) returns without throwing; modeChangeListener uses it to choose
     * between startTracking and resumeAr, and onResume checks it for arType 0.
     */
    boolean arStarted = false;


    /**
     * Set in onDestroy so a download callback that arrives later returns without touching released
     * players.
     */
    boolean destroyed = false;

    /**
     * Requires arResult and targets to be non-null and VideoConfig.targetCount to equal
     * targets.size(). The session's init callback either starts tracking (arType 0) or, on
     * success, reveals the ar and divider views so the user can pick AR mode (arType 1).
     */
    private void initAr() {

        arSession = new VideoListener(new ObjectTrackerController(this, arResult) {
            @Override
            public void onInitDone(ArticleListHelper err) {
                if (arType == 0) {
                    VideoPlaybackActivity.this.startTracking(err);
                } else {
                    if (err == null) {
                        View arView = findViewById(R.id.ar);
                        if (arView != null) {
                            arView.setVisibility(View.VISIBLE);
                        }
                        View divider = findViewById(R.id.divider);
                        if (divider != null) {
                            divider.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        arSession.initAR(this, 1);

        textures = new Vector<>();
        // The vector must be filled before setupRenderer hands it to the renderer.
        loadTextures();

        gestureListener = new GestureDetector.SimpleOnGestureListener();
        gestureDetector = new GestureDetector(this, gestureListener);

        videoPlayers = new VideoPlayer[VideoConfig.targetCount];
        seekPositions = new int[VideoConfig.targetCount];
        wasPlaying = new boolean[VideoConfig.targetCount];
        moviePaths = new String[VideoConfig.targetCount];


        // When no cached file exists for a target, its moviePaths slot stays null until
        // onTargetFound resolves it after the download.
        for (int i = 0; i < VideoConfig.targetCount; i++) {
            videoPlayers[i] = new VideoPlayer();
            videoPlayers[i].setup();
            videoPlayers[i].setActivity(activity);
            File file = ArLoadTask.findCachedFile(activity, arResult.getPk(), targets.get(i).getResourceUrl());
            if (file != null) {
                moviePaths[i] = file.getAbsolutePath();
            }
        }

        // Only confirmed single taps act; both double-tap callbacks return false.
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            private boolean isFullScreenTarget(int targetIndex) {
                return renderer != null && renderer.hasTrackedTarget() && targetIndex == renderer.getTrackedTarget();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }



            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The first target hit wins and returns true. A target also counts as hit when it
                // is the renderer's tracked target, even if the tap falls outside it, because &&
                // binds tighter than ||.
                for (int i = 0; i < VideoConfig.targetCount; i++) {
                    // Verify that the tap happened inside the target
                    if (renderer != null && renderer.isTapOnTarget(i, e.getX(), e.getY()) || isFullScreenTarget(i)) {

                        if (videoPlayers[i].isPlayableOnTexture()) {
                            // First we need to check the player state in order to know what to do with the
                            // video being displayed
                            VideoPlayer.PlayerState currentStatus = videoPlayers[i].getStatus();
                            // Any idle state starts playback after pausing every other target;
                            // PLAYING pauses. ContentOpener.openArTarget is called in both cases.
                            switch (currentStatus) {
                                case READY:
                                case REACHED_END:
                                case PAUSED:
                                case STOPPED:
                                    pauseOthers(i);
                                    ContentOpener.openArTarget(activity, targets.get(i), 0);
                                    // A finished video restarts from 0 rather than its end
                                    // position. Storing -1 afterwards matches what the fullscreen
                                    // branch passes to play.
                                    if (currentStatus == VideoPlayer.PlayerState.REACHED_END) {
                                        seekPositions[i] = 0;
                                    }
                                    videoPlayers[i].play(autoPlay, seekPositions[i]);
                                    seekPositions[i] = -1;
                                    break;
                                case PLAYING:
                                    // If it is playing then we pause it
                                    videoPlayers[i].pause();
                                    ContentOpener.openArTarget(activity, targets.get(i), 0);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Otherwise this could be a request for playing fullscreen
                            if (videoPlayers[i].isPlayableFullscreen()) {
                                videoPlayers[i].play(true, -1);
                            }
                        }

                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Called only from startTracking, after initAr has built the players and paths. Each slot is
     * loaded at position 0 without autoplay, then sizes are zeroed and texture ids set to -1 once
     * the renderer is attached.
     */
    private void setupRenderer() {
        boolean requestAlpha = Vuforia.requiresAlpha();
        glView = new ActivityAnimator(activity);
        // The alpha request follows Vuforia.requiresAlpha().
        glView.init(requestAlpha, 16, 0);

        renderer = new VideoPlaybackRenderer(activity, arSession, targets);
        renderer.setTextures(textures);
        for (int i = 0; i < VideoConfig.targetCount; i++) {
            renderer.setVideoPlayer(i, videoPlayers[i]);
            renderer.requestLoad(i, moviePaths[i], 0, false);
        }
        glView.setRenderer(renderer);
        for (int i = 0; i < VideoConfig.targetCount; i++) {
            renderer.sizes[i].setData(new float[]{0f, 0f, 0f});
            renderer.textureIds[i] = -1;
        }
    }

    /**
     * Appends five images from the app's assets, in a fixed order, to the vector the renderer
     * receives.
     */
    private void loadTextures() {
        textures.add(TextureInfo.load("VideoPlayback/VuforiaSizzleReel_1.png", getAssets()));
        textures.add(TextureInfo.load("VideoPlayback/VuforiaSizzleReel_1.png", getAssets()));
        textures.add(TextureInfo.load("VideoPlayback/play.png", getAssets()));
        textures.add(TextureInfo.load("VideoPlayback/busy.png", getAssets()));
        textures.add(TextureInfo.load("VideoPlayback/error.png", getAssets()));
    }

    /**
     * The renderer resumes before the session. If the session fails, the error dialog's only
     * button finishes the activity. Each slot reloads at its saved position, with autoplay only
     * when returning from the player and it was playing before. An active stat is then sent for
     * each target, and the return flag is cleared so this applies once.
     */
    private void resumeAr() {
        if (renderer != null) {
            renderer.resume();
        }
        try {
            arSession.resumeAR();
        } catch (ArticleListHelper e) {
            showErrorDialog(e.getErrorMessage());
        }
        if (glView != null) {
            glView.setVisibility(View.VISIBLE);
            glView.onResume();
        }
        if (renderer != null) {

            for (int i = 0; i < VideoConfig.targetCount; i++) {
                if (!returnedFromPlayer) {
                    renderer.requestLoad(i, moviePaths[i], seekPositions[i], false);
                } else {
                    renderer.requestLoad(i, moviePaths[i], seekPositions[i], wasPlaying[i]);
                }

                new TargetStatReporter(activity, targets.get(i)).sendActiveStat();
            }
        }

        returnedFromPlayer = false;
    }

    /**
     * Position and playing state are saved only for players that can play on the texture; every
     * non-null player is then unloaded.
     */
    private void pauseAr() {
        if (glView != null) {
            glView.onPause();
        }


        for (int i = 0; i < VideoConfig.targetCount; i++) {
            if (videoPlayers[i].isPlayableOnTexture()) {
                // we record the current playing position
                seekPositions[i] = videoPlayers[i].getCurrentPosition();
                wasPlaying[i] = videoPlayers[i].getStatus() == VideoPlayer.PlayerState.PLAYING ? true : false;
            }
            if (videoPlayers[i] != null) {
                // We also need to release the resources used by the player
                videoPlayers[i].unload();
            }


            ARTargetModel target = targets.get(i);
            if (target.getStartTime() > 0) {
                // Elapsed read time: with a start time stamped 5000 ms earlier by
                // recordTargetStart, sendReadStat receives 5000. Resetting it to 0 reports each
                // viewing once.
                int duration = (int) (System.currentTimeMillis() - target.getStartTime());
                new TargetStatReporter(activity, target).sendReadStat(duration);
                target.setStartTime(0);
            }
        }


        returnedFromPlayer = false;
        try {
            if (arSession != null) {
                arSession.pauseAR();
            }
        } catch (ArticleListHelper e) {
            e.getErrorMessage();
        }
    }

    /**
     * Passing -1 pauses every texture player. The guard skips the call when the arrays are not
     * built yet or no longer match the current target count.
     */
    private void pauseOthers(int targetIdx) {
        if (videoPlayers == null || videoPlayers.length != VideoConfig.targetCount) {
            return;
        }
        for (int i = 0; i < VideoConfig.targetCount; i++) {
            if (i != targetIdx) {
                if (videoPlayers[i].isPlayableOnTexture()) {
                    videoPlayers[i].pause();
                }
            }
        }
    }


    /**
     * The null check keeps repeated calls from registering a second receiver.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        }
    }

    private void setupOverlay(int arType) {
        switch (arType) {

            case 0:
                overlayLayout = (ConstraintLayout) View.inflate(this, R.layout.camera_overlay, null);
                addContentView(overlayLayout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                overlayLayout.setVisibility(View.VISIBLE);
                // Camera mode paints the window and content black behind the overlay.
                getWindow().setBackgroundDrawableResource(android.R.color.black);
                getWindow().findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);
                break;
            case 1:
                overlayLayout = (ConstraintLayout) View.inflate(activity, R.layout.common_recognize, null);
                overlayLayout.setVisibility(View.VISIBLE);
                addContentView(overlayLayout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                // R.id.rgCamera must exist in common_recognize, because the listener is set
                // without a null check.
                RadioGroup radioGroup = findViewById(R.id.rgCamera);
                radioGroup.setOnCheckedChangeListener(modeChangeListener);
                uiHandler.bindOverlay(overlayLayout, arType);
                CustomCaptureFragment captureFragment = new CustomCaptureFragment();
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved, at the cost of the transaction not being restored.
                getSupportFragmentManager().beginTransaction().add(
                        R.id.fragment_content,
                        captureFragment,
                        "QR_CODE"
                ).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Switches between the QR capture fragment and AR. The fragment is found by its "QR_CODE" tag,
     * so it is created at most once per manager.
     */
    final RadioGroup.OnCheckedChangeListener modeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager == null) {
                return;
            }
            Fragment fragment = supportFragmentManager.findFragmentByTag("QR_CODE");
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // AR is paused before the QR fragment is shown. The existing fragment is also told
            // directly that it is visible again.
            if (i == R.id.qrcode) {
                inQrMode = false;
                if (fragment == null) {
                    CustomCaptureFragment captureFragment = new CustomCaptureFragment();
                    transaction.add(
                            R.id.fragment_content,
                            captureFragment,
                            "QR_CODE"
                    );
                    transaction.show(captureFragment);
                    pauseAr();
                } else {
                    pauseAr();
                    transaction.show(fragment);
                    fragment.onHiddenChanged(false);
                }
                transaction.commitAllowingStateLoss();
            } else {
                inQrMode = true;
                if (fragment != null) {
                    fragment.onHiddenChanged(true);
                    transaction.hide(fragment);
                }
                transaction.commitAllowingStateLoss();
                if (!arStarted) {
                    startTracking(null);
                } else {
                    resumeAr();
                }
            }
        }
    };

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Message 0 is the redraw request handled by the UI handler.
     */
    public void requestRedraw() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Receives the session's init error, or null from the mode switch. On success the GL view is
     * added above the content, the overlay is brought in front of it, and the overlay is made
     * transparent so the camera shows through. The first target is then shown. Continuous
     * autofocus is set even if startAR throws, but arStarted stays false in that case.
     */
    public void startTracking(ArticleListHelper vuforiaError) {
        if (vuforiaError == null) {
            setupRenderer();
            renderer.setActive(true);
            addContentView(glView, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            overlayLayout.bringToFront();
            requestRedraw();
            overlayLayout.setBackgroundColor(Color.TRANSPARENT);
            ARTargetModel target = targets.get(0);
            uiHandler.showTarget(target);
            try {
                arSession.startAR(0);
                arStarted = true;
            } catch (ArticleListHelper e) {
                e.getErrorMessage();
            }
            CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);
        } else {
            vuforiaError.getErrorMessage();
            showErrorDialog(vuforiaError.getErrorMessage());
        }
    }


    /**
     * Reads the "type_result" and "type_so_load" keys. If the result is not normal or the flag is
     * false, nothing is initialized. A null or empty target list is replaced by one default
     * target, so the count is at least 1.
     */
    @Override
    public void onLoadFinished(Loader<Bundle> loader, Bundle bundle) {
        arResult = bundle.getParcelable("type_result");
        boolean loadFromResource = bundle.getBoolean("type_so_load");
        if (AppBasicProResult.isNormal(arResult) && loadFromResource) {
            targets = arResult.getTargets();
            if (targets == null || targets.isEmpty()) {
                if (targets == null) {
                    targets = new ArrayList<>();
                }
                ARTargetModel target = new ARTargetModel();
                target.initDefaultModel();
                targets.add(target);
            }
            // The static count must be set before initAr sizes the arrays from it.
            VideoConfig.targetCount = targets.size();

            initAr();
        }
    }

    /**
     * Stamps the start time that pauseAr turns into a read duration, and reports the recognition.
     */
    public void recordTargetStart(int index) {
        ARTargetModel target = targets.get(index);
        target.setStartTime(System.currentTimeMillis());
        new TargetStatReporter(activity, target).sendRecognizeStat();
    }

    public void pauseRenderer() {
        if (renderer != null) {
            renderer.reset();
        }
    }

    public void setUiEnabled(boolean b) {
        if (uiHandler != null) {
            uiHandler.setUiEnabled(b);
        }
    }

    /**
     * No-op in camera mode; otherwise redraws and posts message 4.
     */
    public void notifyArMode() {
        if (arType == 0) {
            return;
        }
        if (uiHandler != null) {
            requestRedraw();
            uiHandler.sendEmptyMessage(4);
        }
    }

    public void hideGlView() {
        if (glView != null) {
            glView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts messages 1 and 3, then downloads the target's resource. The callback matches targets
     * by name, so every target sharing a non-empty name with the found one gets its cached path
     * and is reloaded and started. Autoplay is true unless the user is returning from the player.
     */
    public void onTargetFound(ARTargetModel target) {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1);
            uiHandler.sendEmptyMessage(3);
            currentTarget = target;
            ArLoadTask.downloadResource(activity, target, new TrackingCallback() {
                @Override
                protected void onTrackingResult(TrackingResult result) {
                    // The download can finish after the activity is destroyed, when the players
                    // have already been released.
                    if (destroyed) {
                        return;
                    }
                    new TargetStatReporter(activity, target).sendLoadedStat();
                    for (int i = 0; i < VideoConfig.targetCount; i++) {
                        ARTargetModel curentModel = targets.get(i);
                        if (!TextUtils.isEmpty(curentModel.getName()) && curentModel.getName().equals(target.getName())) {
                            File file = ArLoadTask.findCachedFile(activity, arResult.getPk(), curentModel.getResourceUrl());
                            if (file != null) {
                                moviePaths[i] = file.getAbsolutePath();
                                new StringBuilder().append("mMovieName:").append(moviePaths[i]);
                            }

                            requestRedraw();
                            pauseRenderer();
                            if (!returnedFromPlayer) {
                                renderer.requestLoad(i, moviePaths[i], seekPositions[i], true);
                                renderer.startVideo(i);
                            } else {
                                renderer.requestLoad(i, moviePaths[i], seekPositions[i], wasPlaying[i]);
                                renderer.startVideo(i);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the loader on first use and restarts it otherwise; both pass the intent extras, and
     * the result arrives in onLoadFinished.
     */
    protected void startLoader(int loaderID) {
        LoaderManager loaderManager = getSupportLoaderManager();
        Loader tagLoader = loaderManager.getLoader(loaderID);
        if (tagLoader == null) {
            loaderManager.initLoader(loaderID, getIntent().getExtras(), this);
        } else {
            loaderManager.restartLoader(loaderID, getIntent().getExtras(), this);
        }
    }

    /**
     * Adds the slide transition after every finish, including the ones triggered by error dialogs
     * and empty intent data.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.pushLeftIn(this);
    }


    /**
     * Handles only request code 1. The returned movie is matched to a slot by its path and that
     * slot takes the returned position, defaulting to 0. wasPlaying is set false, so the next
     * resume reloads without autoplay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent extras) {
        if (requestCode != 1) {
            return;
        }

        // Sets the orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // We received the result of a player Activity, so we prepare for starting
        // the video playback on the texture
        if (resultCode == Activity.RESULT_OK) {
            String movieBeingPlayed = extras.getStringExtra("movieName");

            returnedFromPlayer = true;

            for (int i = 0; i < VideoConfig.targetCount; i++) {
                // We check what video was being played
                if (movieBeingPlayed.equals(moviePaths[i])) {
                    // We keep the position so we continue playback from there
                    seekPositions[i] = extras.getIntExtra("currentSeekPosition", 0);

                    wasPlaying[i] = false;
                }
            }
        }
    }

    /**
     * Pauses every texture video before the default back handling.
     */
    @Override
    public void onBackPressed() {
        pauseOthers(-1);
        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (arSession != null) {
            arSession.onConfigurationChanged();
        }
    }

    /**
     * The overlay is inflated first, because initAr's callbacks and startTracking use its views.
     * Intent data with no targets finishes at once. With no data the count is 0 and loader 5
     * starts directly on Wi-Fi, after a confirmation on other networks, and not at all offline.
     * The receiver is registered on every path except the early finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a translucent status bar for this window.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        activity = this;
        arType = getIntent().getIntExtra("ar_type_key", 0);
        setupOverlay(arType);
        Intent intent = getIntent();
        arResult = intent.getParcelableExtra("ar_model_key");
        if (arResult != null) {
            targets = arResult.getTargets();
            if (targets == null || targets.isEmpty()) {
                VideoConfig.targetCount = 0;
                finish();
                return;
            }
            VideoConfig.targetCount = targets.size();
            initAr();
        } else {
            VideoConfig.targetCount = 0;
            //没有传入AR数据，请求加载
            if (NetworkUtils.isNetworkConnected(this)) {
                if (!NetworkUtils.isWifiConnected(this)) {
                    YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
                    dialogFragment.setMessage(getString(R.string.load_resource_notice));
                    dialogFragment.setListener(new YesNoDialogFragment.EmptyButtonListener() {
                        @Override
                        public void onYesButtonClick(View v) {
                            startLoader(5);
                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
                } else {
                    startLoader(5);
                }
            } else {
                DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, this);
            }
        }

        registerNetworkReceiver();
    }

    /**
     * The destroyed flag is raised first so pending download callbacks stop. Players are then
     * deinitialized and their slots nulled, the session stopped, and the textures released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        inQrMode = false;
        unregisterNetworkReceiver();

        // Cleaning up video players
        for (int i = 0; i < VideoConfig.targetCount; i++) {
            if (videoPlayers[i] != null) {
                videoPlayers[i].deinit();
            }
            videoPlayers[i] = null;
        }

        try {
            if (arSession != null) {
                arSession.stopAR();
            }
        } catch (ArticleListHelper e) {
            e.getErrorMessage();
        }
        if (textures != null) {
            textures.clear();
            textures = null;
        }

        System.gc();
    }

    /**
     * Only pauses the renderer and the texture videos; saving positions and unloading players
     * waits for onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (renderer != null) {
            renderer.pause();
        }
        pauseOthers(-1);
    }

    /**
     * In type 1, AR resumes only after the user has left the QR option; in type 0, only once
     * tracking has started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if (inQrMode || (arType == 0 && arStarted)) {
            resumeAr();
        }

    }

    /**
     * Saves positions and unloads players through pauseAr, then hides the GL view until resumeAr
     * shows it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
        pauseAr();
        hideGlView();
        pauseOthers(-1);
    }

    /**
     * Always returns false, so the event still reaches the default handling after the gesture
     * detector sees it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only exists once the AR data has been loaded
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    public boolean isQrMode() {
        return inQrMode;
    }

    /**
     * Posts to the UI thread so session callbacks can call it. The dialog cannot be cancelled, and
     * its only button finishes the activity.
     */
    public void showErrorDialog(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setIcon(0)
                        .setPositiveButton(R.string.init_error_exit, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();
                            }
                        });

                dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Used by the network receiver. Its button resets the renderer and, outside camera mode, posts
     * the AR-mode message.
     */
    public void showInfoDialog(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setIcon(0)
                        .setPositiveButton(R.string.ar_known, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                pauseRenderer();
                                notifyArMode();
                            }
                        });

                dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * The bundle is the intent extras that startLoader passes in.
     */
    @Override
    public Loader<Bundle> onCreateLoader(int arg0, Bundle intent) {
        return new ArLoader(this, intent);
    }

    /**
     * Nothing keeps a reference to the loader's data, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Bundle> arg0) {
    }
}
