/*
 * A comment and share button bar that fades in and out with alpha animations. The available flag
 * gates both directions, and the animating flag blocks new requests while one runs. The end
 * callback re-checks available, so turning it off during a fade-in still leaves the view gone.
 * While attached, it listens on EventBus for PushSettingState events that match its bound
 * controller id, and such an event can fade it in.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import de.greenrobot.event.EventBus;
import app.event.PushSettingState;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 短视频评论、分享图标视图
 */
public class VideoCommentShareView extends LinearLayout {
    private View shareButton;
    private View commentButton;

    private boolean available;//是否可用，控制整个视图显示隐藏，有这个变量存在避免触发无效动画
    private boolean animating = false;//是否正处在动画中
    private final int animationDuration = 300;
    private final int animationDelay = 300;
    private String boundControllerId;

    public VideoCommentShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoCommentShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_video_share_comment,this,true);
        commentButton = findViewById(R.id.comment_button);
        shareButton = findViewById(R.id.share_button);
        // Registration happens in onAttachedToWindow. onDetachedFromWindow
        // unregisters and also clears both click listeners.
        available = true;
    }

    private void animateVisibility(final boolean visible){
        final int visibility = getVisibility();
        // If the view is already at the target (VISIBLE to show, GONE to hide) nothing animates;
        // INVISIBLE matches neither, so it always animates.
        if (visibility == (visible ? VISIBLE : GONE)) return;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", visible ? 0.0F : 1.0F, visible ? 1.0F : 0.0F);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // Visibility turns on only when the delayed start fires, and only if still
                // available, so the fade from alpha 0 is what appears.
                if(visible && available) VideoCommentShareView.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                VideoCommentShareView.this.setVisibility(visible && available ? VISIBLE : GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.setDuration(animationDuration);
        // Showing waits 300 ms before its 300 ms fade; hiding starts at once.
        if(visible) objectAnimator.setStartDelay(animationDelay);
        objectAnimator.start();
    }

    public void showAnimated(){
        if(animating) return;
        if(available){
            animateVisibility(true);
        }
    }

    public void hideAnimated(){
        if(available && !animating){
            animateVisibility(false);
        }
    }

    /**
     * 设置按钮监听器
     * @param commentListener 评论按钮点击监听
     * @param shareListener 分享按钮点击监听
     */
    public void setButtonListeners(OnClickListener commentListener,OnClickListener shareListener){
        // Kept in fields so onAttachedToWindow can reattach them after a detach has cleared them.
        this.commentListener = commentListener;
        this.shareListener = shareListener;
        commentButton.setOnClickListener(commentListener);
        shareButton.setOnClickListener(shareListener);
    }

    private OnClickListener commentListener;
    private OnClickListener shareListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        commentButton.setOnClickListener(commentListener);
        shareButton.setOnClickListener(shareListener);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        commentButton.setOnClickListener(null);
        shareButton.setOnClickListener(null);
        EventBus.getDefault().unregister(this);
    }

    public void setBoundControllerId(String boundControllerId) {
        this.boundControllerId = boundControllerId;
    }

    /**
     * EventBus delivers PushSettingState to this method on the main thread because of its name.
     */
    public void onEventMainThread(PushSettingState pushSettingState){
        if(pushSettingState == null) return;
        if(!TextUtils.isEmpty(pushSettingState.name) && pushSettingState.name.equals(boundControllerId)){
            // Only an event for this controller that is neither enabled nor selected shows the
            // bar; no event hides it.
            boolean disable = !pushSettingState.enabled && !pushSettingState.selected;
            if(disable) showAnimated();
        }
    }

    public void setAvailable(boolean available) {
        // The hide starts before the flag is cleared because hideAnimated requires available; the
        // cleared flag then makes the end callback set GONE.
        if(!available) hideAnimated();
        this.available = available;
    }

    /**
     * 正处于主动显示或者隐藏动画过程中
     * @return true:正在进行显示切换
     */
    public boolean isTransitioning(){
        // Reports false while unavailable, even if an animation is running.
        return animating && available;
    }
}
