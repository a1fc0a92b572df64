/*
 * Adapts FileDownloader's listener so each library callback, which cannot be overridden here,
 * wraps the download in a BaseTask and forwards to a matching on* hook. Hooks default to empty
 * bodies. Some hooks receive the byte counts in a different order than the library gives them.
 */
package task;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A FileDownloader listener whose callbacks take the app's BaseTask. Subclasses override the
 * on* methods they need; the rest do nothing.
 */
public abstract class TaskListener extends FileDownloadListener {

    /**
     * Each callback builds a new BaseTask, so two callbacks for one download give different
     * objects; match downloads with getId() instead.
     */
    @Override
    protected final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // The library gives (soFar, total); onPending receives them as (total, resumed).
        onPending(new BaseTask(task), totalBytes, soFarBytes);
    }

    @Override
    protected final void started(BaseDownloadTask task) {
        onStarted(new BaseTask(task));
    }

    @Override
    protected final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Progress keeps the library order: bytes so far, then total bytes.
        onProgress(new BaseTask(task), soFarBytes, totalBytes);
    }

    @Override
    protected final void blockComplete(BaseDownloadTask task) {
        onBeforeComplete(new BaseTask(task));
    }

    @Override
    protected final void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        // retryingTimes arrives in the hook parameter named total, and soFarBytes in the one named
        // connectRequestResult.
        onRetry(new BaseTask(task), ex, retryingTimes, soFarBytes);
    }

    @Override
    protected final void completed(BaseDownloadTask task) {
        onCompleted(new BaseTask(task));
    }

    @Override
    protected final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // As with pending, the arguments are swapped into (total, resumed).
        onPaused(new BaseTask(task), totalBytes, soFarBytes);
    }

    @Override
    protected final void error(BaseDownloadTask task, Throwable e) {
        onError(new BaseTask(task), e);
    }

    @Override
    protected final void warn(BaseDownloadTask task) {
        onWarn(new BaseTask(task));
    }

    /** Queued: total bytes known so far and the bytes a resumed download already has. */
    protected void onPending(BaseTask task, int total, int resumed) {
    }

    protected void onStarted(BaseTask task) {
    }

    protected void onProgress(BaseTask task, int current, int total) {
    }

    /**
     * Receives the library's blockComplete call, which comes ahead of completed.
     */
    protected void onBeforeComplete(BaseTask task) {
    }

    protected void onRetry(BaseTask task, Throwable error, int total, int connectRequestResult) {
    }

    protected void onCompleted(BaseTask task) {
    }

    protected void onPaused(BaseTask task, int total, int resumed) {
    }

    protected void onError(BaseTask task, Throwable error) {
    }

    protected void onWarn(BaseTask task) {
    }
}
