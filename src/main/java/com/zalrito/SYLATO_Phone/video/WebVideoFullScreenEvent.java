package com.zalrito.SYLATO_Phone.video;

/**
 * A web video entered (true) or left full screen, with the orientation it asks for.
 */
public class WebVideoFullScreenEvent {
    public final boolean fullScreen;
    public final int orientation;

    public WebVideoFullScreenEvent(boolean fullScreen, int orientation) {
        this.fullScreen = fullScreen;
        this.orientation = orientation;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public int getOrientation() {
        return orientation;
    }
}
