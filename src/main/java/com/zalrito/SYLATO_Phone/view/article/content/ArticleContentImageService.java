/*
 * A process-wide singleton that downloads article images over HTTP into the file cache. It writes
 * into a temporary file and renames it to the final cache name only on success. Each running
 * download registers its connection in a concurrent map under a key built from URL, article pk and
 * image index. cancelDownload removes that key, and the read loop checks for it after every chunk,
 * so a removal stops the copy and the temporary file is deleted. Registering a second connection
 * under an existing key disconnects the first one.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import app.util.FileStorage;
import app.util.Md5Utils;
import app.util.NetworkUtils;

public class ArticleContentImageService {
    private static final int HTTP_CONNECT_TIMEOUT = 5000;
    private static final int HTTP_READ_TIMEOUT = 20000;
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile ArticleContentImageService mInstance;
    private Context mContext;
    private FileStorage mDataFileManager = FileStorage.getInstance();
    @NonNull
    private final ConcurrentHashMap<String, HttpURLConnection> mConnectionHashMap = new ConcurrentHashMap<>();

    private ArticleContentImageService(Context context) {
        // Only the application context is kept, so the singleton never holds on to a shorter-lived
        // context.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns an empty string when the URL or pk is empty or the index is negative; putConnection
     * and removeConnection skip an empty key.
     */
    @Nullable
    private String getImageConnectionKey(String imageUrl, String articlePk, int imgIndex) {
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(articlePk) && imgIndex >= 0) {
            return Md5Utils.md5Half(imageUrl + articlePk + imgIndex);
        }
        return "";
    }

    /**
     * The instance is built from the first caller's context; contexts passed in later calls are
     * ignored.
     */
    public static synchronized ArticleContentImageService getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ArticleContentImageService.class) {
                if (mInstance == null) {
                    mInstance = new ArticleContentImageService(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * A null connection or empty key is ignored. An existing connection under the same key is
     * disconnected before it is replaced.
     */
    private void putConnection(@Nullable String connectionKey, HttpURLConnection connection) {
        if (connection != null && !TextUtils.isEmpty(connectionKey)) {
            if (this.mConnectionHashMap.containsKey(connectionKey)) {
                HttpURLConnection existConnection = this.mConnectionHashMap.get(connectionKey);
                if (existConnection != null) {
                    existConnection.disconnect();
                }
            }
            this.mConnectionHashMap.put(connectionKey, connection);
        }
    }

    /**
     * Removing the key is the cancel signal that the download loop watches for.
     */
    private void removeConnection(@Nullable String connectionKey) {
        if (TextUtils.isEmpty(connectionKey)) {
            return;
        }
        if (this.mConnectionHashMap.containsKey(connectionKey)) {
            this.mConnectionHashMap.remove(connectionKey);
        }
    }

    /**
     * The arguments must match those given to getImageOnline so the same key is produced. The
     * connection is not closed here; the download stops after its current read returns, which can
     * take up to the read timeout.
     */
    public void cancelDownload(String imageUrl, String articlePk, int imgIndex) {
        String connectionKey = getImageConnectionKey(imageUrl, articlePk, imgIndex);
        this.removeConnection(connectionKey);
    }

    @WorkerThread
    public String getImageOnline(String imageUrl, String articlePk, int imgIndex, IDownloadImageListener downloadListener) {
        String imagePath = null;
        int downloadCount;
        if (NetworkUtils.isNetworkConnected(this.mContext) && !TextUtils.isEmpty(imageUrl)) {
            InputStream is = null;
            HttpURLConnection connection = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            // This stays 0 unless the reply is 200 with a known length; getContentLength gives -1
            // when the length is unknown, and no bytes are copied in that case.
            float totalLength = 0.0F;
            String cacheName = this.mDataFileManager.buildCacheName(imageUrl);
            // Writing under a temporary name means a partial file never sits under the final cache
            // name.
            String tempCacheName = cacheName + ".zktmp";
            String dirName = this.mDataFileManager.getDirName(2);
            File filePath = this.mDataFileManager.getOrCreateFile(dirName, cacheName, this.mContext);
            File tempFilePath = this.mDataFileManager.getOrCreateFile(dirName, tempCacheName, this.mContext);
            String connectionKey = this.getImageConnectionKey(imageUrl, articlePk, imgIndex);

            try {
                fos = new FileOutputStream(tempFilePath);
                bos = new BufferedOutputStream(fos);
                URL url = new URL(app.http.MirrorUrlRequest.toServer(imageUrl));
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
                connection.setReadTimeout(HTTP_READ_TIMEOUT);
                StringBuilder startLog = new StringBuilder();
                startLog.append(imgIndex).append(":").append("start download");
                // The connection is registered before the response is awaited, so a cancel during
                // the wait ends the loop before the first chunk is written.
                this.putConnection(connectionKey, connection);
                if (200 == connection.getResponseCode()) {
                    is = connection.getInputStream();
                    totalLength = (float) connection.getContentLength();
                }

                if (is != null && totalLength > 0.0F) {
                    byte[] buffer = new byte[1024];
                    int downloadSize = 0;
                    int lastProgress = 0;

                    // a cancelled download removes its key from the map, which stops this loop
                    while (-1 != (downloadCount = is.read(buffer)) && this.mConnectionHashMap.containsKey(connectionKey)) {
                        downloadSize += downloadCount;
                        bos.write(buffer, 0, downloadCount);
                        // With 1024 of 4096 bytes received, progress is 25. The listener is called
                        // only when the value rises, so each percentage is reported at most once,
                        // on this worker thread.
                        int progress = (int) ((float) downloadSize / totalLength * 100.0F);
                        if (progress > lastProgress && null != downloadListener) {
                            downloadListener.updateImageDownloadProgress(progress);
                            lastProgress = progress;
                        }
                    }

                    bos.flush();
                    bos.close();
                    fos.flush();
                    fos.close();
                    StringBuilder resultLog;
                    // A key that is still present means the loop ended at end of stream, not by
                    // cancellation. If renameTo fails, imagePath stays null.
                    if (this.mConnectionHashMap.containsKey(connectionKey)) {
                        if(tempFilePath.renameTo(filePath)) {
                            resultLog = new StringBuilder();
                            resultLog.append(imgIndex).append(":").append("download success");
                            imagePath = filePath.toString();
                        }
                    } else {
                        resultLog = new StringBuilder();
                        resultLog.append(imgIndex).append(":").append("download canceled");
                        if (tempFilePath.exists()) {
                            tempFilePath.delete();
                        }
                    }
                }

            } catch (IOException ignored) {
                // Errors are printed and swallowed; the caller only sees a null result.
                ignored.printStackTrace();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } finally {
                if(connection != null){
                    connection.disconnect();
                }
                // The finally block always disconnects and removes the key if it still maps to
                // this connection, so a key never outlives its download.
                this.mConnectionHashMap.remove(connectionKey, connection);
                if (null != bos) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Clears the temporary file for any failure or cancellation once the key is gone.
                if (imagePath == null && !this.mConnectionHashMap.containsKey(connectionKey) && tempFilePath.exists()) {
                    tempFilePath.delete();
                }
                if (null != is) {
                    try{
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return imagePath;
    }

    public interface IDownloadImageListener {
        void updateImageDownloadProgress(int progress);
    }
}
