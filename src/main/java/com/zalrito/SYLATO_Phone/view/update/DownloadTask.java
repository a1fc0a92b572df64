/*
 * Runs a FileDownloader on an AsyncTask background thread and moves its events to the main thread.
 * Byte counts from the downloader arrive in onBytesDownloaded, go through publishProgress and
 * onProgressUpdate, and return to the downloader's reportProgress, which calls the
 * DownloadCallback. The returned path goes back through onPostExecute to the downloader's
 * onComplete, so success and failure callbacks also run on the main thread.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.AsyncTask;

public class DownloadTask extends AsyncTask<String, Long, String> implements FileDownloader.DownloadProgressListener{

    FileDownloader downloader;

    public DownloadTask(String savePath,String url,String fileName) {
        this.downloader = new FileDownloader(savePath,url,fileName);
        // Registering a listener makes FileDownloader send progress through publishProgress and
        // skip its own notifyComplete, leaving completion to onPostExecute.
        this.downloader.setProgressListener(this);
    }

    @Override
    protected void onPostExecute(String filePath) {
        super.onPostExecute(filePath);
        this.downloader.onComplete(filePath);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // publishProgress is always called with a single value, so only the first element is read.
        long progress = values[0];
        this.downloader.reportProgress(progress);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.downloader.stop();
    }

    @Override
    public void onBytesDownloaded(long progress) {
        this.publishProgress(progress);
    }

    @Override
    protected String doInBackground(String... params) {
        return this.downloader.execute();
    }

    public FileDownloader getDownloader() {
        return this.downloader;
    }

    public void setCallback(DownloadCallback callback) {
        this.downloader.setCallback(callback);
    }

    public void stop() {
        this.downloader.stop();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Implemented by ApkDownloadManager, and called through UpdateMessageHandler for whichever
     * listener it holds.
     */
    public interface DownloadCallback {
        void onSuccess(String filePath);

        void onFailed();

        void onProgress(int progress);

        void onTotalSize(int totalSize);
    }
}
