package com.zalrito.SYLATO_Phone.view.live;

/**
 * Position of the live player in its list; -1 when it is not in a list.
 */
public class LivePositionEvent {
    public final int position;

    public LivePositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
