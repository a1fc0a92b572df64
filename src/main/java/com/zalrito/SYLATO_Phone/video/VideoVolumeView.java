/*
 * An icon view that shows a volume or mute drawable as its background and changes its visibility
 * through a 300 ms alpha animation. hide, and setAvailable(false), fade it out unless an animation
 * is already running. The available flag decides whether the view is left visible when an
 * animation that targets visibility ends. A PushSettingState event whose name equals
 * boundControllerId, with both enabled and selected false, calls show.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import app.event.PushSettingState;

public class VideoVolumeView extends View {

    private String boundControllerId;

    private boolean available;

    private boolean animating = false;

    public VideoVolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
    }

    private void animateVisibility(final boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Nothing is animated when the view already has the target visibility, for example when
        // hide is called on a view that is already gone.
        if (getVisibility() == visibility) {
            return;
        }

        // Alpha runs from 0 to 1 when the target is visible, and from 1 to 0 otherwise.
        float[] values = new float[]{visible ? 0 : 1, visible ? 1 : 0};
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", values);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                VideoVolumeView.this.animating = true;
                // The view must be visible while the alpha rises for the fade to be seen, but only
                // if it is still available.
                if (visible && available) {
                    VideoVolumeView.this.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The final state is set again at the end, so a view made unavailable during the
                // animation still ends up gone.
                VideoVolumeView.this.setVisibility(visible && available ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(300);
        // Only an animation toward visible waits the extra 300 ms before it starts.
        if (visible) {
            animator.setStartDelay(300);
        }
        animator.start();
    }

    public void hide() {
        if (animating) {
            return;
        }

        animateVisibility(false);
    }

    public void setBoundControllerId(String boundControllerId) {
        this.boundControllerId = boundControllerId;
    }

    public void setVolumeIcon(boolean isVolumn) {
        if (isVolumn) {
            this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_volume));
        } else {
            this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_mute));
        }
    }

    public void onEventMainThread(PushSettingState settingState) {
        if (settingState == null) {
            return;
        }
        // An empty name never matches, so events for other controllers, or events without a name,
        // are ignored.
        if (!TextUtils.isEmpty(settingState.name) && settingState.name.equals(this.boundControllerId)) {
            if (!settingState.enabled && !settingState.selected) {
                this.show();
            }
        }
    }

    public void setAvailable(boolean available) {
        this.available = available;
        if (available) {
            this.show();
        } else {
            this.hide();
        }
    }
}
