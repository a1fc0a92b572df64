/*
 * Resolves Lottie image asset ids to Bitmaps and caches each result by id. getBitmap tries the
 * cache first. It then uses the delegate if one is set, else decodes a base64 data URI held in the
 * file name, else reads that file from the images folder in the app's assets. Cache writes and
 * recycleBitmaps share one static lock.
 */
package asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BitmapLoader {
    /**
     * Static, so all instances serialize cache writes and recycling on the same object.
     */
    private static final Object bitmapLock = new Object();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private final Map<String, LottieImageAsset> imageAssets;
    private final Context context;
    private String imagesFolder;
    @Nullable
    private ImageAssetDelegate delegate;

    public BitmapLoader(Drawable.Callback callback, String imagesFolder, @Nullable ImageAssetDelegate delegate, Map<String, LottieImageAsset> imageAssets) {
        this.imagesFolder = imagesFolder;

        // Ensures the folder ends with '/', so "images" becomes "images/" before a file name is
        // appended; an empty folder is left empty.
        if (!TextUtils.isEmpty(this.imagesFolder) && this.imagesFolder.charAt(this.imagesFolder.length() - 1) != '/') {
            this.imagesFolder += '/';
        }
        // Without a View there is no context. The empty asset map makes getBitmap return null, and
        // the delegate argument is dropped.
        if (!(callback instanceof View)) {
            this.context = null;
            this.imageAssets = new HashMap<>();
            return;
        }
        this.context = ((View) callback).getContext();
        this.imageAssets = imageAssets;
        setDelegate(delegate);
    }

    private Bitmap putBitmap(String key, @Nullable Bitmap bitmap) {
        synchronized (bitmapLock) {
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    @Nullable
    public Bitmap getBitmap(String id) {
        Bitmap bitmap = bitmaps.get(id);
        if (bitmap != null) return bitmap;
        LottieImageAsset image = imageAssets.get(id);
        if (image == null) return null;

        // With a delegate set, it is the only source: a null result is returned without caching,
        // and the data URI and file paths are never tried.
        if (delegate != null) {
            Bitmap result = delegate.fetchBitmap(image);
            if (result != null) {
                putBitmap(id, result);
            }
            return result;
        }
        String filename = image.getFileName();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDensity = 160;
        // For example "data:image/png;base64,XXXX" qualifies; everything after the first comma is
        // decoded.
        if (filename.startsWith("data:") && filename.indexOf("base64,") > 0) {
            // Contents look like a base64 data URI: data:<type>;base64,<data>.
            byte[] data;
            try {
                data = Base64.decode(filename.substring(filename.indexOf(',') + 1), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                // Malformed base64 returns null without caching, so the next call tries again.
                return null;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            return putBitmap(id, bitmap);
        }

        try {
            // IllegalStateException is not an IOException, so it escapes the catch below and
            // reaches the caller.
            if (TextUtils.isEmpty(imagesFolder)) {
                throw new IllegalStateException("You must set an images folder before loading an image. Set it with LottieComposition#setImagesFolder or LottieDrawable#setImagesFolder");
            }
            try (InputStream is = context.getAssets().open(imagesFolder + filename)) {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            }
        } catch (IOException e) {
            // A missing or unreadable asset file returns null and caches nothing.
            return null;
        }
        return putBitmap(id, bitmap);
    }

    public boolean isSameContext(Context context) {
        return (context == null && this.context == null) || (context != null && context.equals(this.context));
    }

    /**
     * Each non-null bitmap is recycled and removed, leaving the cache empty; bitmaps handed out
     * earlier must not be drawn afterwards.
     */
    public void recycleBitmaps() {
        synchronized (bitmapLock) {
            Iterator<Map.Entry<String, Bitmap>> it = bitmaps.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Bitmap> entry = it.next();
                if (entry.getValue() != null) entry.getValue().recycle();
                it.remove();
            }
        }
    }

    public void setDelegate(@Nullable ImageAssetDelegate delegate) {
        this.delegate = delegate;
    }
}
