/*
 * Hosts a post button and three option items (link, image, short article) that fan out from the
 * button with staggered animations and collapse back into it. expand() and collapse() flip the
 * shared expanded flag, swap the button's paint and cancel icons through animateToggleIcons, and
 * run showItem or hideItem on each item; toggle() picks between them and is also wired to the
 * dimmed background. Item resting positions are captured on the first expand, and pending delayed
 * shows and running collapse animators are tracked so a later call can cancel them. release()
 * stops pending work, and switchAppSkin() reapplies day or night drawables whenever it is called.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import cn.zalrito.future.R;

import app.executor.AppSettings;

/**
 *
 * 悬浮发帖按钮区域及其展开/收起动画
 *
 */
public class FlockPostFloatingArea extends ConstraintLayout {
    //按钮区域
    private View linkArea;
    private View imageArea;
    private View shortArticleArea;
    //文字显示区域
    private TextView linkText;
    private TextView imageBtnText;
    private TextView shortArticleBtnText;
    //发表按钮的icon图标区域
    private View linkIcon;
    private View imageBtnIcon;
    private View shortArticleBtnIcon;
    //发贴按钮背景区域
    private View floatingAreaBg;
    private View postBtn;
    //发贴按钮画笔/关闭图标区域
    private View paintIcon;
    private View cancelIcon;

    /**
     * True between expand() and collapse(); it keeps either one from running twice in a row and is
     * the only value carried through saved instance state.
     */
    private boolean expanded = false;


    /**
     * Delayed show steps for the image and short-article items; the same instances are posted and
     * later passed to removeCallbacks, which only removes a callback it can match by identity.
     */
    private Runnable shortArticleRunnable;
    private Runnable imageRunnable;

    /**
     * Layout Y of each item, read on the first expand and reused after that, so offsets are
     * measured from the resting place and not from a mid-animation position; 0 means not yet read.
     */
    private float shortArticleY;
    private float imageY;
    private float linkY;

    /**
     * The current toggle animation; replaced by a new set on every toggle.
     */
    private AnimatorSet menuAnimator;

    /**
     * Collapse animators still owned by each item, cancelled when the item is shown again.
     */
    private final Map<View, Animator[]> hideAnimators = new HashMap<>();

