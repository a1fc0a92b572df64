package com.zalrito.SYLATO_Phone.network.trace;

import android.os.SystemClock;
import android.util.Log;

/**
 * The trace of one web request: the URL when it is sent, then how it ended ("2" answered,
 * "1" failed), the length of the answer and the time it took. Each finished request writes one
 * line to the log under the tag "RequestTrace".
 */
public class RequestTraceRecorder {

    private static final String TAG = "RequestTrace";

    private String url;
    private long startTime;
    private String status;
    private long contentLength;
    private long duration;

    public synchronized void setRequestLog(String url) {
        this.url = url;
        this.startTime = SystemClock.elapsedRealtime();
        this.status = null;
        this.contentLength = -1;
        this.duration = 0;
    }

    public synchronized void setResponseLog(String status, long contentLength) {
        this.status = status;
        this.contentLength = contentLength;
        this.duration = startTime > 0 ? SystemClock.elapsedRealtime() - startTime : 0;
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "url=" + url + " status=" + status + " length=" + contentLength + " ms=" + duration);
        }
    }

    public synchronized String getUrl() {
        return url;
    }

    public synchronized String getStatus() {
        return status;
    }

    public synchronized long getContentLength() {
        return contentLength;
    }

    public synchronized long getDuration() {
        return duration;
    }
}
