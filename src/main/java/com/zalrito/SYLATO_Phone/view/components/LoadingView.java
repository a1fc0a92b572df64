/*
 * Shows a loading message next to an image that spins without end, inflating its content from a
 * layout and adding it as the only child. The spin starts from the constructor, so the view is
 * animating as soon as it is built. Background and text colour are chosen once from the night-mode
 * setting during construction, so a later theme change is not picked up by an existing instance.
 * setLoadingText only swaps the message text.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;
import app.executor.AppSettings;

/**
 * <P>
 * Description:加载loading界面
 * </P>
 */

public class LoadingView extends LinearLayout {
    private TextView messageText = null;
    private ImageView loadingImage = null;
    private RotateAnimation rotateAnimation = null; // 设置动画
    private View rootView = null;
    private Paint paint = null;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so layout attributes on the layout's root element are not
        // applied and addView below gives it default LinearLayout params.
        rootView = inflater.inflate(R.layout.loading_component, null);
        messageText = (TextView) rootView.findViewById(R.id.msgtext);
        loadingImage = (ImageView) rootView.findViewById(R.id.msgload);
        addView(rootView);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(205, 205, 205));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        // Must come after loadingImage is looked up, because startRotateAnimation attaches the
        // animation to it.
        startRotateAnimation();
        if (AppSettings.isNightModel(getContext())) {
            setBackgroundResource(R.color.article_item_bg_night);
            messageText.setTextColor(context.getResources().getColor(R.color.weibo_name_night));
        } else {
            setBackgroundResource(R.color.white);
            messageText.setTextColor(context.getResources().getColor(R.color.weibo_name));
        }
    }


    public void startRotateAnimation() {
        // Pivots of 0.5 relative to the image itself make it turn about its own centre, from 0 to
        // 360 degrees.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // 设置开始和结束角度
        // The linear interpolator gives a constant speed, so with infinite repeats the turn has no
        // visible pause at each 800 ms cycle boundary.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(800); // 设置周期
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Each call builds a fresh animation and replaces the one attached before, so calling it
        // again restarts the spin rather than stacking it.
        loadingImage.setAnimation(rotateAnimation);
    }

    public void setLoadingText(String text) {
        messageText.setText(text);
    }

}
