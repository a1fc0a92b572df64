package app.download;

import download.TrackingResult;

/** Receives, on the main thread, how a Downloader download ended. */
public abstract class DownloadCallback {

    protected abstract void onTrackingResult(TrackingResult result);

    void deliver(TrackingResult result) {
        onTrackingResult(result);
    }
}
