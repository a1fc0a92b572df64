/*
 * An avatar image in the like row that carries its own motion: a scale-in animator, a dismiss
 * animator, and slide-right and slide-left view animations, all loaded once when the icon is
 * built. The owning row sets the pending flags and calls bind with a Handler. The next layout pass
 * then starts the matching slide. When the enter animator or a view animation ends, the icon
 * clears all its flags and sends message 444 to that handler, which the row uses to accept clicks
 * again.
 */
package com.zalrito.SYLATO_Phone.view.components.likelist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

public class LikeAvatarIcon extends ImageView {
    public boolean animating;
    int sizeResId;
    /**
     * The row sets these flags before it changes its children: removePending marks an icon on its
     * way out, and the two slide flags choose which slide onLayout starts.
     */
    public boolean removePending;
    public boolean slideRightPending;
    public boolean slideLeftPending;
    /**
     * Property animators; the row sets dismissAnimator's target to this view and starts it when it
     * removes the icon.
     */
    public AnimatorSet dismissAnimator;
    public AnimatorSet enterAnimator;
    private AppLikeListAvatar userData;
    public Animation slideRightAnimation;
    public Animation slideLeftAnimation;
    /**
     * Set by bind. Each end-of-animation message is sent here, and sendToTarget needs a target, so
     * bind must run before any animation can finish.
     */
    Handler handler;
    Context context;

    public LikeAvatarIcon(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context1
     */
    private void init(Context context1) {
        this.context = context1;
        // Each icon inflates its own animator and animation objects, so icons animating at the
        // same time do not share state.
        enterAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.scale_like_avatar);

        dismissAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.dismiss_like_avatar);
        slideRightAnimation = AnimationUtils.loadAnimation(context, R.anim.transx_like_avatar_right);
        slideLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.tranx_like_avatar_left);

        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                slideRightPending = false;
                removePending = false;
                slideLeftPending = false;
                // Message 444 is the only code the row's handler acts on: it makes the like button
                // clickable again and clears busy.
                Message msg = Message.obtain();
                msg.what = 444;
                msg.setTarget(handler);
                msg.sendToTarget();

            }
        });
        // The slide listeners do the same reset as the enter animator, so after either slide the
        // icon is idle and the row is told.
        slideRightAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animating = false;
                slideRightPending = false;
                removePending = false;
                slideLeftPending = false;
                Message msg = Message.obtain();
                msg.what = 444;
                msg.setTarget(handler);
                msg.sendToTarget();
            }
        });
        slideLeftAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                slideRightPending = false;
                removePending = false;
                slideLeftPending = false;
                Message msg = Message.obtain();
                msg.what = 444;
                msg.setTarget(handler);
                msg.sendToTarget();
            }
        });
    }

    /**
     * 绑定，装载图片
     *
     * @param avatarIcon
     */
    public void bind(AppLikeListAvatar avatarIcon, Handler handler) {
        userData = avatarIcon;
        this.handler = handler;
        // A non-empty icon URL is loaded as a circle avatar. Otherwise only the two marker uids
        // get the default circle avatar, sized from sizeResId. Any other entry without an icon
        // keeps whatever image or background it already has.
        if (!TextUtils.isEmpty(userData.getIcon())) {
            DisplayImageOptions options = ImageOptions.circleAvatarOptions(context);
            ImageLoaderHelper.displayImageWithContext(userData.getIcon(), this, options, context);
        } else {
            if (userData.getUid() != null && (userData.getUid().equals(ShowLikeClickedInfoList.PLACEHOLDER_UID) || userData.getUid().equals(ShowLikeClickedInfoList.SELF_UID))) {
                this.setScaleType(ScaleType.FIT_CENTER);
                ImageLoaderHelper.displayCircleAvatar(context, this, null, sizeResId, R.dimen.personal_center_header_space);
            }
        }
    }



    /**
     * View calls this when an Animation started with startAnimation ends, and it repeats the
     * listener's reset, so a finished slide can report 444 from both places.
     */
    @Override
    protected void onAnimationEnd() {
        System.out.println("onAnimationEnd  ================== ");
        super.onAnimationEnd();
        animating = false;
        slideRightPending = false;
        removePending = false;
        slideLeftPending = false;
        Message msg = Message.obtain();
        msg.what = 444;
        msg.setTarget(handler);
        msg.sendToTarget();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Starting the slide here runs it after the new child order has been laid out; the flag is
        // cleared only when the animation ends.
        if (slideRightPending) {
            startAnimation(slideRightAnimation);
        } else if (slideLeftPending) {
            startAnimation(slideLeftAnimation);
        }
    }

    public LikeAvatarIcon(Context context1, AttributeSet attrs) {
        super(context1, attrs);
        init(context1);
    }

    public int getSizeResId() {
        return sizeResId;
    }

    /**
     * bind passes sizeResId to displayCircleAvatar, so it must be set before bind; the row does
     * this for every icon it adds.
     */
    public void setSizeResId(int sizeResId) {
        this.sizeResId = sizeResId;
    }

    public AppLikeListAvatar getUserData() {
        return userData;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
