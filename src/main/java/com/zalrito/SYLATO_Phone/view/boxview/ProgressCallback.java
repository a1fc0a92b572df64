/*
 * Receives byte-count progress updates plus show, hide and dismiss events.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

public interface ProgressCallback {

    /**
     * 进度更新
     */
    void onProgressUpdate(long downloadedBytes, long totalBytes);

    void onShow();

    void onHide();

    void onDismiss();
}
