/*
 * Callback contract for a download task. Each method receives the CommonParams of the request it
 * reports on. Besides the status, progress, redirect, HTTP-error, message, data, cancel and finish
 * notifications, onRequest returns a DownloadResult. onRequest, onResponseReady and onProgress may
 * throw DownloadException back to the caller.
 */
package app.download;

import app.download.error.DownloadException;
import app.download.info.ArticleListHelper;
import app.download.request.ArticleLoadTask;
import app.download.response.DownloadData;
import app.download.response.DownloadProgress;
import app.download.response.DownloadResponse;
import app.download.response.DownloadResult;
import app.util.CommonParams;

import java.nio.ByteBuffer;

public interface TaskListener {

    void onConnected(CommonParams params, ArticleListHelper data);

    DownloadResult onRequest(CommonParams params, ArticleLoadTask data, DownloadResponse response) throws DownloadException;

    void onRedirect(CommonParams params, int responseCode, String redirectUrl, boolean cachable);

    void onUpdate(CommonParams params, DownloadProgress progress);

    void onError(CommonParams params, Exception e);

    void onHttpError(CommonParams params, int code, String message);

    void onFinish(CommonParams params, ArticleListHelper data);

    void onMessage(CommonParams params, String message);

    void onData(CommonParams params, ByteBuffer responseBody);

    void onCancel(CommonParams params);

    void onResponseReady(CommonParams params, DownloadResponse response, DownloadData downloadData) throws DownloadException;

    void onStatus(CommonParams params, int statusCode, String statusMessage, boolean cachable);

    void onProgress(CommonParams params, DownloadResponse response) throws DownloadException;
}
