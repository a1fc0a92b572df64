/*
 * Plays one floating emoji burst over a live view, with a user's round avatar as the starting
 * picture. show() places the view at a random x and lifts it slightly, then startSunshineAnimation
 * pushes eight coloured rays outward while the avatar grows. startFloatAnimation then shrinks the
 * rays and floats the view up a random path; partway up, the avatar image is swapped for the emoji
 * drawable, and after that the view fades out. Each stage starts from the previous stage's end
 * listener. Most animators are collected in one shared list so release() can cancel them, and
 * setContentWidth/setContentHeight should be called before show() because both bound the path.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.sns.RoundImageDisplayer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.util.BitmapUtils;
import app.util.ImageOptions;
import com.nineoldandroids.view.ViewHelper;
import imageutil.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * 直播emoji头像视图
 */
public class LiveEmojiHeadView extends FrameLayout {

    // view
    private ImageView avatarView;
    // 头像emoji大小
    private int headEmojiSize;
    // emoji大小
    private int emojiSize;
    /**
     * The eight ray views are rotated in 45° steps in initViews. startSunshineAnimation slides
     * each one outward along its own angle, and startFloatAnimation then shrinks them to nothing.
     */
    private View sunshineRay1;
    private View sunshineRay2;
    private View sunshineRay3;
    private View sunshineRay4;
    private View sunshineRay5;
    private View sunshineRay6;
    private View sunshineRay7;
    private View sunshineRay8;
    // 闪光高度
    private int sunshineHeight;
    // anim, 动画列表
    private ArrayList<Animator> animators;
    /**
     * Image loader options: a circular displayer with a placeholder shown both while loading and
     * for an empty URL.
     */
    private DisplayImageOptions displayOptions;
    // 头像URL
    private String iconUrl;
    // 显示的图片
    private Drawable drawable;
    // 宽高
    private int contentWidth;
    /**
     * Vertical room for the float path; it is 0 until setContentHeight is called.
     */
    private int contentHeight;
    /**
     * Set in show() as the start of the first lift, and subtracted from the bounce threshold in
     * the float update.
     */
    private float startOffset;
    // 动画参考高度
    private int height;
    // 是否起跳, 是否淡化
    private boolean bounced, faded;
    /**
     * Called when the float animation ends; release() clears it.
     */
    private OnFinishListener listener;
    // 是否完成, 是否释放
    private boolean finished, released;

    /**
     * Both constructors build the same children through initViews.
     */
    public LiveEmojiHeadView(Context context) {
        super(context);
        initViews();
    }

    public LiveEmojiHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // 随机数
    private Random random;

    /**
     * Order matters here: random must exist before applySunshineColor, and sunshineHeight must be
     * read before getSunshineView sizes the rays. The rays are added before the avatar, so
     * FrameLayout draws the avatar on top of them.
     */
    private void initViews() {
        animators = new ArrayList<Animator>();
        random = new Random();
        // 显示圆形头像的Displayer
        RoundImageDisplayer displayer = new RoundImageDisplayer(getContext());
        displayer.setShape(RoundImageDisplayer.ShapeType.isPersonalCircle);
        displayer.setRadiusResource(R.dimen.setting_user_header_radius);
        displayer.setWhiteWidthResource(R.dimen.setting_user_header_space);
        displayer.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 头像显示类, 图片加载显示类
        displayOptions = ImageOptions.createCircleBuilder()
                .showImageOnLoading(R.drawable.ic_circle_avatar)
                .showImageForEmptyUri(R.drawable.ic_circle_avatar)
                .displayer(displayer)
                .build();
        // 头像emoji大小
        headEmojiSize = getResources().getDimensionPixelOffset(R.dimen.live_emoji_head_emoji_size);
        // 闪光高度
        sunshineHeight = getResources().getDimensionPixelOffset(R.dimen.live_emoji_subshine_height);
        // LayoutParams
        LayoutParams layoutParams = new LayoutParams(headEmojiSize, headEmojiSize);
        // The view itself is a headEmojiSize square pinned to the bottom of its parent;
        // translations then move it from there.
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);
        // 闪光View
        sunshineRay1 = getSunshineView();
        sunshineRay2 = getSunshineView();
        sunshineRay3 = getSunshineView();
        sunshineRay4 = getSunshineView();
        sunshineRay5 = getSunshineView();
        sunshineRay6 = getSunshineView();
        sunshineRay7 = getSunshineView();
        sunshineRay8 = getSunshineView();
        // 应用闪光颜色
        applySunshineColor();
        // 闪光旋转角度
        ViewHelper.setRotation(sunshineRay1, 0F);
        ViewHelper.setRotation(sunshineRay2, 45F);
        ViewHelper.setRotation(sunshineRay3, 90F);
        ViewHelper.setRotation(sunshineRay4, 135F);
        ViewHelper.setRotation(sunshineRay5, 180F);
        ViewHelper.setRotation(sunshineRay6, 225F);
        ViewHelper.setRotation(sunshineRay7, 270F);
        ViewHelper.setRotation(sunshineRay8, 315F);

