package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.util.concurrent.Callable;

/**
 * Loads the thumbnail of a share (a local path or a URL) as a bitmap of at most 150 x 150
 * pixels, through Glide and its caches; null when there is none or it cannot be loaded.
 */
public class ShareBitmapLoader implements Callable<Bitmap> {

    private static final int THUMB_SIZE = 150;

    private final String source;
    private final Context context;

    public ShareBitmapLoader(String source, Context context) {
        this.source = source;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Bitmap call() {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            return Glide.with(context).asBitmap().load(source).centerInside().submit(THUMB_SIZE, THUMB_SIZE).get();
        } catch (Exception e) {
            return null;
        }
    }
}
