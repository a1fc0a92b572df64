/*
 * Horizontal strip with a white backing block, a red subscribe button and a gradient divider,
 * placed left to right. The button starts hidden, and callers reach it through getSubscribeButton.
 * onMeasure measures the button and divider, sets their left margins so the button starts after a
 * 16 dp padding and the divider right after the button, and reports a width of padding plus button
 * plus divider.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

import app.util.DensityUtils;

public class LiveSubscribeView extends FrameLayout {
    private TextView subscribeButton;
    private View divider;
    private int leftPadding;

    public LiveSubscribeView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveSubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        leftPadding = DensityUtils.dpToPx(context, 16);
        int dpToPx = DensityUtils.dpToPx(context, 50);

        View view = new View(context);
        view.setBackgroundResource(R.color.white);
        // The white block spans the padding plus the 50 dp minimum button width, so the area
        // behind the button is filled.
        LayoutParams pParams = new LayoutParams(dpToPx + leftPadding, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(pParams);
        addView(view);

        subscribeButton = new BaseTextView(context);
        subscribeButton.setMinWidth(dpToPx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(R.dimen.live_subscribe_button_height)
        );
        params.gravity = Gravity.CENTER_VERTICAL;
        subscribeButton.setLayoutParams(params);
        subscribeButton.setBackgroundResource(R.drawable.live_subscribe_red_bg);
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.live_subscribe_button_radius);
        subscribeButton.setPadding(dimensionPixelOffset, 0, dimensionPixelOffset, 0);
        // The size is passed in pixels because the dimension is already resolved to pixels.
        subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sylato_small_text_size));
        subscribeButton.setTextColor(getResources().getColor(R.color.white));
        subscribeButton.setGravity(Gravity.CENTER);
        subscribeButton.setText(getResources().getString(R.string.live_subscribe_host));
        subscribeButton.setVisibility(GONE);
        addView(subscribeButton);

        divider = new View(context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.width = getResources().getDimensionPixelSize(R.dimen.live_tab_subscribe_right_space);
        divider.setLayoutParams(params1);
        divider.setBackgroundResource(R.drawable.live_tab_left_gradual_change);
        addView(divider);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        FrameLayout.LayoutParams params = (LayoutParams) subscribeButton.getLayoutParams();
        measureChildWithMargins(subscribeButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
        params.setMargins(leftPadding, 0, 0, 0);

        measureChildWithMargins(divider, widthMeasureSpec, 0, heightMeasureSpec, 0);
        FrameLayout.LayoutParams params1 = (LayoutParams) divider.getLayoutParams();
        params1.setMargins(leftPadding+subscribeButton.getMeasuredWidth(),0,0,0);

        setMeasuredDimension(leftPadding + subscribeButton.getMeasuredWidth() + divider.getMeasuredWidth(), heightSize);
    }

    public TextView getSubscribeButton(){
        return subscribeButton;
    }
}
