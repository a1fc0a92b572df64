package span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.DensityUtils;

/**
 * Draws a quote mark picture in place of the character it covers (a full-width space at either
 * end of a quoted comment). The picture is as tall as the text and keeps its aspect ratio;
 * spacingDp leaves that much room on each side of it.
 */
public class QuoteSpan extends ReplacementSpan {

    private final Drawable drawable;
    private final int spacing;

    public QuoteSpan(Context context, int drawableRes, int spacingDp) {
        this.drawable = drawableRes != 0 ? ContextCompat.getDrawable(context, drawableRes) : null;
        this.spacing = DensityUtils.dpToPx(context, spacingDp);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            // The line keeps the height of the text around it.
            paint.getFontMetricsInt(fm);
        }
        return drawableWidth(paint) + spacing * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (drawable == null) {
            return;
        }
        int height = drawableHeight(paint);
        int width = drawableWidth(paint);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Centred on the text: halfway between its ascent and descent.
        int centerY = y + (metrics.ascent + metrics.descent) / 2;
        int left = (int) x + spacing;
        int topY = centerY - height / 2;
        drawable.setBounds(left, topY, left + width, topY + height);
        drawable.draw(canvas);
    }

    private int drawableHeight(Paint paint) {
        return Math.round(paint.getTextSize());
    }

    private int drawableWidth(Paint paint) {
        if (drawable == null) {
            return 0;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int height = drawableHeight(paint);
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return height;
        }
        return Math.round(intrinsicWidth * height / (float) intrinsicHeight);
    }
}