    public FlockPostFloatingArea(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlockPostFloatingArea(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Slides the item down onto the post button's Y while fading it and shrinking its width, then
     * sets it INVISIBLE when the slide ends. The three sets run in parallel with different
     * lengths: scale 130 ms, fade 200 ms, slide 300 ms. They are stored in hideAnimators so a
     * showItem on the same view can stop them.
     */
    private void hideItem(@NonNull final View view){
        //interpolator
        DecelerateInterpolator interpolator =new DecelerateInterpolator(3);
        //translate animation
        ObjectAnimator translateAnim = new ObjectAnimator();
        // Puts the view on a hardware layer only while it slides.
        setHardwareLayerDuringAnimation(translateAnim , view);
        translateAnim.setInterpolator(interpolator);
        translateAnim.setProperty(View.TRANSLATION_Y);
        final AnimatorSet translateAnimSet = new AnimatorSet();
        translateAnimSet.setDuration(300);
        translateAnimSet.play(translateAnim);
        translateAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // INVISIBLE keeps the item's layout slot, so the layout Y cached by expand() stays
                // valid for the next show.
                view.setVisibility(View.INVISIBLE);
            }
        });
        //alpha animation
        ObjectAnimator alphaAnim = new ObjectAnimator();
        alphaAnim.setInterpolator(interpolator);
        alphaAnim.setFloatValues(1f, 0f);
        alphaAnim.setProperty(View.ALPHA);
        //scale animation
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(view,View.SCALE_X,1.0f,0.3f);
        // Pivot at the right edge, so the width shrinks toward the item's right side.
        view.setPivotX(view.getWidth());
        AnimatorSet scaleAnimSet = new AnimatorSet();
        scaleAnimSet.setDuration(130);
        scaleAnimSet.play(scaleAnim);
        AnimatorSet alphAnimSet = new AnimatorSet();
        alphAnimSet.setDuration(200);
        alphAnimSet.play(alphaAnim);
        // Distance from the item's top to the button's top; e.g. item at 900 and button at 1200
        // give 300, so the slide ends 300 px lower, level with the button.
        float offset = postBtn.getY()-view.getY();
        view.setTranslationY(offset);
        view.setAlpha(view.getWidth());
        translateAnim.setFloatValues(0, offset);
        alphaAnim.setTarget(view);
        translateAnim.setTarget(view);
        // Replaces any earlier entry for this view; showItem removes this entry and cancels the
        // three sets.
        hideAnimators.put(view, new Animator[]{alphAnimSet, scaleAnimSet, translateAnimSet});
        alphAnimSet.start();
        scaleAnimSet.start();
        translateAnimSet.start();
    }

    /**
     * Cancels any collapse still running on the view, makes it visible, and plays a 300 ms
     * overshooting slide with a fade-in, plus a 165 ms width grow from the right edge. The offset
     * is the item's resting layout Y captured in expand(), so the slide starts level with the post
     * button and ends at translation 0. Returns early when the post button was not found.
     */
    private void showItem(@NonNull final View view, float offset){
        if (postBtn==null) {
            return;
        }
        view.clearAnimation();
        // Cancelling must come before setVisibility: cancelling an AnimatorSet also fires
        // onAnimationEnd, and hideItem's listener would otherwise set the view INVISIBLE again
        // right after it was made visible.
        Animator[] running = hideAnimators.remove(view);
        if (running != null) {
            for (Animator a : running) {
                a.cancel();
            }
        }
        view.setVisibility(View.VISIBLE);
        //interpolator
        OvershootInterpolator interpolator = new OvershootInterpolator();
        DecelerateInterpolator alphaInterpolator = new DecelerateInterpolator();
        //translate animation
        ObjectAnimator translateAnim = new ObjectAnimator();
        setHardwareLayerDuringAnimation(translateAnim , view);
        translateAnim.setProperty(View.TRANSLATION_Y);
        translateAnim.setInterpolator(interpolator);
        //alpha animation
        ObjectAnimator alphaAnim = new ObjectAnimator();
        alphaAnim.setInterpolator(alphaInterpolator);
        alphaAnim.setFloatValues(0,1);
        alphaAnim.setProperty(View.ALPHA);
        //scale animation
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(view,View.SCALE_X,0.3f,1.0f);
        view.setPivotX(view.getWidth());
        AnimatorSet scaleAnimSet = new AnimatorSet();
        scaleAnimSet.setDuration(165);
        scaleAnimSet.play(scaleAnim);
        AnimatorSet translateAnimSet = new AnimatorSet();
        translateAnimSet.setDuration(300);
        translateAnimSet.play(translateAnim);
        translateAnimSet.play(alphaAnim);
        // Start translation is the gap from the resting Y down to the button; e.g. button at 1200
        // and offset 900 give srcY 300, so the item rises 300 px into place, overshooting a little
        // before settling.
        float srcY = postBtn.getY()-offset;
        view.setTranslationY( 0f );
        view.setAlpha(1.0f);
        translateAnim.setFloatValues(srcY, 0f);
        alphaAnim.setTarget(view);
        translateAnim.setTarget(view);
        scaleAnimSet.start();
        translateAnimSet.start();
    }

    /**
     * Adds a listener that puts the view on a hardware layer when the animator starts and drops
     * the layer when it ends.
     */
    private void setHardwareLayerDuringAnimation(@NonNull Animator animator, @NonNull final View view) {
        Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
        };
        animator.addListener(listener);
    }

    /**
     * Animates the post button between its two looks. show=true (collapse) brings the paint icon
     * back and fades the cancel icon and dimmed background out. show=false (expand) does the
     * reverse. The running 500 ms set is cancelled and replaced by a new one on each call.
     */
    private void animateToggleIcons(boolean show){
        if (paintIcon==null || cancelIcon==null || floatingAreaBg==null){
            return;
        }
        OvershootInterpolator interpolator = new OvershootInterpolator();
        if (menuAnimator !=null){
            menuAnimator.cancel();
        }
        menuAnimator = new AnimatorSet();
        menuAnimator.setDuration(500);
        // Visibility changes up front, not when the set ends, so the background shows before its
        // fade-in, and on collapse it disappears and stops taking clicks at once.
        if (floatingAreaBg!=null){
            floatingAreaBg.setVisibility(show?GONE:VISIBLE);
        }

        if (!show){
            ObjectAnimator rotPaintViewAnim = ObjectAnimator.ofFloat(paintIcon,View.ROTATION,0.0f,90.0f);
            ObjectAnimator rotCancelViewAnim = ObjectAnimator.ofFloat(cancelIcon,View.ROTATION,0.0f,90.0f);

            ObjectAnimator alphaAnimPaint = ObjectAnimator.ofFloat(paintIcon,View.ALPHA,1.0f,0.0f);
            ObjectAnimator alphaAnimClose = ObjectAnimator.ofFloat(cancelIcon,View.ALPHA,0.0f,1.0f);
            ObjectAnimator alphAnimBg = ObjectAnimator.ofFloat(floatingAreaBg,View.ALPHA,0.0f,1.0f);

            menuAnimator.cancel();
            menuAnimator.play( rotPaintViewAnim );
            menuAnimator.play( rotCancelViewAnim );
            menuAnimator.play( alphaAnimPaint );
            menuAnimator.play( alphaAnimClose );
            menuAnimator.play( alphAnimBg );
        } else {
            ObjectAnimator rotPaintViewAnim = ObjectAnimator.ofFloat(paintIcon,View.ROTATION,90.0f,-0.0f);
            ObjectAnimator rotCancelViewAnim = ObjectAnimator.ofFloat(cancelIcon,View.ROTATION,90.0f,-0.0f);

            ObjectAnimator alphaAnimPaint = ObjectAnimator.ofFloat(paintIcon,View.ALPHA,0.0f,1.0f);
            ObjectAnimator alphaAnimClose = ObjectAnimator.ofFloat(cancelIcon,View.ALPHA,1.0f,0.0f);
            ObjectAnimator alphAnimBg = ObjectAnimator.ofFloat(floatingAreaBg,View.ALPHA,1.0f,0.0f);

            menuAnimator.cancel();
            menuAnimator.play( rotPaintViewAnim );
            menuAnimator.play( rotCancelViewAnim );
            menuAnimator.play( alphaAnimPaint );
            menuAnimator.play( alphaAnimClose );
            menuAnimator.play( alphAnimBg );
        }
        // The overshoot applies to every child animator, so the rotations pass slightly beyond 90
        // or 0 degrees before settling.
        menuAnimator.setInterpolator( interpolator );
        menuAnimator.start();
    }

    private void initViews(@NonNull Context context) {
        // Inflates the layout straight into this ConstraintLayout, so every findViewById below
        // searches its own children.
        inflate(context, R.layout.flock_post_floating_area_layout,this);
        postBtn = findViewById(R.id.flock_post_btn);
        paintIcon = findViewById(R.id.flock_post_paint_icon);
        cancelIcon = findViewById(R.id.flock_post_cancel_icon);
        floatingAreaBg = findViewById(R.id.flock_floating_area_bg);
        shortArticleArea = findViewById(R.id.flock_post_short_article_area);
        imageArea = findViewById(R.id.flock_post_image_area);
        linkArea = findViewById(R.id.flock_post_link_area);
        shortArticleBtnText = (TextView)findViewById(R.id.flock_post_short_article_btn_text);
        shortArticleBtnIcon = findViewById(R.id.flock_post_short_article_btn_icon);
        imageBtnText = (TextView)findViewById(R.id.flock_post_image_btn_text);
        imageBtnIcon = findViewById(R.id.flock_post_image_btn_icon);
        linkText = (TextView)findViewById(R.id.flock_post_link_text);
        linkIcon = findViewById(R.id.flock_post_link_icon);
        // Tapping the dimmed background closes the expanded menu through toggle().
        floatingAreaBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
        // Built once and reused, because collapse() and release() must hand the very same
        // instances to removeCallbacks.
        shortArticleRunnable = new Runnable() {
            @Override
            public void run() {
                if (shortArticleArea !=null){
                    showItem(shortArticleArea, shortArticleY);
                }
            }
        };
        imageRunnable = new Runnable() {
            @Override
            public void run() {
                if (imageArea !=null){
                    showItem(imageArea, imageY);
                }
            }
        };
    }

    /**
     * Returns the cached view, looking it up by id again if the field is still null; the three
     * item getters below follow the same pattern.
     */
    @NonNull
    public View getPostBtn() {
        if (postBtn==null) {
            postBtn = findViewById(R.id.flock_post_btn);
        }
        return postBtn;
    }

    @NonNull
    public View getPostImageBtn() {
        if (imageArea==null) {
            imageArea = findViewById(R.id.flock_post_image_area);
        }
        return imageArea;
    }

    @NonNull
    public View getPostLinkBtn() {
        if (linkArea==null) {
            linkArea = findViewById(R.id.flock_post_link_area);
        }
        return linkArea;
    }

    public @NonNull
    View getPostShortArticleBtn() {
        if (shortArticleArea==null) {
            shortArticleArea = findViewById(R.id.flock_post_short_article_area);
        }
        return shortArticleArea;
    }

    /**
     * Does nothing unless all three items were found and the menu is currently expanded.
     */
    public void collapse() {
        if (linkArea ==null || imageArea ==null || shortArticleArea ==null){
            return;
        }
        if (expanded) {
            expanded = false;
            // Drops item shows still waiting on their 30 or 60 ms delay, so an item cannot appear
            // after the collapse has started.
            shortArticleArea.removeCallbacks(shortArticleRunnable);
            imageArea.removeCallbacks(imageRunnable);
            animateToggleIcons(true);
            hideItem(linkArea);
            hideItem(imageArea);
            hideItem(shortArticleArea);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only the expanded flag is restored; no animation is replayed here.
        if (state instanceof FlockAnimationSaveState) {
            FlockAnimationSaveState s = (FlockAnimationSaveState) state;
            this.expanded = s.expanded;
            super.onRestoreInstanceState(s.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parentState = super.onSaveInstanceState();
        // Wraps the parent state together with the expanded flag, which onRestoreInstanceState
        // reads back.
        FlockAnimationSaveState saveState = new FlockAnimationSaveState(parentState);
        saveState.expanded = this.expanded;
        return saveState;
    }


    public void expand() {
        if (linkArea ==null || imageArea ==null || shortArticleArea ==null){
            return;
        }
        if (!expanded) {
            animateToggleIcons(false);
            expanded = true;
            // A position is read only while its field is still 0, which in practice is the first
            // expand before any translation; later calls reuse it because an item may then be
            // mid-animation.
            if (shortArticleY==0) {
                shortArticleY = shortArticleArea.getY();
            }
            if (imageY==0) {
                imageY = imageArea.getY();
            }
            if (linkY==0) {
                linkY = linkArea.getY();
            }
            // The link item shows at once, the image item after 30 ms and the short article after
            // 60 ms, giving a staggered fan-out.
            showItem(linkArea, linkY);
            // These null checks matter after release() has cleared the runnables; an expand then
            // shows only the link item.
            if (imageArea !=null && imageRunnable !=null) {
                imageArea.postDelayed(imageRunnable, 30);
            }
            if (shortArticleArea !=null && shortArticleRunnable !=null){
                shortArticleArea.postDelayed(shortArticleRunnable, 60);
            }
        }
    }


    /**
     * Chooses collapse or expand from the current flag; this is what the background click calls.
     */
    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * Removes pending delayed shows, cancels the icon animation and clears the runnables and the
     * animator set.
     */
    public void release(){
        if (shortArticleRunnable!=null && shortArticleArea!=null) {
            shortArticleArea.removeCallbacks(shortArticleRunnable);
        }
        shortArticleRunnable = null;
        if (imageRunnable!=null && imageArea!=null) {
            imageArea.removeCallbacks(imageRunnable);
        }
        imageRunnable = null;
        if (menuAnimator!=null) {
            menuAnimator.cancel();
        }
        menuAnimator = null;
    }

    /**
     * Reads the night-mode flag on every call and sets the matching night or day drawable on the
     * background, the post button, its two icons, the three item areas and their icons; item
     * labels become white by day and take a color resource by night.
     */
    public void switchAppSkin() {
        boolean nbMode = AppSettings.isNightModel(getContext());
        if (floatingAreaBg!=null) {
            floatingAreaBg.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_floating_night_bg) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_floating_bg));
        }
        if (postBtn!=null) {
            postBtn.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_floating_write_night_btn) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_floating_write_btn));
        }
        if (shortArticleArea!=null) {
            shortArticleArea.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_night_shape) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_shape));
        }
        if (imageArea!=null) {
            imageArea.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_night_shape) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_shape));
        }
        if (linkArea!=null) {
            linkArea.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_night_shape) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_image_btn_shape));
        }
        if (paintIcon!=null) {
            paintIcon.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_write_icon_night_paint) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_write_icon_paint));
        }
        if (cancelIcon!=null) {
            cancelIcon.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_write_icon_night_cancel) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_write_icon_cancel));
        }
        if (shortArticleBtnIcon!=null) {
            shortArticleBtnIcon.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.mipmap.icon_flock_float_btn_night_short_article) : ContextCompat.getDrawable(getContext(), R.mipmap.icon_flock_float_btn_short_article));
        }
        if (imageBtnIcon!=null) {
            imageBtnIcon.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.mipmap.icon_flock_float_btn_night_rich) : ContextCompat.getDrawable(getContext(), R.mipmap.icon_flock_float_btn_rich));
        }
        if (linkIcon!=null) {
            linkIcon.setBackground(nbMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_post_link_night_icon) : ContextCompat.getDrawable(getContext(), R.drawable.flock_post_link_white_icon));
        }
        if (shortArticleBtnText!=null) {
            shortArticleBtnText.setTextColor(nbMode ? ContextCompat.getColor(getContext(), R.color.flock_post_btn_night_color) : Color.WHITE);
        }
        if (imageBtnText!=null) {
            imageBtnText.setTextColor(nbMode ? ContextCompat.getColor(getContext(), R.color.flock_post_btn_night_color) : Color.WHITE);
        }
        if (linkText!=null) {
            linkText.setTextColor(nbMode ? ContextCompat.getColor(getContext(), R.color.flock_post_btn_night_color) : Color.WHITE);
        }
    }
}
