/*
 * Builds a white mask with a square hole and scales it up for a splash effect. addMaskViews needs
 * the view's width and height. It puts the splash_mask image in a square centred across and a
 * third of the way down, then adds four white views around that square. createExitAnimator returns
 * an animator that adds 15 to the layout's scale, so 1 becomes 16, and moves it down, which makes
 * the hole grow across the screen.
 */
package com.zalrito.SYLATO_Phone.view.components.splashloading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import cn.zalrito.future.R;

//放大动画
public class ScaleView extends RelativeLayout {
    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    //添加图片缩放的图片
    public void addMaskViews(int w,int h){
        // Example: w 1080 and h 1920 give offset 108, centre (540, 640), and a 216 px square hole
        // whose top-left corner is at (432, 532).
        int offset = w /10;
        int maskWidth = offset *2;
        int centerX = w /2;
        int centerY = h /3;

        // 图片
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.splash_mask);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(maskWidth,maskWidth);
        layoutParams.setMargins(centerX - offset, centerY - offset,0,0);
        addView(imageView,layoutParams);

        // 左侧
        View viewLeft = new View(getContext());
        // In that example the left and right strips are each 432 px wide and full height; the
        // right strip starts at x 648 and ends at 1080.
        RelativeLayout.LayoutParams layoutParamsLeft = new RelativeLayout.LayoutParams(centerX - offset,h);
        viewLeft.setBackgroundColor(Color.WHITE);
        addView(viewLeft,layoutParamsLeft);

        // 右侧
        View viewRight = new View(getContext());
        RelativeLayout.LayoutParams layoutParamsRight = new RelativeLayout.LayoutParams(centerX - offset,h);
        layoutParamsRight.setMargins(centerX + offset,0,0,0);
        viewRight.setBackgroundColor(Color.WHITE);
        addView(viewRight,layoutParamsRight);

        // 上方
        View viewTop = new View(getContext());
        RelativeLayout.LayoutParams layoutParamsTop = new RelativeLayout.LayoutParams(w - maskWidth,centerY - offset);
        layoutParamsTop.setMargins(centerX - offset,0,0,0);
        viewTop.setBackgroundColor(Color.WHITE);
        addView(viewTop,layoutParamsTop);

        // 下方
        View viewBottom = new View(getContext());
        // The bottom strip starts at the hole's bottom edge (y 748 in the example) and is h −
        // centerY − offset tall, 1172 px, so it reaches the bottom of the view.
        RelativeLayout.LayoutParams layoutParamsBottom = new RelativeLayout.LayoutParams(w - maskWidth,h - centerY - offset);
        layoutParamsBottom.setMargins(centerX - offset,centerY + offset,0,0);
        viewBottom.setBackgroundColor(Color.WHITE);
        addView(viewBottom,layoutParamsBottom);
    }

    public ViewPropertyAnimatorCompat createExitAnimator() {
        // The downward move is 2.5 times the current height, cast to int, and runs over 500 ms
        // together with the scaling.
        return ViewCompat.animate(this).scaleXBy(15f).scaleYBy(15f).yBy((int)( 2.5 * getHeight())).setDuration(500);
    }
}
