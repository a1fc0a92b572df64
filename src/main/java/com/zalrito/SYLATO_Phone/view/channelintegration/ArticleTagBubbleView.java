/*
 * A hint bubble made of an area, a content view and a triangle pointer, shown and hidden by
 * scaling the whole area. showBubble tints the pointer, makes the content dismiss the bubble on a
 * tap, and schedules the grow animation after a one-second delay. hideBubble shrinks the area and
 * only then sets the three views to GONE. cancelBubble drops a pending show and stops any running
 * animation, so a caller leaving the screen should call it.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.zalrito.future.R;

public class ArticleTagBubbleView extends FrameLayout {
    private View bubbleArea;
    private View contentView;
    private ImageView triangleView;
    private Runnable showRunnable;
    /**
     * Delay in milliseconds between showBubble and the start of the grow animation.
     */
    private final int showDelay = 1000; //1000 ms
    public ArticleTagBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * reverse true scales from 0 to 1 on both axes (showing); false scales from 1 to 0 (hiding),
     * over 300 ms. The pivot x is v's x position in the window and the pivot y is bubbleView's top
     * in its parent, both given as absolute pixels.
     */
    private Animation createScaleAnimation(View v, View bubbleView, boolean reverse, Animation.AnimationListener listener) {
        bubbleView.clearAnimation();
        final float from = reverse ? 0.0f : 1.0f;
        final float to = reverse ? 1.0f : 0.0f;
        final float fromHeight = from;
        final float toHeight = to;
        int[] location = new int[2];
        v.getLocationInWindow(location);
        final float vInWindowTop = location[0];
        int[] contentViewPosition = new int[2];
        bubbleView.getLocationInWindow(contentViewPosition);
        float contentTop = bubbleView.getTop();
        final float YPos = contentTop;
        final ScaleAnimation scaleAnimation = new ScaleAnimation(from, to, fromHeight, toHeight, Animation.ABSOLUTE, vInWindowTop, Animation.ABSOLUTE, YPos);
        scaleAnimation.setAnimationListener(listener);
        scaleAnimation.setDuration(300L);
        return scaleAnimation;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.article_tag_bubble_layout, this, true);
        bubbleArea = findViewById(R.id.tag_bubble_area);
        contentView = findViewById(R.id.tag_bubble_content);
        triangleView = findViewById(R.id.tag_bubble_triangle);
    }

    public ArticleTagBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shrinks the area toward the pivot; the views stay visible during the animation and become
     * GONE in onAnimationEnd.
     */
    public void hideBubble() {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bubbleArea.setVisibility(GONE);
                triangleView.setVisibility(GONE);
                contentView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        Animation animation = this.createScaleAnimation(this.triangleView, this.contentView, false, listener);
        bubbleArea.clearAnimation();
        bubbleArea.startAnimation(animation);
    }

    public void showBubble() {
        Drawable triangleDrawable = this.triangleView.getDrawable();
        // Tints the pointer black; SRC_IN keeps the drawable's shape and replaces its colours with
        // the tint.
        DrawableCompat.setTint(triangleDrawable, this.getResources().getColor(R.color.black));
        DrawableCompat.setTintMode(triangleDrawable, PorterDuff.Mode.SRC_IN);
        triangleView.setImageDrawable(triangleDrawable);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBubble();
            }
        });


        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set at the start so the views are seen growing from zero size, and
                // set again at the end.
                bubbleArea.setVisibility(VISIBLE);
                triangleView.setVisibility(VISIBLE);
                contentView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (bubbleArea != null) {
                    bubbleArea.setVisibility(VISIBLE);
                }
                if (triangleView != null) {
                    triangleView.setVisibility(VISIBLE);
                }
                if (contentView != null) {
                    contentView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // The runnable is created on the first call and reused, so it keeps the listener built in
        // that call.
        if (showRunnable == null) {
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    Animation animation = createScaleAnimation(triangleView, contentView, true, listener);
                    bubbleArea.startAnimation(animation);//触发显示动画
                }
            };
        }
        bubbleArea.clearAnimation();
        // Removing first means repeated calls restart the delay instead of queueing several shows.
        bubbleArea.removeCallbacks(showRunnable);
        bubbleArea.postDelayed(showRunnable, showDelay);
    }

    /**
     * Stops both a pending show and a running animation; the views keep their current visibility.
     */
    public void cancelBubble() {
        if (bubbleArea != null) {
            bubbleArea.clearAnimation();
            bubbleArea.removeCallbacks(showRunnable);
        }
    }
}
