package util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Draws a loaded picture at its own pixel size (no density scaling), for image views that scale
 * the content themselves.
 */
public class ContentBitmapDrawable extends BitmapDrawable {

    public ContentBitmapDrawable(Bitmap bitmap) {
        super((Resources) null, bitmap);
    }
}
