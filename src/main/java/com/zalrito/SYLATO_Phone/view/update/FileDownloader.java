/*
 * Fetches a URL through WebRequest and streams the response body to savePath/fileName, reporting
 * the byte count every 64 KiB. A progress value of -2 marks the total-size event, which
 * reportProgress turns into onTotalSize. With a progress listener set, progress and completion are
 * delivered by the listener's owner. Without one, reportProgress and onComplete run directly on
 * the thread that called execute. stop clears running, which ends the copy loop and deletes the
 * partial file; the failed flag decides between onFailed and onSuccess.
 */
package com.zalrito.SYLATO_Phone.view.update;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;

import com.nostra13.universalimageloader.utils.IoUtils;

import app.http.WebRequest;

public class FileDownloader {

    String savePath;
    String fileName;
    String url;
    HttpEntity entity;
    private boolean running;
    /**
     * Set only when no entity is returned or reading fails. A stop alone leaves it false, so a
     * stopped download reaches onSuccess with a null path.
     */
    private boolean failed = false;
    private long totalBytes = 0;
    private long downloadedBytes = 0;

    DownloadProgressListener progressListener;
    DownloadTask.DownloadCallback callback;

    public FileDownloader(String savePath, String url, String fileName) {
        this.savePath = savePath;
        this.url = url;
        this.fileName = fileName;
        this.running = true;
    }

    private String downloadFile() {
        resetProgress();

        if (this.url != null) {
            WebRequest webRequest = new WebRequest(url);
            this.entity = webRequest.fetchEntity();
            if (this.entity == null) {
                this.failed = true;
                return null;
            }
            // HttpEntity reports a negative length when it is unknown.
            this.totalBytes = this.entity.getContentLength();
            // -2 is the sentinel that reportProgress maps to onTotalSize rather than onProgress.
            notifyProgress(-2L);//init content length
        }
        if (savePath != null && entity != null) {
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            InputStream inputStream = null;
            try {
                inputStream = entity.getContent();

                File fileDir = new File(savePath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                File file = new File(fileDir, fileName);
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));

                bufferedInputStream = new BufferedInputStream(inputStream);
                int readByte;
                long bytes = 0;
                // Reads one byte at a time through the buffered stream and checks running after
                // each read, so stop takes effect within one byte.
                while (((readByte = bufferedInputStream.read()) != -1) && this.running) {
                    bufferedOutputStream.write(readByte);
                    bytes++;
                    // Flushes and reports on each 64 KiB boundary; a 200,000-byte body reports
                    // 65,536, 131,072 and 196,608, and the last 3,392 bytes are written without a
                    // progress report.
                    if (bytes % 65536 == 0) {
                        bufferedOutputStream.flush();
                        downloadedBytes = bytes;
                        notifyProgress(bytes);
                    }
                }
                try {
                    inputStream.close();
                    bufferedInputStream.close();
                } catch (Exception ignored) {
                }
                bufferedOutputStream.close();
                //if the download was stopped
                if (!this.running) {
                    //delete the loading file
                    file.delete();
                } else {
                    return file.getAbsolutePath();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                this.failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                this.failed = true;
            } finally {
                // The streams may already be closed above; closing them again here also covers the
                // exception paths.
                IoUtils.closeSilently(inputStream);
                IoUtils.closeSilently(bufferedOutputStream);
            }
            this.running = false;
            return null;
        } else {
            this.running = false;
            return null;
        }
    }

    void resetProgress(){
        this.totalBytes = 0;
        this.downloadedBytes = 0;
    }

    /**
     * Runs only without a progress listener; with one, DownloadTask.onPostExecute calls onComplete
     * on the main thread instead.
     */
    void notifyComplete(String filePath) {
        if(this.progressListener == null){
            this.onComplete(filePath);
        }
    }

    public long getContentLength() {
        if (this.entity != null) {
            return this.entity.getContentLength();
        }
        return 0L;
    }

    /**
     * Stops the downloader first, so isRunning is false by the time the callback runs.
     */
    public void onComplete(String filePath) {
        this.stop();
        DownloadTask.DownloadCallback callback = this.callback;
        if (callback != null) {
            if (this.failed) {
                callback.onFailed();
            } else {
                this.callback.onSuccess(filePath);
            }
        }
    }

    public void reportProgress(long progress) {
        DownloadTask.DownloadCallback callback = this.callback;
        if (callback != null) {
            if(progress == -2L){
                long totalSize = this.getContentLength();
                callback.onTotalSize((int) totalSize);
            }else{
                callback.onProgress((int) progress);
            }
        }
    }

    /**
     * Blocks until the download ends and returns the saved absolute path, or null on failure or
     * stop.
     */
    public String execute(){
        String filePath = this.downloadFile();
        this.notifyComplete(filePath);
        return filePath;
    }

    void notifyProgress(long bytes){
        if(this.progressListener != null){
            this.progressListener.onBytesDownloaded(bytes);
        }else{
            this.reportProgress(bytes);
        }
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isRunning() {
        return running;
    }

    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setCallback(DownloadTask.DownloadCallback callback) {
        WeakReference<DownloadTask.DownloadCallback> callbackRef = new WeakReference<>(callback);

        this.callback = callbackRef.get();
    }

    public void stop(){
        this.running = false;
    }

    public interface DownloadProgressListener{
        void onBytesDownloaded(long bytes);
    }
}
