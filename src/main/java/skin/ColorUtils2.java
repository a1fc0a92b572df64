package skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import app.executor.AppSettings;

/**
 * Colours and drawables for the current skin: in night mode a resource named X is replaced by
 * X_night of the same type when the app defines one.
 */
public class ColorUtils2 {

    /**
     * The night variant's id in night mode, else the id itself.
     */
    public static int skinned(Context context, int resId) {
        if (resId == 0 || !AppSettings.isNightModel(context)) {
            return resId;
        }
        Resources res = context.getResources();
        try {
            String name = res.getResourceEntryName(resId);
            if (name.endsWith("_night")) {
                return resId;
            }
            int night = res.getIdentifier(name + "_night", res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return night != 0 ? night : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, skinned(context, colorRes));
    }

    @ColorInt
    public static int getThemeColor(Context context, @ColorRes int colorRes) {
        return getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, skinned(context, drawableRes));
    }

    /**
     * A colour attribute of the context's theme.
     */
    @ColorInt
    public static int resolveColor(Context context, @AttrRes int colorAttr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(colorAttr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return getColor(context, value.resourceId);
        }
        return value.data;
    }
}
