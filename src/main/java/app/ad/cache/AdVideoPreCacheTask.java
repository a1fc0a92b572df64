/*
 * Downloads a URL into the app's files directory and records the final path in AdInfoPreferences,
 * keyed by Md5Utils.md5Half of the URL. startPreCache stores the URL and hands this object, as
 * both task and callback, to a new CancelableTaskExecutor under that same hash as task id. call
 * then does the download, and cancel clears the executor. Data goes first to a .tmp file and is
 * renamed to the hash plus ".mp4" only after the stream has been read to the end.
 */
package app.ad.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import app.http.WebRequest;
import app.startup.TimeLogger;
import app.util.Md5Utils;

public class AdVideoPreCacheTask implements Callable<String>, CancelableTaskExecutor.Callback<String> {

    /**
     * Set by the constructor or by startPreCache. call returns null straight away when it is null
     * or empty.
     */
    private String url;
    private CancelableTaskExecutor<String> executor;

    @Override
    @WorkerThread
    public String call() {
        TimeLogger.logTime("AdVideoPreCacheTask start", true);
        String result = null;
        if(TextUtils.isEmpty(url)){
            return null;
        }
        InputStream imageStream = null;
        OutputStream tmpStream = null;
        File tmp = null;
        try {
            WebRequest webRequest =new WebRequest(url);
            imageStream = webRequest.openStreamQuietly();
            SYLATOApplication app = SYLATOApplication.getInstance();

            File dir = app.getFilesDir();
            // Appending the current time to the hash gives each download its own temp file, even
            // for the same URL.
            tmp = new File(dir, getTempFileName(url));
            tmpStream = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = imageStream.read(buffer)) != -1) {
                tmpStream.write(buffer, 0, len);
            }
            TimeLogger.logElapsed("AdVideoPreCacheTask tmp: " + tmp);
            File cacheFile = new File(dir, getMp4FileName(url));
            // The preference entry and the returned path are set only when the rename succeeds.
            // Otherwise result stays null and the finally block removes the temp file.
            if(tmp.isFile() && tmp.exists() && tmp.renameTo(cacheFile)){
                AdInfoPreferences adInfoPreferences = AdInfoPreferences.create(SYLATOApplication.getInstance());
                adInfoPreferences.put(Md5Utils.md5Half(url), cacheFile.getPath());
                boolean isDeleteOK = tmp.delete();
                TimeLogger.logElapsed("AdVideoPreCacheTask success: " + cacheFile);
                CoverResourceManager.log("AdVideoPreCacheTask success " + cacheFile + " cacheFile.delete isOk: " + isDeleteOK);
                result = cacheFile.toString();
            }
        } catch (Exception e) {
            // download failed; result stays null
        } finally {
            IoUtils.closeSilently(imageStream);
            IoUtils.closeSilently(tmpStream);
            // Every failure path reaches here with result still null, whether the stream threw or
            // the rename failed, so the partial temp file is deleted after both streams are
            // closed.
            if (result == null && tmp != null && tmp.exists()) {
                tmp.delete();
            }
        }
        return result;
    }

    public AdVideoPreCacheTask() {
    }

    public AdVideoPreCacheTask(@NonNull String url) {
        this.url = url;
    }

    private String getMp4FileName(@NonNull String key) {
        return Md5Utils.md5Half(key) + ".mp4";
    }

    private String getTempFileName(@NonNull String key) {
        return Md5Utils.md5Half(key) + System.currentTimeMillis() + ".tmp";
    }

    /**
     * Does nothing before startPreCache, because the executor is only created there.
     */
    public void cancel() {
        if (executor != null) {
            executor.clear();
        }
    }

    public void startPreCache(@NonNull String url) {
        this.url = url;
        this.executor = new CancelableTaskExecutor<>();
        String taskId = Md5Utils.md5Half(url);
        this.executor.execute(taskId, this, this);
    }

    /**
     * The result is not used here; call has already saved the path in preferences.
     */
    @Override
    public void onComplete(@Nullable String result) {

    }

    @Override
    public void onCancel(@NonNull String taskId) {

    }

    @Override
    public void onError(@NonNull String taskId) {

    }
}