        // Stays hidden until show() makes it visible.
        avatarView = new ImageView(getContext());
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setVisibility(GONE);
        // emoji尺寸
        emojiSize = getResources().getDimensionPixelOffset(R.dimen.live_emoji_size);
        LayoutParams avatarLayoutParams = new LayoutParams(emojiSize, emojiSize);
        avatarLayoutParams.gravity = Gravity.CENTER;
        addView(avatarView, avatarLayoutParams);
        // 对控件缩放设置
        ViewHelper.setScaleX(avatarView, 0.5F);
        ViewHelper.setScaleY(avatarView, 0.5F);
    }

    /**
     * 加载头像图片
     * @param imageUrl 图片URL
     */
    private void loadAvatar(String imageUrl) {    	
        // An empty or null URL shows the placeholder directly, without calling the loader.
        if (TextUtils.isEmpty(imageUrl)) {
            avatarView.setImageResource(R.drawable.ic_circle_avatar);
            return;
        }
        ImageLoaderHelper.displayImageWithContext(imageUrl, avatarView, displayOptions, getContext());
    }

    /*
     * 显示闪光特效
     * 通过AnimatorSet, 将多个属性动画集合到一起播放, 设置执行时间
     */
    private void startSunshineAnimation(){
    	// 设置显示
        sunshineRay1.setVisibility(VISIBLE);
        sunshineRay2.setVisibility(VISIBLE);
        sunshineRay3.setVisibility(VISIBLE);
        sunshineRay4.setVisibility(VISIBLE);
        sunshineRay5.setVisibility(VISIBLE);
        sunshineRay6.setVisibility(VISIBLE);
        sunshineRay7.setVisibility(VISIBLE);
        sunshineRay8.setVisibility(VISIBLE);
        // 闪光位移距离
        float rayOffset = headEmojiSize / 2F - sunshineHeight / 2F;
        float rayOffset45 = headEmojiSize / 4F + sunshineHeight / 2F;
        // 动画集合类
        final AnimatorSet animatorSet = new AnimatorSet();
        final ArrayList<Animator> animatorList = new ArrayList<Animator>();
        // 闪光上升(上方)
        ValueAnimator rayAnimator1 = ValueAnimator.ofFloat(0F, -rayOffset);
        // Ray 1 (0°) moves straight up, so its target is negative.
        rayAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(sunshineRay1, value);
            }
        });
        // (右上)
        ValueAnimator rayAnimator2 = ValueAnimator.ofFloat(0F, rayOffset45);
        // The same value is applied to X and to -Y, so the ray moves up and right along its 45°
        // line.
        rayAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay2, value);
                ViewHelper.setTranslationY(sunshineRay2, -value);
            }
        });
        // 横向(右)
        ValueAnimator rayAnimator3 = ValueAnimator.ofFloat(0F, rayOffset);
        rayAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay3, value);
            }
        });
        // (右下)
        ValueAnimator rayAnimator4 = ValueAnimator.ofFloat(0F, rayOffset45);
        // Positive X and positive Y move the ray down and right.
        rayAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay4, value);
                ViewHelper.setTranslationY(sunshineRay4, value);
            }
        });
        // 纵向(下)
        ValueAnimator rayAnimator5 = ValueAnimator.ofFloat(0F, rayOffset);
        rayAnimator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(sunshineRay5, value);
            }
        });
        // (左下)
        ValueAnimator rayAnimator6 = ValueAnimator.ofFloat(0F, rayOffset45);
        // Negated X with positive Y moves the ray down and left.
        rayAnimator6.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay6, -value);
                ViewHelper.setTranslationY(sunshineRay6, value);
            }
        });
        // 横向(左)
        ValueAnimator rayAnimator7 = ValueAnimator.ofFloat(0F, -rayOffset);
        rayAnimator7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay7, value);
            }
        });
        // (左上)
        ValueAnimator rayAnimator8 = ValueAnimator.ofFloat(0F, -rayOffset45);
        // Because the value runs to -rayOffset45, using it for both axes moves the ray up and
        // left.
        rayAnimator8.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(sunshineRay8, value);
                ViewHelper.setTranslationY(sunshineRay8, value);
            }
        });
        // 头像由小变大(0.5 -> 1.5)
        ValueAnimator animator = ValueAnimator.ofFloat(0.5F, 1.5F);
        // Grows the avatar from half size to 1.5×; startFloatAnimation later brings it back to 1×.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // x轴和y轴伸缩倍数 0.5 -> 1.5
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setScaleX(avatarView, value);
                ViewHelper.setScaleY(avatarView, value);
            }
        });
        // 动画时间
        rayAnimator1.setDuration(300);
        rayAnimator2.setDuration(300);
        rayAnimator3.setDuration(300);
        rayAnimator4.setDuration(300);
        rayAnimator5.setDuration(300);
        rayAnimator6.setDuration(300);
        rayAnimator7.setDuration(300);
        rayAnimator8.setDuration(300);
        animator.setDuration(300);
        // 加入动画列表
        animatorList.add(rayAnimator1);
        animatorList.add(rayAnimator2);
        animatorList.add(rayAnimator3);
        animatorList.add(rayAnimator4);
        animatorList.add(rayAnimator5);
        animatorList.add(rayAnimator6);
        animatorList.add(rayAnimator7);
        animatorList.add(rayAnimator8);
        animatorList.add(animator);
        // Copied into the shared list so release() can cancel each one.
        animators.addAll(animatorList);
        // 将显示动画集合到一起播放, 动画结束后触发开始浮动动画
        animatorSet.playTogether(animatorList);
        // Only the set's end moves on to the float stage; the cancel and repeat callbacks do
        // nothing.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
            	// 开始浮动动画
                startFloatAnimation();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    // 开始浮动动画
    // 将浮动动画集合到一起播放
    private void startFloatAnimation() {
    	// 闪光缩小
    	// sunshineHeight -> 0
        final ValueAnimator sunshineAnimator = ValueAnimator.ofFloat(sunshineHeight, 0);
        // The value runs from sunshineHeight to 0. Dividing by sunshineHeight gives a scaleY
        // factor from 1 to 0; for example, a value of 10 with a height of 20 gives 0.5.
        sunshineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	// 根据动画数据更新闪光纵向缩放
                float value = (float) animation.getAnimatedValue();
                float alpha = value / sunshineHeight;
                ViewHelper.setScaleY(sunshineRay1, alpha);
                ViewHelper.setScaleY(sunshineRay2, alpha);
                ViewHelper.setScaleY(sunshineRay3, alpha);
                ViewHelper.setScaleY(sunshineRay4, alpha);
                ViewHelper.setScaleY(sunshineRay5, alpha);
                ViewHelper.setScaleY(sunshineRay6, alpha);
                ViewHelper.setScaleY(sunshineRay7, alpha);
                ViewHelper.setScaleY(sunshineRay8, alpha);
            }
        });
        sunshineAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            // 显示完闪光后, 开始浮动特效
            @Override
            public void onAnimationEnd(Animator animation) {
                // This is the translationY left by the lift in show(), so the float path starts
                // where that lift stopped.
                float currentY = ViewHelper.getTranslationY(LiveEmojiHeadView.this);
                // x坐标随机范围
                int moveX = contentWidth - emojiSize * 2;
                // The path starts at the current translation and ends at y = -(contentHeight +
                // round(currentY)). With contentHeight 1500 and currentY -95, that is -1405.
                // PointFEvaluator is given the x range, that vertical span, emojiSize and
                // currentY.
                ValueAnimator animator = ValueAnimator.ofObject(new PointFEvaluator(contentWidth - emojiSize * 2, contentHeight + Math.round(currentY), emojiSize, currentY), new PointF(ViewHelper.getTranslationX(LiveEmojiHeadView.this), currentY), new PointF(emojiSize + random.nextInt(moveX <= 0 ? 1 : moveX), -(contentHeight + Math.round(currentY))));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Stops updating once release() has nulled the avatar or the animator
                        // list.
                        if (avatarView == null || animators == null) {
                            return;
                        }
                        // 更新控件状态
                        PointF pointF = (PointF) animation.getAnimatedValue();
                        float currentY = pointF.y;
                        ViewHelper.setTranslationY(LiveEmojiHeadView.this, currentY);
                        ViewHelper.setTranslationX(LiveEmojiHeadView.this, pointF.x);
                        // 上升到一定高度后起跳并换图
                        if (!bounced && height * 3F / 8 - startOffset <= -Math.round(currentY)) {
                            bounced = true;
                            // Over 500 ms the scale and alpha dip from 1 to 0.5 and back to 1. The
                            // drawable is set on the frames where the value is below 0.7, near the
                            // dip, so the image swap happens while the avatar is small and faint.
                            ValueAnimator animator = ValueAnimator.ofFloat(1F, 0.5F, 1F);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    if (value > 0.3 && value < 0.7) {
                                    	// 设置显示的图片
                                        avatarView.setImageDrawable(drawable);
                                    }
                                    ViewHelper.setScaleX(avatarView, value);
                                    ViewHelper.setScaleY(avatarView, value);
                                    ViewHelper.setAlpha(avatarView, value);
                                }
                            });
                            animator.setDuration(500);
                            // Added to the shared list so release() cancels it too.
                            animators.add(animator);
                            animator.start();
                        }

                        // Fires once, only after the bounce, when the rise passes half of height
                        // (400 px for height 800). It fades the whole view over one second.
                        if (bounced && !faded && Math.abs(currentY) > height / 2F) {
                            faded = true;
                            ValueAnimator animator = ValueAnimator.ofFloat(1F, 0F);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    ViewHelper.setAlpha(LiveEmojiHeadView.this, value);
                                }
                            });
                            animator.setDuration(1000);
                            animator.start();
                        }
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Marks the run done for isFinished() and forces alpha to 0 even if the
                        // fade has not completed. The listener then receives this view.
                        finished = true;
                        ViewHelper.setAlpha(LiveEmojiHeadView.this, 0);
                        if (listener != null) {
                            listener.onFinished(LiveEmojiHeadView.this);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                animators.add(animator);
                // Four seconds for the whole float path.
                animator.setDuration(4000);
                animator.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Shrinks the avatar from 1.5× back to 1× in the same 300 ms as the rays shrink. The float
        // is started by the ray animator's end listener, not by this set.
        ValueAnimator avatarToSmallAnimator = ValueAnimator.ofFloat(1.5F, 1);
        avatarToSmallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setScaleX(avatarView, value);
                ViewHelper.setScaleY(avatarView, value);
            }
        });
        sunshineAnimator.setDuration(300);
        avatarToSmallAnimator.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(sunshineAnimator, avatarToSmallAnimator);
        animators.add(sunshineAnimator);
        animators.add(avatarToSmallAnimator);
        animatorSet.start();
    }


    /**
     * Picks one colour per call and applies it to all eight rays; it runs in initViews and again
     * on each show().
     */
    private void applySunshineColor() {
        int color = getSunshineLineColor();
        sunshineRay1.setBackgroundColor(color);
        sunshineRay2.setBackgroundColor(color);
        sunshineRay3.setBackgroundColor(color);
        sunshineRay4.setBackgroundColor(color);
        sunshineRay5.setBackgroundColor(color);
        sunshineRay6.setBackgroundColor(color);
        sunshineRay7.setBackgroundColor(color);
        sunshineRay8.setBackgroundColor(color);
    }


    private int getSunshineLineColor() {
        // nextInt(2) yields only 0 or 1, so red and blue are equally likely.
        int index = random.nextInt(2);
        switch (index) {
            case 0:
                return ContextCompat.getColor(getContext(), R.color.live_emoji_sunshine_color_red);
            case 1:
                return ContextCompat.getColor(getContext(), R.color.live_emoji_sunshine_color_blue);
            default:
                return ContextCompat.getColor(getContext(), R.color.live_emoji_sunshine_color_red);
        }
    }

    /**
     * 创建一条闪光线
     */
    private View getSunshineView() {
        // Each ray is centred in the view, takes its width from a dimension resource and its
        // height from sunshineHeight, and stays invisible until the burst.
        View view = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.live_emoji_subshine_width), sunshineHeight);
        layoutParams.gravity = Gravity.CENTER;
        addView(view, layoutParams);
        view.setVisibility(INVISIBLE);
        return view;
    }

    /**
     * 释放
     */
    public void release() {
        // Returns early if the view was already released, or if nothing was ever animated (the
        // list stays empty until show() runs); in that case no field is nulled.
        if (released || avatarView == null || animators == null || animators.size() == 0) {
            return;
        }
        released = true;
        // Listeners are removed before cancel(), because cancelling calls onAnimationEnd, which
        // would otherwise start the next stage or report onFinished.
        for (int i = 0; i < animators.size(); i++) {
            Animator animator = animators.get(i);
            if (animator != null) {
            	// 取消动画
                animator.removeAllListeners();
                animator.cancel();
            }
        }
        if (avatarView != null) {
            // Stops any pending avatar load before the image view's bitmap is released.
            ImageLoaderHelper.cancelDisplayTask2(avatarView);
        }
        BitmapUtils.releaseImageView(avatarView, true);
        animators.clear();
        // After this, show(), setSnsUserInfo and loadAvatar would dereference nulled fields, so
        // the view must not be reused once released.
        animators = null;
        drawable = null;
        displayOptions = null;
        random = null;
        listener = null;
        avatarView = null;
        sunshineRay1 = null;
        sunshineRay2 = null;
        sunshineRay3 = null;
        sunshineRay4 = null;
        sunshineRay5 = null;
        sunshineRay6 = null;
        sunshineRay7 = null;
        sunshineRay8 = null;
    }

    /*
     * 显示emoji并开始动画
     */
    public void show(Drawable drawable, int height) {
        // A positive height keeps ceil(height / 4) at 1 or more, which Random.nextInt needs below.
        if (drawable == null || height <= 0) {
            return;
        }
        // 重新随机闪光颜色
        applySunshineColor();
        // Resetting these flags lets a reused view bounce, fade and finish again.
        finished = false;
        faded = false;
        // 高度
        this.height = height;
        this.drawable = drawable;
        bounced = false;
        // 显示头像
        loadAvatar(iconUrl);
        avatarView.setVisibility(VISIBLE);
        ViewHelper.setScaleX(avatarView, 0.5F);
        ViewHelper.setScaleY(avatarView, 0.5F);
        // 设置透明度
        ViewHelper.setAlpha(this, 1F);
        int emojiSize = getResources().getDimensionPixelOffset(R.dimen.live_emoji_size);
        // With headEmojiSize 100 and emojiSize 60, startOffset = 50 - 15 = 35.
        startOffset = headEmojiSize / 2F - emojiSize / 4F;
        // 横向随机位置范围
        int maxX = contentWidth - headEmojiSize;
        // 位置偏移量
        ViewHelper.setTranslationX(this, random.nextInt(maxX <= 0 ? 1 : maxX));
        ViewHelper.setTranslationY(this, 0F);
        // Y轴属性变化动画, 结束后显示闪光特效
        ValueAnimator animator = ValueAnimator.ofFloat(startOffset,
                -random.nextInt((int) Math.ceil(height * 1.0F / 4.0F)) - headEmojiSize / 2F + startOffset);
        // The lift runs from startOffset to -nextInt(ceil(height/4)) - headEmojiSize/2 +
        // startOffset. With height 800 and a draw of 80, that is -80 - 50 + 35 = -95, so the view
        // moves from 35 to -95.
        animators.add(animator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(LiveEmojiHeadView.this, value);
            }
        });
        // The end of the lift starts the ray burst.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startSunshineAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // A quick 100 ms lift before the burst.
        animator.setDuration(100);
        animator.start();
    }

    /**
     * 设置用户信息
     * @param snsUserModel 用户信息
     */
    public void setSnsUserInfo(SnsUserModel snsUserModel) {
        // A null model leaves the previous iconUrl and image unchanged.
        if (snsUserModel == null) {
            return;
        }
        // Kept so show() can restore the avatar on later runs.
        iconUrl = snsUserModel.getIcon();
        loadAvatar(snsUserModel.getIcon());
    }

    /**
     * 是否动画结束
     */
    public boolean isFinished() {
        // Turns true only when the float path ends, and is reset by show().
        return finished;
    }

    /**
     * Should be set before show(); it defaults to 0.
     */
    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    /**
     * Should be set before show(); with 0 the random x ranges collapse and the code falls back to
     * nextInt(1).
     */
    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    /**
     * The listener is told once per completed float; release() clears it.
     */
    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private callback that receives the view whose float animation has ended.
     */
    interface OnFinishListener {
        void onFinished(LiveEmojiHeadView view);
    }
}
