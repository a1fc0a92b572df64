/*
 * Notified when a video's first frame shows; the presenter passes 0.
 */
package com.zalrito.SYLATO_Phone.video;

public interface FirstFrameListener {
    void onDisplay(int from);
}
