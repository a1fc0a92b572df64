package ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import app.util.StaticLayoutFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Draws a 630×504 cover. When content is empty, the input image is shown under a title row and
 * footers. Otherwise text content takes the image's place.
 */
public class CoverTextTransformation extends BitmapTransformation {
    @NonNull
    private String title;
    @NonNull
    private String subtitle;
    @NonNull
    private String leftFooter;
    @NonNull
    private String rightFooter;
    @NonNull
    private String content;
    private int textColor;
    private float cornerRadius = 0f;
    private Typeface typeface;

    public CoverTextTransformation(@NonNull String title, @NonNull String subtitle, @NonNull String leftFooter, @NonNull String rightFooter, @NonNull String content, Typeface typeface, int textColor) {
        this.title = title;
        this.subtitle = subtitle;
        this.leftFooter = leftFooter;
        this.rightFooter = rightFooter;
        this.textColor = textColor;
        this.typeface = typeface;
        this.content = content;
    }

    private void drawTexts(@NonNull Canvas canvas) {
        final int titleTextSize = 30;
        final int width = 630;
        final int height = 504;
        final int leftMargin = 0;
        final int rightMargin = 18;
        TextPaint textPaint = this.createTextPaint(titleTextSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // A baseline at descent minus ascent keeps the tallest glyphs below the top edge.
        float baseLineY = fontMetrics.descent - fontMetrics.ascent;
        canvas.drawText(this.title, leftMargin, baseLineY, textPaint);
        // The subtitle starts 18 px after the title. Each character width is rounded up before
        // summing, so the gap is never narrower than the drawn title.
        int subTitleStart = this.measureTextWidth(textPaint, this.title) + rightMargin;
        canvas.drawText(this.subtitle, subTitleStart, baseLineY, textPaint);
        // The footer baseline sits fontMetrics.bottom above the bottom edge, so descenders stay
        // inside the 504 px height.
        float footerGraphicY = height - fontMetrics.bottom;
        canvas.drawText(this.leftFooter, leftMargin, footerGraphicY, textPaint);
        // Right alignment at x 630 makes the right footer end at the bitmap's right edge.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(this.rightFooter, width, footerGraphicY, textPaint);
    }

    @NonNull
    private TextPaint createTextPaint(float textSize) {
        final TextPaint textPaint = new TextPaint();
        textPaint.setColor(this.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        return textPaint;
    }

    private int measureTextWidth(Paint textPaint, String text) {
        // Null or empty text measures as 0.
        if (text != null && text.length() > 0) {
            int length = text.length();
            float[] widths = new float[length];
            textPaint.getTextWidths(text, widths);

            int sum = 0;
            for (int i = 0; i < length; i++) {
                sum += (int) Math.ceil(widths[i]);
            }
            return sum;
        }
        return 0;
    }

    /**
     * The output is width×height. Because of CLAMP, pixels beyond the input's edges repeat its
     * last row and column.
     */
    private Bitmap cropRoundedBitmap(@NonNull BitmapPool pool, @NonNull Bitmap inputBitmap, int width, int height) {
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(inputBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, width, height);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        return result;
    }

    @NonNull
    private Bitmap drawTextCover(@NonNull BitmapPool pool, String content) {
        final int width = 630;
        final int height = 504;
        final int textContentYOffset = 123;
        final int textLineSpace = 5;
        final int textContentSize = 36;
        // RGB_565 suffices because this cover is painted on an opaque white background.
        Bitmap outputBitmap = pool.get(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawColor(Color.WHITE);
        drawTexts(canvas);
        TextPaint textPaint = createTextPaint(textContentSize);
        // Content spans the full 630 px width with a 1.3 spacing multiplier plus 5 px, starting
        // 123 px down below the title row. A null layout leaves only the title and footers.
        StaticLayout layout = StaticLayoutFactory.createStaticLayout(content, textPaint, width, 1.3f, textLineSpace);
        if (layout != null) {
            canvas.save();
            canvas.translate(0, textContentYOffset);
            layout.draw(canvas);
            canvas.restore();
        }
        return outputBitmap;
    }

    @NonNull
    private Bitmap drawImageCover(@NonNull BitmapPool pool, @NonNull Bitmap roundBitmap) {
        final float topMargin = 66f;
        final float leftMargin = 0;
        final int width = 630;
        final int height = 504;
        Bitmap outputBitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The image sits 66 px from the top. The texts are drawn afterwards, so they paint over
        // it.
        canvas.drawBitmap(roundBitmap, leftMargin, topMargin, paint);
        drawTexts(canvas);

        return outputBitmap;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap inputBitmap, int width, int height) {
        Bitmap result = null;
        // The requested width and height only matter on the image path. The text path always
        // returns 630×504.
        if (TextUtils.isEmpty(content)) {
            Bitmap roundBitmap = this.cropRoundedBitmap(pool, inputBitmap, width, height);

            if (roundBitmap != null) {
                result = this.drawImageCover(pool, roundBitmap);
            }
        } else {
            result = this.drawTextCover(pool, content);
        }

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds the class name, the texts and the text color, so covers with different
        // texts get distinct disk cache keys.
        String key = getClass().getName() + '\u0000' + title + '\u0000' + subtitle + '\u0000' + leftFooter
                + '\u0000' + rightFooter + '\u0000' + content + '\u0000' + textColor;
        messageDigest.update(key.getBytes(Key.CHARSET));
    }
}
