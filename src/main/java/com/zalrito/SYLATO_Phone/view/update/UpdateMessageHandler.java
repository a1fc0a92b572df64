/*
 * Turns messages posted by ApkDownloadManager back into DownloadCallback calls on this handler's
 * looper thread, unpacking the values with UpdateDataHelper. Message codes are -1 for failure, 1
 * for total size, 2 for progress and 3 for the file path. The listener is held weakly, so messages
 * that arrive after it has been collected are dropped.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import com.zalrito.SYLATO_Phone.view.update.UpdateDataHelper;

public class UpdateMessageHandler extends Handler {

    private WeakReference<DownloadTask.DownloadCallback> listenerRef;

    private UpdateDataHelper dataHelper;

    private int lastProgress;

    public UpdateMessageHandler(DownloadTask.DownloadCallback listener) {
        this.listenerRef = new WeakReference<>(listener);
        dataHelper = new UpdateDataHelper();
    }

    @Override
    public void handleMessage(Message msg) {
        DownloadTask.DownloadCallback listener = this.listenerRef.get();
        Bundle bundle = msg.getData();
        if (listener == null || bundle == null) {
            return;
        }
        this.dataHelper.fromBundle(bundle);
        switch (msg.what) {
            case -1:
                listener.onFailed();
                break;
            case 2:
                int progress = this.dataHelper.getProgress();
                // only notify when progress increases
                if(progress > lastProgress) {
                    lastProgress = progress;
                    listener.onProgress(progress);
                }
                break;
            case 3:
                String filePath = this.dataHelper.getFilePath();
                listener.onSuccess(filePath);
                break;
            case 1:
                // a new download starts counting from zero
                lastProgress = 0;
                int totalSize = this.dataHelper.getTotalSize();
                listener.onTotalSize(totalSize);
                break;
        }
    }
}
