/*
 * Draws one bitmap, scaled to fit and centred inside a rectangle that a 300 ms ValueAnimator moves
 * between two rectangles in this view's own coordinates. The source rectangle is the source
 * ImageView's window position taken relative to this view, or this view less bottomMargin when the
 * source has no width yet; the page rectangle is the fake view's size, or this view's. Bitmap,
 * source and fake view should be set before a run starts, and starting a new run cancels the one
 * in progress.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * Flies a picture between its place on the page (the source image) and the whole page (the
 * "fake" view's bounds): animateFromFake zooms it from its place to the full page, animateToFake
 * back; the listener hears start and end with isFake telling whether it returns to its place.
 */
public class TransitionView extends View {

    /** Hears the flight of the picture. */
    public interface TransitionListener {
        void onTransitionStart(boolean isFake);

        void onTransitionEnd(boolean isFake);
    }

    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when it is drawn at a size other than its own.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF from = new RectF();
    private final RectF to = new RectF();
    /**
     * Rectangle drawn in the current frame, blended between from and to; it is empty until the
     * first run, so nothing is drawn before then.
     */
    private final RectF current = new RectF();
    private View fakeView;
    private ImageView source;
    private Bitmap bitmap;
    private int bottomMargin;
    private TransitionListener listener;
    private ValueAnimator animator;

    public TransitionView(Context context) {
        super(context);
    }

    public void setFakeView(View fakeView) {
        this.fakeView = fakeView;
    }

    public void setIPictureAnimating(TransitionListener listener) {
        this.listener = listener;
    }

    public void setImageSource(ImageView source) {
        this.source = source;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Height of the page part below the picture's area, used when the source is not laid out. */
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void animateFromFake() {
        run(sourceRect(), pageRect(), false);
    }

    public void animateToFake() {
        run(pageRect(), sourceRect(), true);
    }

    private RectF pageRect() {
        // The fake view counts only once it has a width, otherwise this view's size is used;
        // either way the rectangle starts at 0,0.
        View page = fakeView != null && fakeView.getWidth() > 0 ? fakeView : this;
        return new RectF(0, 0, page.getWidth(), page.getHeight());
    }

    private RectF sourceRect() {
        // A source without a width gives this view's area less the bottom margin: a 1080x1920 view
        // with bottomMargin 200 yields 0,0,1080,1720, and Math.max keeps the height at 0 if the
        // margin is taller than the view.
        if (source == null || source.getWidth() == 0) {
            return new RectF(0, 0, getWidth(), Math.max(0, getHeight() - bottomMargin));
        }
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        source.getLocationInWindow(theirs);
        // Subtracting the two window positions puts the rectangle in this view's coordinates: a
        // source at window 40,500 over this view at 0,100 gives left 40, top 400.
        float left = theirs[0] - mine[0];
        float top = theirs[1] - mine[1];
        return new RectF(left, top, left + source.getWidth(), top + source.getHeight());
    }

    private void run(RectF start, RectF end, final boolean isFake) {
        // Cancelling makes ValueAnimator call onAnimationEnd, so the earlier run still reports its
        // end before the new run reports its start.
        if (animator != null) {
            animator.cancel();
        }
        from.set(start);
        to.set(end);
        // current starts at the start rectangle so frames drawn before the first update already
        // show the picture in its starting place.
        current.set(start);
        if (listener != null) {
            listener.onTransitionStart(isFake);
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Each edge moves linearly with f: at f 0.5, a left edge going from 40 to 0 is at
                // 20.
                current.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onTransitionEnd(isFake);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn on a Canvas without an exception, and an empty
        // rectangle leaves nothing to fill.
        if (bitmap == null || bitmap.isRecycled() || current.isEmpty()) {
            return;
        }
        // The smaller of the two ratios keeps the aspect: a 1000x500 bitmap in a 500x500 rectangle
        // gets scale 0.5 and is drawn 500x250, its top 125 above the rectangle's centre.
        float scale = Math.min(current.width() / bitmap.getWidth(), current.height() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = current.centerX() - w / 2f;
        float top = current.centerY() - h / 2f;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
    }
}
