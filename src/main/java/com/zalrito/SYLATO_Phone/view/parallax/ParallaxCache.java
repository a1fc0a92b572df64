/*
 * Holds three process-wide LRU caches for parallax animation data: animator metadata, small
 * bitmaps, and full preview images. clearCaches empties all three at once.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * 视差动画使用的缓存
 */
public final class ParallaxCache {

    /**
     * Without a sizeOf override, capacity counts entries, so at most 4 metadata objects are kept.
     */
    static final LruCache<String, AnimatorMetaData> metaDataCache = new LruCache<>(4);

    // 按字节计算大小的 LRU bitmap 缓存，上限 1M
    static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * 按字节计算大小的图片 LRU bitmap 缓存，上限为最大堆的 1/8（整屏封面图远超 1M）
     */
    static final LruCache<String, Bitmap> previewCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * 清除缓存
     */
    public static void clearCaches() {
        metaDataCache.evictAll();
        bitmapCache.evictAll();
        previewCache.evictAll();
    }

    public static Bitmap getCachedPreview(String key) {
        return previewCache.get(key);
    }

    public static void putCachedPreview(String key, Bitmap bitmap) {
        previewCache.put(key, bitmap);
    }
}
