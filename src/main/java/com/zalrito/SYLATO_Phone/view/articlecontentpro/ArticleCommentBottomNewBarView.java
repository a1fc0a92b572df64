/*
 * Bottom bar of the article comment area, holding a comment text field and a send button, which
 * slides in and out by animating translationY between 0 and the bar height. setBarShown records
 * the wanted state and starts an animation. The view is its own animator listener:
 * onAnimationStart and onAnimationEnd track isAnimating, hide the view with GONE after a
 * slide-out, and replay the latest request that arrived during an animation. The text setters
 * render emoji through CommentBuilder, ellipsize the text to the measured width and refresh the
 * pen icon. switchAppSkin recolors the bar for night mode and the immersive color.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import cn.zalrito.future.R;

import com.nineoldandroids.view.ViewHelper;
import app.elders.ElderViewStyler;
import text.TextSizeUtils;

import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;

/**
 * 资讯详情页评论区底部栏。
 */
public class ArticleCommentBottomNewBarView extends ConstraintLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    protected TextView commentContentTv;
    protected TextView commentSendTv;
    private View commentContentDivider, topDivider;
    private View rootView;
    private Guideline leftGuideLine;
    private Guideline rightGuideLine;
    /**
     * 0 means unset, and getImmersiveColor then falls back to the resource color.
     */
    private int immersiveColor;
    private boolean isAnimating = false;

    private boolean animationEnable = false;
    private boolean isShowing = false;
    /** What setBarShown last asked for: a request made while an animation runs is applied when it ends. */
    private boolean shownWanted = false;
    private boolean supportNightModel = true;
    /**
     * 156 is only the starting value. onSizeChanged replaces it with the measured height, which is
     * also how far the bar slides.
     */
    protected int barHeight = 156;

    public ArticleCommentBottomNewBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleCommentBottomNewBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ArticleCommentBottomNewBarView(Context context) {
        super(context);
        init();
    }

    public int getImmersiveColor() {
        return immersiveColor != 0 ? immersiveColor : ContextCompat.getColor(getContext(), R.color.white_template_comment_send_tv_color);
    }

    protected void init() {
        inflate(getContext(), R.layout.article_comment_bottom_new_bar_view_layout, this);
        commentContentTv = findViewById(R.id.comment_content_tv);
        commentContentDivider = findViewById(R.id.comment_content_divider);
        topDivider = findViewById(R.id.top_divider);
        commentSendTv = findViewById(R.id.comment_send_tv);
        leftGuideLine = findViewById(R.id.left_guide_line_v);
        rightGuideLine = findViewById(R.id.right_guide_line_v);
        rootView = findViewById(R.id.root_v);
    }

    public boolean isAnimationEnable() {
        return animationEnable;
    }

    private void ellipsizeView(TextView textView) {
        if (textView == null) {
            return;
        }
        // Cuts the current text to fit the measured width with a trailing ellipsis. It measures
        // with the view's own paint, so the cut matches what is drawn.
        textView.setText(TextUtils.ellipsize(textView.getText(), textView.getPaint(), textView.getMeasuredWidth(), TextUtils.TruncateAt.END));
    }

    /**
     * Ignored while another animation runs, because onAnimationEnd re-applies the latest wanted
     * state. The bar slides from 0 to barHeight, moving down by its own height.
     */
    private void animateHide() {
        if (isAnimating) {
            return;
        }
        isShowing = false;
        ValueAnimator animator = ValueAnimator.ofFloat(0, barHeight);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setDuration(250);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.start();
    }

    private void animateShow() {
        if (isAnimating) {
            return;
        }
        isShowing = true;
        // The view is made visible before the animation starts so the slide-in is drawn. It starts
        // barHeight below its place and moves up to 0.
        setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(barHeight, 0);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setDuration(250);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    private void setCommentSpannableText(@Nullable Spannable spannable) {
        // Setting the text first means a null spannable clears the field before returning.
        commentContentTv.setText(spannable);
        if (spannable == null) {
            return;
        }

        // A hidden field gets the text without ellipsizing.
        if (commentContentTv.getVisibility() != View.VISIBLE) {
            commentContentTv.setText(spannable);
            return;
        }

        // A measured width of 0 means the view has not been laid out yet, so ellipsizing is posted
        // to run after layout.
        if (commentContentTv.getMeasuredWidth() <= 0) {
            commentContentTv.post(new Runnable() {
                @Override
                public void run() {
                    ellipsizeView(commentContentTv);
                }
            });
        } else {
            ellipsizeView(commentContentTv);
        }
    }

    /**
     * 更新文字图标
     */
    public void updateCommentIcon() {
        // When there is text, the pen icon is removed. When the field is empty, the pen icon shows
        // unless the comment_area_show_pen_flag tag holds Boolean true. The padding is applied in
        // either case.
        if (!TextUtils.isEmpty(commentContentTv.getText())) {
            commentContentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            return;
        }
        Object o = commentContentTv.getTag(R.id.comment_area_show_pen_flag);
        boolean isTransparentPan = (o instanceof Boolean && (Boolean) o);
        if (!isTransparentPan) {
            int ic = ElderViewStyler.getPenIconRes();
            Drawable drawable = getResources().getDrawable(ic);
            commentContentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.article_comment_pre_pan_right_margin);
        commentContentTv.setCompoundDrawablePadding(padding);

    }

    public void setCommentText(String commentText) {
        if (TextUtils.isEmpty(commentText)) {
            commentContentTv.setText(commentText);
        } else {
            setCommentSpannableText(CommentBuilder.setEmotionContent(commentContentTv, commentText));
        }
        updateCommentIcon();
    }

    public void setCommentHintText(int resId) {
        commentContentTv.setHint(resId);
    }

    protected void setBarShown(boolean show) {
        shownWanted = show;
        // isShown() also requires every ancestor to be visible. Example: show=true while the bar
        // is already shown does nothing, and show=false while it is GONE does nothing.
        if (show && !isShown()) {
            animateShow();
        } else if (!show && isShown()) {
            animateHide();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        isAnimating = false;
        // Only a finished slide-out leaves the view GONE, so the translated bar takes no space.
        if (!isShowing) {
            setVisibility(GONE);
        }
        // Example: hide is requested, then show is requested during the hide. When the hide ends,
        // isShowing is false and shownWanted is true, so setBarShown(true) starts the slide-in.
        if (shownWanted != isShowing) {
            setBarShown(shownWanted);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A canceled animation does not set GONE and does not replay shownWanted.
        isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        isAnimating = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is the translationY offset in pixels, where 0 is the resting position
        // and barHeight is fully slid out.
        ViewHelper.setTranslationY(ArticleCommentBottomNewBarView.this, (Float) valueAnimator.getAnimatedValue());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the flag so that after the view is attached again it does not ignore show or hide
        // requests.
        isAnimating = false;
        animationEnable = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barHeight = getMeasuredHeight();
    }

    public void setImmersiveColor(int immersiveColor) {
        this.immersiveColor = immersiveColor;
        switchAppSkin();

    }

    public void setIsSupportNightModel(boolean supportNightModel) {
        this.supportNightModel = supportNightModel;
    }

    public void setSendCommentOnClickListener(OnClickListener listener) {
        commentSendTv.setOnClickListener(listener);
    }

    public void switchAppSkin() {
        rootView.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        // Night colors apply only when night mode is supported and the current theme is night. The
        // night branch hides the top divider and leaves commentContentDivider unchanged. The day
        // branch uses the immersive color for the send button.
        if (supportNightModel && AppThemeManager.currentTheme.isNightMode()) {
            commentSendTv.setTextColor(getResources().getColor(R.color.article_item_title_night));
            int color = ContextCompat.getColor(getContext(), R.color.episode_title_night);
            commentContentTv.setHintTextColor(color);
            commentContentTv.setTextColor(ContextCompat.getColor(getContext(), R.color.reply_edit_color));
            topDivider.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            topDivider.setVisibility(View.GONE);
        } else {
            int color = ContextCompat.getColor(getContext(), R.color.sns_comment_send_color);
            commentContentTv.setHintTextColor(color);
            commentContentTv.setTextColor(color);
            commentContentDivider.setBackgroundColor(color);
            int dividerColor = ContextCompat.getColor(getContext(), R.color.divider_color);
            topDivider.setBackgroundColor(dividerColor);
            topDivider.setVisibility(View.VISIBLE);
            commentSendTv.setTextColor(getImmersiveColor());
        }
        // Text size and the pen icon are refreshed after the colors so that a theme switch updates
        // them too.
        TextSizeUtils.applyTextSize(commentContentTv, R.dimen.article_comment_content_text_size);
        updateCommentIcon();
    }

    /**
     * The same margin is applied to both sides, start and end.
     */
    public void setGuideLineMargin(int margin) {
        if (leftGuideLine != null) {
            leftGuideLine.setGuidelineBegin(margin);
        }
        if (rightGuideLine != null) {
            rightGuideLine.setGuidelineEnd(margin);
        }
    }

    public void setCommentSendVVisible(int visible) {
        commentSendTv.setVisibility(visible);
    }

    public void setCommentText(SpannableStringBuilder spannableStringBuilder) {
        // A null builder clears the text, and the emoji rendering and ellipsizing are skipped.
        if (spannableStringBuilder == null) {
            commentContentTv.setText(spannableStringBuilder);
        } else {
            setCommentSpannableText(CommentBuilder.setEmotionContent(commentContentTv, spannableStringBuilder));
        }
        updateCommentIcon();
    }

    public void setTopDividerVisible(final int visible) {
        topDivider.setVisibility(visible);
    }

    public void setAnimationEnable(boolean animationEnable) {
        this.animationEnable = animationEnable;
    }
}
