package app.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A screen's own memory cache of decoded pictures, keyed by their URI. It holds up to an eighth
 * of the app's heap, counted in bytes; the least recently used pictures go first.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(Math.max(maxKb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public void put(Bitmap bitmap, String key) {
        if (bitmap != null && key != null && !bitmap.isRecycled()) {
            cache.put(key, bitmap);
        }
    }

    /** The cached picture, or null when it is not cached or was recycled meanwhile. */
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void clear() {
        cache.evictAll();
    }

    public void destroy() {
        cache.evictAll();
    }
}
