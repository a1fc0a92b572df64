package com.zalrito.SYLATO_Phone.view.cover;

// CoverStateListener: callbacks for the cover's state plus full-screen query/flag control.
public interface CoverStateListener {
    void onShow();

    void onDismiss();

    void onShareClick();

    void onTimeout();

    /**
     * Reports a change in full-screen state. The current state is read through isFullScreen.
     */
    void onFullScreenChanged(boolean isFullScreen);

    boolean isFullScreen();
}
