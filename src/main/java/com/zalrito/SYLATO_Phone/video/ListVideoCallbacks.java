package com.zalrito.SYLATO_Phone.video;

/**
 * What a list row hears from the player it hosts (PlayVideoView calls the onPlayer* and
 * onVideoStarted methods). Each callback does nothing unless the row overrides it; the player's
 * state reports are handed on to the row's onVideo* handlers.
 */
public interface ListVideoCallbacks {

    /** The player was set up without starting. */
    default void onPlayerInit() {
        onVideoPrepared();
        onPlayerReady();
    }

    /** Playback was asked to start. */
    default void onPlayerStart() {
    }

    default void onPlayerPause() {
        onVideoPaused();
    }

    default void onPlayerResume() {
        onVideoResumed();
    }

    default void onPlayerStop() {
        onVideoStopped();
    }

    default void onPlayerCompleted() {
        onVideoCompleted();
    }

    /** The first frame is showing. */
    default void onVideoStarted() {
    }

    /** The same reports under the names the ad player uses. */
    default void onVideoStart() {
        onVideoStarted();
    }

    default void onVideoPause() {
        onVideoPaused();
    }

    default void onVideoResume() {
        onVideoResumed();
    }

    default void onVideoPrepared() {
    }

    default void onPlayerReady() {
    }

    default void onVideoPaused() {
    }

    default void onVideoResumed() {
    }

    default void onVideoStopped() {
    }

    default void onVideoCompleted() {
    }

    default void onVideoError() {
    }

    default void onVideoBuffering() {
    }

    default void onVideoReleased() {
    }

    default void onVideoShown() {
    }

    default void onVideoHidden() {
    }

    default void onAdTapped() {
    }

    default void onDetailButtonClicked() {
    }
}
