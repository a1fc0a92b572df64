/*
 * An image view with rounded corners that can draw a play flag at its centre and report taps on
 * that flag. setVideo turns the flag on, loading the default play icon unless setFlagResId already
 * supplied a drawable. onDraw paints the flag over the image. onTouchEvent consumes touches while
 * a listener, the video state and a drawable are all present. fixedAspect is forced false in both
 * constructors and on every measure.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

/**
 * Description: 包含视频标志的View
 */

public class FlagImageView extends RoundedImageView {
    private boolean video;//默认不是视频类型
    private FlagClickListener flagClickListener;

    public interface FlagClickListener {
        void onFlagClick();
    }

    private Drawable flagDrawable;

    public FlagClickListener getmOnFlagClickListener() {
        return flagClickListener;
    }

    public FlagImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.fixedAspect = false;
    }

    public FlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fixedAspect = false;
    }

    public void setFlagResId(int resId) {
        this.flagDrawable = ResourcesCompat.getDrawable(getResources(), resId, getContext().getTheme());
    }

    public void setmOnFlagClickListener(FlagClickListener flagClickListener) {
        this.flagClickListener = flagClickListener;
    }

    public void setVideo(boolean video) {
        this.video = video;
        if (video) {
            // setVideo(false) keeps the drawable, and drawFlag then skips it.
            if (this.flagDrawable == null) {
                this.flagDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_video_play_small, getContext().getTheme());
            }
        }
    }

    private void drawFlag(Canvas canvas) {
        if (this.video && this.flagDrawable != null) {
            int width = this.flagDrawable.getIntrinsicWidth();
            int height = this.flagDrawable.getIntrinsicHeight();
            // Centres the drawable. For example, a 200x100 view and a 40x40 drawable give bounds
            // (80, 30, 120, 70). The tap test reuses the bounds from the last draw.
            this.flagDrawable.setBounds(this.getWidth()/2 - (width/2), this.getHeight()/2 - (height/2),
                    this.getWidth()/2 + (width / 2), this.getHeight()/2 + (height/2));
            this.flagDrawable.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawFlag(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fixedAspect = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.flagClickListener != null && this.video && this.flagDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Only an ACTION_UP inside the flag's bounds triggers the listener.
                    if (this.flagDrawable.getBounds() != null && this.flagDrawable.getBounds().contains((int) event.getX(), (int) event.getY())) {
                        this.flagClickListener.onFlagClick();
                    }
                    break;
            }
            // Returns true for every event, so ACTION_UP arrives. The base handling, including
            // normal clicks, is skipped while these conditions hold.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
