/*
 * Holds a process-wide LRU cache of bitmaps keyed by string, created lazily with double-checked
 * locking on the volatile instance.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.Nullable;

public class BitmapCache {

    private static volatile BitmapCache instance;

    private LruCache<String, Bitmap> cache;

    /**
     * LruCache's default sizing counts entries, so at most 30 bitmaps stay cached whatever their
     * byte size.
     */
    private final int maxSize = 30;

    private BitmapCache() {
        cache = new LruCache<>(maxSize);
    }

    public static BitmapCache getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (BitmapCache.class) {
            if (instance == null) {
                instance = new BitmapCache();
            }
        }
        return instance;
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, @Nullable Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
