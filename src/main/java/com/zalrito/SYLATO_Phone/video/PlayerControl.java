/*
 * The set of operations a video player exposes for a model of type T: attaching to a view,
 * starting, pausing and releasing, plus status, mute and full-screen queries used by callers.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.view.View;

public interface PlayerControl<T> {
    void attachView(Context context, PlayVideoView view, T model, VideoController controller);
    void handleNetworkChange();
    void onShowWifiTips();
    void onlyInitPlayer();
    void pausePlayer();
    void releasePlayer();
    void resetPlayer();
    void resetPlayerToStart();
    void resumePlayer();
    void startPlayer();
    void startPlayerNoContinue();
    PlayControllerView getControllerView();
    int getPlayerStatus();
    View getVideoPreviewImageView();
    boolean isMute();
    boolean ismIsFullScreen();
    void onVolumeClicked(boolean mute);
    void toggleFullScreen();
}
