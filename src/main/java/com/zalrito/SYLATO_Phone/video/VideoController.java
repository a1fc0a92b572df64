package com.zalrito.SYLATO_Phone.video;

/**
 * The player view as its presenter and control overlays see it (PlayVideoView implements it):
 * state reports from the player, and the play, pause and volume actions of the controls. The
 * control actions map onto the view's own operations.
 */
public interface VideoController {

    void onShown();

    void onHidden();

    void onPlayerStop();

    void onPlayerPausedByUser();

    void onVisibilityChanged();

    void onVideoStarted();

    void onPlayerCompleted();

    void togglePlayPause();

    void startPlay();

    void startPlayerDirectly();

    void onlyInitPlayer();

    void resetPlayer();

    void onVolumeClicked(boolean mute);

    /** Pause pressed (or a seek began) on the controls. */
    default void pausePlay() {
        onPlayerPausedByUser();
    }

    /** Play pressed (or a seek ended) on the controls while paused. */
    default void resumePlay() {
        startPlayerDirectly();
    }

    /** Play pressed at the end of the video. */
    default void replay() {
        startPlay();
    }

    default void preparePlayer() {
        onlyInitPlayer();
    }

    default void startPlayer() {
        startPlayerDirectly();
    }

    /** The pause button of a live stream. */
    default void onLivePauseClicked() {
        togglePlayPause();
    }

    /** Play on after the mobile-data tip was accepted. */
    default void continuePlay() {
        startPlay();
    }

    default void pauseVideo() {
        onPlayerPausedByUser();
    }

    default void onDetailOpened() {
    }

    default void onEndStateChanged() {
        onPlayerCompleted();
    }

    default void onFullScreenToggled() {
        onVideoStarted();
    }

    default void onWebVideoInteraction() {
    }
}
