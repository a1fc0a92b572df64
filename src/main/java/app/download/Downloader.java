/*
 * Builder plus worker: the setters fill url, path, name and callback on a fresh object, and
 * start() copies them into locals before handing the work to a shared two-thread executor, so
 * setter calls made after start() don't change a running download. The worker streams the web
 * response to disk and wraps either the path or the exception in a TrackingResult, which deliver
 * posts to the main-thread handler. name is only stored and returned by getName; it plays no part
 * in the file written.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

import app.http.WebRequest;
import download.TrackingResult;
import executor.ThreadPool;

/**
 * Downloads one URL to a file through the app's web layer, in the background:
 * Downloader.getInstance().url(u).path(p).name(n).callback(c).start(). The bytes go to a
 * temporary file beside the target, which is renamed when complete, so a broken download never
 * leaves a partial file under the final name. The callback hears the result on the main thread.
 */
public final class Downloader {

    private static final ExecutorService EXECUTOR = ThreadPool.newExecutor(2, "Downloader");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private String path;
    private String name;
    private DownloadCallback callback;

    private Downloader() {
    }

    /** A new download request each time. */
    public static Downloader getInstance() {
        return new Downloader();
    }

    public Downloader url(String url) {
        this.url = url;
        return this;
    }

    public Downloader path(String path) {
        this.path = path;
        return this;
    }

    public Downloader name(String name) {
        this.name = name;
        return this;
    }

    public Downloader callback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        final String url = this.url;
        final String path = this.path;
        final DownloadCallback callback = this.callback;
        // An empty url or path fails at once without touching the executor; the result still goes
        // through deliver, so the callback hears it on the main thread, not inline.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            deliver(callback, new TrackingResult(url, null, new IllegalArgumentException("url and path are required")));
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                TrackingResult result;
                try {
                    download(url, new File(path));
                    result = new TrackingResult(url, path, null);
                } catch (Exception e) {
                    result = new TrackingResult(url, null, e);
                }
                deliver(callback, result);
            }
        });
    }

    public String getName() {
        return name;
    }

    private static void download(String url, File target) throws Exception {
        File dir = target.getParentFile();
        // A target with no parent folder, such as a bare file name, skips folder creation.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File temp = new File(target.getPath() + ".tmp");
        // Try-with-resources closes both streams before the rename below, so the temp file is
        // complete and flushed when it is moved.
        try (InputStream in = new WebRequest(url).openStream();
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // && binds before ||, so this fails when an old target exists and cannot be deleted, or
        // when the rename fails; either way the temp file is removed before throwing.
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot move the download to " + target);
        }
    }

    private static void deliver(final DownloadCallback callback, final TrackingResult result) {
        // Without a callback the result is dropped, though the download has already run.
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.deliver(result);
            }
        });
    }
}
