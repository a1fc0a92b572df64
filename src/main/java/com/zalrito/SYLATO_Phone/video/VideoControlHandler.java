/*
 * Switches full-screen state and reports controller visibility and live-stream status.
 */
package com.zalrito.SYLATO_Phone.video;

public interface VideoControlHandler {
    boolean setFullScreenState(boolean isFullScreen);
    boolean isControllerShown();
    boolean isLiveStream();
}
