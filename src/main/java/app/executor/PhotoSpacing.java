/*
 * Reads four layout spacing integers from string resources once, at construction, into public
 * final fields.
 */
package app.executor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import cn.zalrito.future.R;

public class PhotoSpacing {
    public final int heightSpace;
    public final int imageWidth;
    public final int padding;
    public final int widthSpace;


    public PhotoSpacing(@NonNull Context context) {
        this.widthSpace = readIntResource(context, R.string.photo_width_space);
        this.heightSpace = readIntResource(context, R.string.photo_hight_space);
        this.padding = readIntResource(context, R.string.photo_paing);
        this.imageWidth = readIntResource(context, R.string.image_widhig);
    }

    private static int readIntResource(@NonNull Context context, @StringRes int stringId) {
        try {
            // Any failure, such as a non-numeric string, yields 0 instead of an exception, so a
            // bad resource silently becomes zero spacing.
            return Integer.parseInt(context.getString(stringId));
        } catch (Exception e) {
            return 0;
        }
    }
}
