/*
 * Converts sizes between dp and pixels using the display metrics of the given Context's resources.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {
    /**
     * 屏幕densityDpi相比于初始密度, 放大了多少倍
     */
    public static float scaleByDensityDpi(float source, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        // DENSITY_DEFAULT is 160, so on a 480-dpi screen a source of 10 becomes 30.
        return source * (density / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Dp转为Px
     */
    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 3 dp at
        // density 2.75 is 8.25, plus 0.5 gives 8.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param context （DisplayMetrics类中属性density）
     */
    public static int pxToDp(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
