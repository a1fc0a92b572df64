package ar.render;

import com.vuforia.State;

import render.ArticleListHelper;

/**
 * What an AR session asks of the screen's tracking: set the tracker up, load and activate the
 * target database, start and stop tracking, take each frame's state, and hear how init ended
 * (err null on success).
 */
public interface ArTracker {
    boolean initTracker();

    boolean loadDataSet();

    boolean startTracking();

    boolean stopTracking();

    boolean unloadDataSet();

    boolean deinitTracker();

    void onStateUpdate(State state);

    void onInitDone(ArticleListHelper err);
}
