/*
 * A full-screen error panel that starts hidden and appears only when show() is called. The host
 * attaches click listeners to its refresh and back buttons, and can hand it a title view whose
 * text switches between an error title on show and an order-detail title on hide.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

public class LifePayResultErrorView extends RelativeLayout {
    private View refreshButton;
    private View backButton;
    private TextView titleView;

    public LifePayResultErrorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.life_pay_result_error_layout, this);
    }

    public void hide() {
        setVisibility(GONE);
        // The title view is optional; until setTitleView is called, show and hide only change
        // visibility.
        if (titleView != null) {
            titleView.setText(getResources().getString(R.string.personal_center_mine_life_order_detail));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        if (titleView != null) {
            titleView.setText(getResources().getString(R.string.pay_result_error_top_title));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisibility(GONE);
        refreshButton = findViewById(R.id.pay_result_error_refresh_btn);
        backButton = findViewById(R.id.pay_result_error_back_btn);
    }

    /**
     * Needs onFinishInflate to have run first, because the button fields are looked up there.
     */
    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public void setOnRefreshClickListener(View.OnClickListener onClickListener) {
        refreshButton.setOnClickListener(onClickListener);
    }

    public void setTitleView(TextView textView) {
        this.titleView = textView;
    }
}
