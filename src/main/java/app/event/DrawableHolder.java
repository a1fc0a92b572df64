/*
 * Pairs a drawable with an integer level; both fields are final once constructed.
 */
package app.event;

import android.graphics.drawable.Drawable;

public class DrawableHolder {
    public final Drawable drawable;
    public final int level;

    public DrawableHolder(Drawable drawable, int level) {
        this.drawable = drawable;
        this.level = level;
    }
}
