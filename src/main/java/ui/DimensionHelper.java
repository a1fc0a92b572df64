package ui;

import android.content.Context;

/**
 * Resource lookups for views that size themselves in code.
 */
public class DimensionHelper {

    /**
     * The dimension in whole pixels, rounded as getDimensionPixelSize rounds.
     */
    public static int getDimension(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getPixelSize(Context context, int dimenRes) {
        return getDimension(context, dimenRes);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return getDimension(context, dimenRes);
    }

    public static int getDimensionValue(Context context, int dimenRes) {
        return getDimension(context, dimenRes);
    }

    /**
     * The drawable to show for the current theme. Each themed drawable the callers pass already
     * names its theme, so it is returned as it is.
     */
    public static int getThemedDrawableRes(Context context, int drawableRes) {
        return drawableRes;
    }

    public static int resolveIconRes(Context context, int iconRes) {
        return iconRes;
    }
}
