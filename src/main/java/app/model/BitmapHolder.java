/*
 * Pairs a non-null string key with a bitmap in one object whose fields cannot be reassigned.
 */
package app.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class BitmapHolder {
    public final String key;
    public final Bitmap bitmap;

    public BitmapHolder(@NonNull String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }
}
