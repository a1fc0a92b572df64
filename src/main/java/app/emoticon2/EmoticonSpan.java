package app.emoticon2;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class EmoticonSpan extends DynamicDrawableSpan {
    private final Context context;
    private final String source;
    private final TextView textView;
    /**
     * The square side in pixels: the text size, truncated to an int, times the multiplier. It is 0
     * when there is no view.
     */
    private final int size;
    private Drawable drawable;
    private WeakReference<Drawable> drawableRef;

    EmoticonSpan(
            Context context,
            String source,
            @Nullable TextView textView) {
        // With the default 1.25 and a text size of 40.6 px, the size is (int)(40 × 1.25) = 50.
        this(context, source, textView, 1.25F);
    }

    @Override
    public Drawable getDrawable() {
        // Only a successful load sets the field. When the load returns null or throws, the field
        // stays null and the next call tries again.
        if (drawable == null) {
            if (TextUtils.isEmpty(source) || context == null || textView == null) {
                return null;
            }
            if (source.startsWith("inner://")) {
                String placeholder = source.replace("inner://", "");
                int resId = EmoticonUtils.getDrawableId(context, placeholder);
                if (resId == 0) {
                    return null;
                }
                drawable = ContextCompat.getDrawable(context, resId);
                drawable.setBounds(0, 0, size, size);
            } else {
                Uri myUri = null;
                InputStream inputStream = null;
                try {
                    // Any other source is parsed as a Uri and opened through the ContentResolver,
                    // such as the Uri that EmoticonUtils.getEmotionPath returns.
                    myUri = Uri.parse(source);
                    ContentResolver cr = context.getContentResolver();
                    inputStream = cr.openInputStream(myUri);
                    Bitmap bm = BitmapFactory.decodeStream(inputStream);
                    //根据文本高度设置图片大小
                    drawable = new BitmapDrawable(context.getResources(), bm);
                    drawable.setBounds(0, 0, size, size);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Failed to loaded content ");
                    builder.append(myUri);

                }
            }
        }
        return drawable;
    }

    @Override
    public void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint) {
        Drawable b = loadDrawable();
        if (b == null) {
            return;
        }
        canvas.save();
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // This finds the text's vertical center and then moves up by half the drawable's height.
        // For example, with y=100, ascent -40 and descent 10, the center is 100+10-25=85, and a 50
        // px drawable is drawn from 60.
        int transY = y + metricsInt.descent - (metricsInt.descent - metricsInt.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Tries the weak reference first and falls back to getDrawable. That method returns the cached
     * field once a load has succeeded.
     */
    private Drawable loadDrawable() {
        Drawable drawable = null;
        if (drawableRef != null) {
            drawable = drawableRef.get();
        }
        if (drawable == null) {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public int getSize(
            Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fm) {
        Drawable d = loadDrawable();
        if (d == null) {
            // With no drawable, the span still reserves its full size in width so the text does
            // not shift once the image loads.
            return size;
        }
        Rect rect = d.getBounds();
        // The line's metrics are changed so the drawable is centered on the font's center. For
        // example, with ascent -40 and descent 10, centerY is -15, and a 50 px drawable sets
        // ascent to -40 and bottom and descent to 10.
        if (fm != null) {
            Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
            int fontHeight = fmInt.descent - fmInt.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmInt.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The width is the right edge of the bounds, which equals size, because getDrawable always
        // sets the bounds from 0 to size.
        return rect.right;
    }

    public EmoticonSpan(Context context, String source, @Nullable TextView view, float multiplier) {
        // ALIGN_BASELINE is passed to the superclass, but draw and getSize in this class handle
        // the vertical placement.
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        this.context = context;
        this.source = source;
        this.size = view == null ? 0 : (int) ((int) view.getTextSize() * multiplier);
        this.textView = view;
    }

}
