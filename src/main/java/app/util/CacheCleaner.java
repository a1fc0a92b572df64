/*
 * Clears caches by type in two stages: Glide's memory cache, and Universal Image Loader's if it is
 * initialized, are cleared on the calling thread, then a new thread deletes the disk caches and
 * folders and posts an OK toast to the main thread. The types build on each other, CLEAN_ALL doing
 * both smaller cleanings plus the cache and media folders. Any other type deletes nothing but
 * still shows the toast.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.device.StoragePaths;

/**
 * The developers' cache cleaning: 0 removes the cached pictures, 1 the cached article contents,
 * 2 everything in the app's cache, pictures and media folders. The files go in the background;
 * a toast says when it is done.
 */
public class CacheCleaner {

    public static final int CLEAN_PICTURES = 0;
    public static final int CLEAN_ARTICLES = 1;
    public static final int CLEAN_ALL = 2;

    private final Context context;

    public CacheCleaner(Context context) {
        // The application context is kept so the background thread and the later toast do not hold
        // on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void startClean(final int type) {
        if (type == CLEAN_PICTURES || type == CLEAN_ALL) {
            // Memory clearing stays here on the calling thread, since Glide requires clearMemory
            // on the main thread.
            Glide.get(context).clearMemory();
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().clearMemoryCache();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                clean(type);
                // The toast is posted only after all deletion is done; each call starts its own
                // thread, so two cleanings can run at once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showToast("OK", Gravity.BOTTOM, context);
                    }
                });
            }
        }, "CacheCleaner").start();
    }

    private void clean(int type) {
        FileStorage storage = FileStorage.getInstance();
        if (type == CLEAN_PICTURES || type == CLEAN_ALL) {
            // Glide requires clearDiskCache off the main thread, which is why it runs here rather
            // than in startClean.
            Glide.get(context).clearDiskCache();
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().clearDiskCache();
            }
            storage.deleteDirectory(storage.getFilesDirPath(StoragePaths.IMAGES_DIR, context));
            storage.deleteDirectory(storage.getFilesDirPath(StoragePaths.DATA_CACHE_MEDIA_DIR, context));
        }
        if (type == CLEAN_ARTICLES || type == CLEAN_ALL) {
            storage.deleteDirectory(storage.getFilesDirPath(StoragePaths.FULL_CONTENT_DIR, context));
            storage.deleteDirectory(storage.getFilesDirPath(StoragePaths.ZQZ_FULL_DIR, context));
        }
        if (type == CLEAN_ALL) {
            storage.deleteDirectory(storage.getFilesDirPath(StoragePaths.CACHE_DIR, context));
            storage.deleteDirectory(storage.getFilesDirPath(StoragePaths.DATA_MEDIA_DIR, context));
        }
    }
}
