package download;

import app.download.DownloadCallback;

/** The callback of a tracked (AR) resource download: it receives the download's result. */
public abstract class TrackingCallback extends DownloadCallback {
}
