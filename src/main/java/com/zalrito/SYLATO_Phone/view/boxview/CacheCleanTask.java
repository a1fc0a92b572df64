/*
 * Measures the app's cache folders on a background task, posts the totals over EventBus and hands
 * the file list to ExpiredFileCleaner. start builds the task with a single intent. doInBackground
 * posts a scan-start event and gathers three paths: the internal cache, the external cache when
 * storage is ready, and the WebView cache. It measures them into the files list and repeats the
 * measurement when the cleaner's check passes. The size-limit check runs only when free space is
 * above zero and the cache is at most 70% of it.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.device.BackgroundTask;
import app.device.StoragePaths;
import event.CacheScanStartEvent;
import app.event.FileBatch;
import app.util.FileSizeUtils;
import app.util.FileStorage;
import app.util.WebViewHelper;
import de.greenrobot.event.EventBus;

/**
 * 统计缓存大小，必要时清除过期文件。
 */
public class CacheCleanTask
        extends BackgroundTask<Intent, Void> {

    private List<File> files = new ArrayList<>();

    private CacheCleanTask(@NonNull Context context,
                         @NonNull Intent... params) {
        super(context, params);
    }

    /**
     * Returns null when external storage is ready but its root is not writable; when external
     * storage is not ready it falls back to the system root directory.
     */
    public static String getStoragePath(@NonNull Context context) {
        String path;
        if (FileStorage.isExternalStorageReady(context)) {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                path = Environment.getExternalStorageDirectory().getPath();
            } else {
                return null;
            }
        } else {
            path = Environment.getRootDirectory().getAbsolutePath();
        }
        return path;
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, CacheCleanTask.class);
        new CacheCleanTask(context, intent).execute();
    }

    /**
     *   Returns the number of available bytes on the storage path.
     */
    public long getAvailableBytes(@NonNull Context context) {
        String path = getStoragePath(context);
        // Stays 0 when no storage path is found, so callers see no free space rather than an
        // error.
        long availableBytes = 0;
        if (path != null && path.length() >= 1) {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            availableBytes = stat.getAvailableBlocks() * blockSize;
        }
        return availableBytes;
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] params) {
        if (params.length <= 0) {
            return null;
        }
        Intent intent = params[0];
        EventBus.getDefault().post(new CacheScanStartEvent());
        List<String> paths = new ArrayList<>();
        String relativePath = File.separator + StoragePaths.CACHE_DIR;
        paths.add(FileStorage.getInstance()
                .joinFilesPath(relativePath, appContext));
        if (FileStorage.isExternalStorageReady(appContext)) {
            paths.add(FileStorage.getInstance()
                    .getExternalPath(relativePath, appContext));
        }
        paths.add (WebViewHelper.getCacheDirPath(appContext));

        long totalSize = FileSizeUtils.measureAll(paths, files);
        ExpiredFileCleaner cleaner = new ExpiredFileCleaner(appContext, files);
        // When shouldClean is true the list is emptied and measured again, so the posted size and
        // files come from the second pass.
        if (cleaner.shouldClean()) {
            files.clear();
            totalSize = FileSizeUtils.measureAll(paths, files);
        }
        EventBus.getDefault().post(new FileBatch(totalSize, files));
        float total = toMegabytes(totalSize);
        float availableSpace = toMegabytes(getAvailableBytes(appContext));
        // Float division by zero yields infinity or NaN instead of throwing, and the zero check
        // below returns before the value is used. Example: 700 MB of cache over 1000 MB free gives
        // 0.7, which is not above the limit, so isSizeOverLimit runs.
        float percent = total / availableSpace;
        new StringBuilder().append(" availableSpace :").append(availableSpace).append("  total :").append(total).append("   percent :").append(percent);
        if (availableSpace <= 0) {
            return null;
        }
        if (percent > 0.7f) {
            return null;
        } else {
            cleaner.isSizeOverLimit(total);
        }
        return null;
    }

    private float toMegabytes(long bytes) {
        // Divides by 1024 twice in float: 1048576 bytes gives 1.0 and 524288 gives 0.5.
        return ((1.0f * bytes / 1024) * 1.0f / 1024);
    }
}
