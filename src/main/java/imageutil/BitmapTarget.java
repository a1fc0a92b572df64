package imageutil;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target for a loaded picture that is not shown in a view: subclasses take the picture
 * in onResourceReady (and may handle onLoadFailed); a cleared load needs nothing released.
 */
public abstract class BitmapTarget<T> extends CustomTarget<T> {

    public BitmapTarget() {
        super();
    }

    public BitmapTarget(int width, int height) {
        super(width, height);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
