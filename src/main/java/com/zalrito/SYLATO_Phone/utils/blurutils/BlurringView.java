/*
 * Renders a frosted-glass view. onDraw paints the source view, offset by the difference between
 * the two views' window positions, into a bitmap one eighth the size. It box-blurs that bitmap in
 * place and stretches it over this view before drawing the tint. The small bitmap is kept across
 * frames until its size changes or release recycles it.
 */
package com.zalrito.SYLATO_Phone.utils.blurutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of the part of another view that lies behind it (frosted glass): the
 * other view is drawn small, box-blurred and scaled back up under a light tint.
 */
public class BlurringView extends View {

    /**
     * An 800x400 view blurs a 100x50 bitmap, where the 3-pixel radius covers about 24 screen
     * pixels on each side.
     */
    private static final int DOWNSAMPLE = 8;
    private static final int RADIUS = 3;

    private View blurredView;
    private Bitmap small;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private int overlayColor = 0x66FFFFFF;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View source = blurredView;
        int w = getWidth() / DOWNSAMPLE;
        int h = getHeight() / DOWNSAMPLE;
        // A view under 8 px on either side gives a zero size, so it draws the tint alone.
        if (source != null && w > 0 && h > 0) {
            if (small == null || small.getWidth() != w || small.getHeight() != h) {
                small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            // Wipes the last frame so transparent parts of the source don't show stale pixels.
            small.eraseColor(0);
            Canvas smallCanvas = new Canvas(small);
            int[] mine = new int[2];
            int[] theirs = new int[2];
            getLocationInWindow(mine);
            source.getLocationInWindow(theirs);
            smallCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
            // The translate runs in the source's scale after the scale call; e.g. the source at y
            // 0 and this view at y 200 gives -200, so the source's rows from 200 land at the top.
            smallCanvas.translate(theirs[0] - mine[0], theirs[1] - mine[1]);
            source.draw(smallCanvas);
            boxBlur(small, RADIUS);
            dst.set(0, 0, getWidth(), getHeight());
            // The filtering paint smooths the 8x upscale.
            canvas.drawBitmap(small, null, dst, paint);
        }
        canvas.drawColor(overlayColor);
    }

    /** Two-pass box blur of the bitmap in place. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        // The horizontal pass writes to out and the vertical pass writes back to in, so in holds
        // the finished pixels.
        blurPass(in, out, w, h, radius, true);
        blurPass(out, in, w, h, radius, false);
        bitmap.setPixels(in, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges: at i 0 with radius 3 it covers k 0 to 3 (n
                // 4), and mid-line it covers 7 samples; each channel is averaged with truncating
                // division.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = horizontal ? src[line * w + k] : src[k * w + line];
                    // The unsigned shift keeps alpha from 0 to 255 even though the int's sign bit
                    // is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                dst[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /** Drops the snapshot and the view it was taken from. */
    public void release() {
        // After release, a later setBlurredView and draw create a new bitmap.
        blurredView = null;
        if (small != null) {
            small.recycle();
            small = null;
        }
    }
}
