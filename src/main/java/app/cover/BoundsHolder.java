/*
 * Holds one non-null Rect in a public final field, keeping the caller's reference.
 */
package app.cover;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class BoundsHolder {
    @NonNull
    public final Rect bounds;

    public BoundsHolder(@NonNull Rect bounds) {
        this.bounds = bounds;
    }
}
