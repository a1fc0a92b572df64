/*
 * Creates a StaticLayout that cuts text at the end after maxLines lines. It calls StaticLayout's
 * 13-argument constructor through reflection and returns null when that constructor cannot be
 * found or invoked.
 */
package app.util;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class StaticLayoutFactory {

    @Nullable
    public static StaticLayout createStaticLayout(CharSequence source, TextPaint paint, int width,
            float lineSpacingMultiplie, int maxLines) {
        // Stays null when any of the caught reflection exceptions occurs. A null source still
        // throws NullPointerException from source.length(), which the catch does not cover.
        StaticLayout staticLayout = null;
        try {
            Constructor<StaticLayout> c;
            Class<StaticLayout> sl = StaticLayout.class;
            // 通过反射调用带 maxLines 参数的隐藏构造函数
            c = sl.getConstructor(
                    CharSequence.class, Integer.TYPE,Integer.TYPE, TextPaint.class, Integer.TYPE,
                    Layout.Alignment.class, TextDirectionHeuristic.class, Float.TYPE, Float.TYPE,
                    Boolean.TYPE, TextUtils.TruncateAt.class, Integer.TYPE, Integer.TYPE);

            // Arguments in order: the whole source range, paint, width as the layout width, normal
            // alignment, first-strong LTR direction, the given spacing multiplier with 0 extra
            // spacing, includepad true, END ellipsis, width again as the ellipsis width, then
            // maxLines.
            staticLayout =
                    c.newInstance(source, 0, source.length(), paint,
                            width, Layout.Alignment.ALIGN_NORMAL,
                            TextDirectionHeuristics.FIRSTSTRONG_LTR, lineSpacingMultiplie, 0.0f,
                            true, TextUtils.TruncateAt.END, width, maxLines);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return staticLayout;
    }
}
