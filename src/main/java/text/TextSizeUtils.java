/*
 * Sets text sizes from dimension resources and gives the back arrow drawable resolved through the
 * skin helper; several methods only forward to others.
 */
package text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import cn.zalrito.future.R;

import skin.ColorUtils2;

/**
 * Text sizes from dimension resources, and the back arrow for the current skin.
 */
public class TextSizeUtils {

    public static void setTextSize(TextView textView, @DimenRes int dimenRes) {
        // A null view is ignored.
        if (textView == null) {
            return;
        }
        // getDimension already returns pixels for the current screen, so the size is set in px to
        // avoid a second scaling; a 14 sp dimension at font scale 2.0 gives 28 px, set as 28 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(dimenRes));
    }

    public static void applyTextSize(TextView textView, @DimenRes int dimenRes) {
        setTextSize(textView, dimenRes);
    }

    public static Drawable getBackDrawable(Context context) {
        return ColorUtils2.getDrawable(context, R.drawable.back_icon);
    }

    /**
     * Like getBackIcon, this is another name for the skinned back arrow.
     */
    public static Drawable getNavigationIcon(Context context) {
        return getBackDrawable(context);
    }

    public static Drawable getBackIcon(Context context) {
        return getBackDrawable(context);
    }
}
