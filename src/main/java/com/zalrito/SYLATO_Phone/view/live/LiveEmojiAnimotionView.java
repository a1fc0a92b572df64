/*
 * A single emoji image that floats from a random point on the bottom edge of its content area to a
 * random point on the top edge over eight seconds, growing and fading as it goes. The owner must
 * set the content width and height before the first playAnimation, because the evaluator and the
 * start and end points read them then. The first play builds one ValueAnimator with its listeners.
 * Later plays only swap in new endpoints and restart it, so one view can be pooled and replayed.
 * The finished flag and the listener callback report when a run has ended.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import com.nineoldandroids.view.ViewHelper;

import java.util.Random;

@SuppressLint("AppCompatCustomView")
public class LiveEmojiAnimotionView extends ImageView {

    /**
     * Side length in pixels of the square view; twice this value is the horizontal margin kept
     * from each edge and is also passed to the evaluator.
     */
    private int startSize;
    private Random random;
    /**
     * Start and end points are single objects that are mutated on every play rather than
     * reallocated.
     */
    private PointF startPoint;
    private PointF endPoint;
    private EmojiAnimationListener listener;
    /**
     * Size of the travel area; y runs from contentHeight at the start to 0 at the end.
     */
    private int contentHeight;
    private int contentWidth;
    private PointFEvaluator evaluator;
    private ValueAnimator animator;
    /**
     * False from the moment a run starts until it ends; the owner checks it before pooling the
     * view.
     */
    private boolean finished;

    public LiveEmojiAnimotionView(Context context) {
        super(context);

        init();
    }

    public LiveEmojiAnimotionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        startSize = getResources().getDimensionPixelOffset(R.dimen.live_emoji_animation_start_size);
        random = new Random();
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view is laid out at the parent's origin at this fixed size, and its position on
        // screen comes only from translation.
        setLayoutParams(new FrameLayout.LayoutParams(startSize, startSize));
    }

    /**
     * Picks x uniformly in [margin, margin + bound) on the top edge, where bound is the width
     * minus both margins. Example: startSize 40 and width 1080 give margin 80 and bound 920, so x
     * falls in [80, 1000). When the width leaves no room, bound falls back to 1 and x is always
     * the margin.
     */
    private PointF getRandomEndPoint() {
        int margin = startSize * 2;
        int bound = contentWidth - (margin * 2);
        if (endPoint == null) {
            endPoint = new PointF(margin + random.nextInt((bound > 0 ? bound : 1)), 0);
        }
        endPoint.set(margin + random.nextInt((bound > 0 ? bound : 1)), 0);
        return endPoint;
    }

    /**
     * Uses the same x rule as the end point, but on the bottom edge at y = contentHeight.
     */
    private PointF getRandomStartPoint() {

        int margin = startSize * 2;
        int bound = contentWidth - (margin * 2);
        if (startPoint == null) {
            startPoint = new PointF(margin + random.nextInt((bound > 0 ? bound : 1)), contentHeight);
        }
        startPoint.set(margin + random.nextInt((bound > 0 ? bound : 1)), contentHeight);
        return startPoint;
    }

    public void playAnimation() {

        // Clears translation left over from a previous run so the view starts again from its
        // layout origin.
        ViewHelper.setTranslationX(this, 0);
        ViewHelper.setTranslationY(this, 0);
        if (evaluator == null) {
            // Created once with the sizes current at the first play, so later changes to the
            // content width or height do not reach it.
            evaluator = new PointFEvaluator(contentWidth, contentHeight, startSize * 2, 0);
        }
        if (animator == null) {
            animator = ValueAnimator.ofObject(evaluator, getRandomStartPoint(), getRandomEndPoint());
            animator.setDuration(8000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    PointF currentValue = (PointF) animation.getAnimatedValue();
                    ViewHelper.setTranslationX(LiveEmojiAnimotionView.this, currentValue.x);
                    ViewHelper.setTranslationY(LiveEmojiAnimotionView.this, currentValue.y);
                    float alpha = 1;
                    // In the upper half the fraction 2y/H fades the view to invisible at the top.
                    // Example: H 1000 and y 250 give 0.5, so the alpha is 0.5 and the scale is
                    // 1.5.
                    if (currentValue.y < contentHeight / 2) {
                        alpha = currentValue.y * 2 * 1f / contentHeight;
                        ViewHelper.setAlpha(LiveEmojiAnimotionView.this, alpha);
                        alpha = currentValue.y * 2 * 1f / contentHeight;
                    } else {
                        // In the lower half the value rises from 0 at the bottom to 1 at
                        // mid-height and feeds only the scale; the view's alpha stays as the run
                        // start set it.
                        alpha = 1 - (currentValue.y * 2 - contentHeight) * 1f / contentHeight;
                    }
                    // Scale peaks at 2 at mid-height and is 1 at both ends.
                    float scale = 1 + alpha;
                    ViewHelper.setScaleX(LiveEmojiAnimotionView.this, scale);
                    ViewHelper.setScaleY(LiveEmojiAnimotionView.this, scale);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // A pooled view keeps the scale and alpha from its last frame, so both are
                    // reset before the new run.
                    finished = false;
                    ViewHelper.setScaleX(LiveEmojiAnimotionView.this, 1);
                    ViewHelper.setScaleY(LiveEmojiAnimotionView.this, 1);
                    ViewHelper.setAlpha(LiveEmojiAnimotionView.this, 1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // The listener may pool this view now; isFinished lets it tell a completed run
                    // from an active one.
                    finished = true;
                    if (listener != null) {
                        listener.onAnimationFinished(LiveEmojiAnimotionView.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Every play, the first included, draws fresh endpoints before the reused animator starts.
        animator.setObjectValues(getRandomStartPoint(), getRandomEndPoint());
        animator.start();
    }

    public boolean isFinished() {
        return finished;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setListener(EmojiAnimationListener listener) {
        this.listener = listener;
    }

    public interface EmojiAnimationListener {
        void onAnimationFinished(LiveEmojiAnimotionView emojiAnimotionView);
    }


}
