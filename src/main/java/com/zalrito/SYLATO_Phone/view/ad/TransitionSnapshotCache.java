/*
 * Holds one downscaled bitmap of a page, filled by captureSnapshot before the ad activity opens
 * and read by that activity as its cover. getInstance lazily creates a single shared instance with
 * double-checked locking. release recycles the bitmap and clears the instance, so the next
 * getInstance starts empty.
 */
package com.zalrito.SYLATO_Phone.view.ad;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TransitionSnapshotCache {
    @Nullable
    private Bitmap snapshot;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile TransitionSnapshotCache instance = null;

    public static TransitionSnapshotCache getInstance() {
        if (instance == null) {
            synchronized (TransitionSnapshotCache.class) {
                if (instance == null) {
                    instance = new TransitionSnapshotCache();
                }
            }
        }
        return instance;
    }

    private TransitionSnapshotCache() {

    }

    void captureSnapshot(@NonNull View view) {
        // Below API 26 nothing is captured and any earlier snapshot is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (snapshot != null) {
            // The previous bitmap is recycled first so only one snapshot's memory is held.
            snapshot.recycle();
            snapshot = null;
        }
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // Halving both sides quarters the pixel count: a 1080x2340 content view becomes a 540x1170
        // bitmap.
        matrix.setScale(0.5f, 0.5f);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);

        int byteCount = bitmap.getByteCount();
        int allocationByteCount = bitmap.getAllocationByteCount();
        String message = String.format("byteCount: %dKB allocationByteCount: %dKB origin resolution: %dx%d cache resolution %dx%d", (int) (byteCount / 1024.f), (int) (allocationByteCount / 1024.f), w, h, bitmap.getWidth(), bitmap.getHeight());

        this.snapshot = bitmap;
        // The copy made above no longer depends on the drawing cache, so caching is turned off.
        view.setDrawingCacheEnabled(false);
    }

    @Nullable
    Bitmap getSnapshot() {
        return this.snapshot;
    }

    public void release() {
        Bitmap bitmap = this.snapshot;
        if (bitmap != null) {
            bitmap.recycle();
            this.snapshot = null;
        }
        instance = null;
    }
}
