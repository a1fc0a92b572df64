/*
 * Callbacks for the start and end of touch tracking on a seek bar.
 */
package com.zalrito.SYLATO_Phone.video;

public interface SeekBarTrackingListener {
    void onStartTrackingTouch();
    void onStopTrackingTouch();
}
