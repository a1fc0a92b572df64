package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Fits a title into a box: the largest text size (from the paint's size down, a pixel at a time,
 * to a floor) at which its rows, split to the width, fit the height with their spacing.
 */
public class AutoSizeTextHelper {

    private static final float MIN_TEXT_SIZE_SP = 12f;

    private final TextPaint paint;
    private final String text;
    private final int maxWidth;
    private final int maxHeight;
    private final float lineSpacing;
    private final boolean fillWidth;
    private final float minTextSizePx;

    public AutoSizeTextHelper(TextPaint paint, String text, int maxWidth, int maxHeight, float lineSpacing,
                              int paddingLeft, boolean fillWidth, Context context) {
        this.paint = new TextPaint(paint);
        this.text = text;
        this.maxWidth = Math.max(1, maxWidth);
        this.maxHeight = maxHeight;
        this.lineSpacing = lineSpacing;
        this.fillWidth = fillWidth;
        this.minTextSizePx = MIN_TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public AutoSizeResult findLargestFittingSize() {
        int size = (int) paint.getTextSize();
        ArrayList<String> rows = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return new AutoSizeResult(size, rows);
        }
        while (true) {
            paint.setTextSize(size);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float lineHeight = metrics.descent - metrics.ascent;
            int maxRows = Math.max(1, (int) ((maxHeight + lineSpacing) / (lineHeight + lineSpacing)));
            // one row more than fits tells whether the whole text fit
            ArrayList<String> all = TextRowSplitter.splitIntoRows(paint, text, maxRows + 1, false, maxWidth);
            if (all != null && all.size() <= maxRows) {
                return new AutoSizeResult(size, all);
            }
            if (size - 1 < minTextSizePx) {
                rows = TextRowSplitter.splitIntoRows(paint, text, maxRows, !fillWidth, maxWidth);
                return new AutoSizeResult(size, rows == null ? new ArrayList<String>() : rows);
            }
            size--;
        }
    }

    /** A layout of the text at the width, cut to maxLines, ending in "…" when cut short. */
    public static StaticLayout createLayout(CharSequence text, TextPaint paint, int width, int maxLines, boolean ellipsize) {
        CharSequence source = text == null ? "" : text;
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(source, 0, source.length(), paint, Math.max(1, width))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setMaxLines(maxLines);
        if (ellipsize) {
            builder.setEllipsize(TextUtils.TruncateAt.END);
        }
        return builder.build();
    }
}
