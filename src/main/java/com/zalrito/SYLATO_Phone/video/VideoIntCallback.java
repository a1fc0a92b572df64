/*
 * Single-method callback that receives an integer status on change.
 */
package com.zalrito.SYLATO_Phone.video;

public interface VideoIntCallback {
    void onStatusChanged(int status);
}
