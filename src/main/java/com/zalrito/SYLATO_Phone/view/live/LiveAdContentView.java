package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveActivityInfoModel;

import app.util.DensityUtils;

/**
 * Covers the live room's content area and holds the floating activity badge
 * (LiveRemoveableAdView), which starts in the top right corner and can be dragged within this
 * area. After a tab change (setNeedChange) the badge is pulled back inside the new bounds.
 */
public class LiveAdContentView extends FrameLayout {

    private static final int AD_SIZE_DP = 72;

    private final LiveRemoveableAdView adView;
    private boolean needChange;

    public LiveAdContentView(Context context) {
        this(context, null);
    }

    public LiveAdContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_ad_content_view_padding);
        int size = DensityUtils.dpToPx(context, AD_SIZE_DP);
        adView = new LiveRemoveableAdView(context);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        params.setMargins(padding, padding, padding, padding);
        addView(adView, params);
    }

    public LiveRemoveableAdView getAdView() {
        return adView;
    }

    public void setActivityInfo(@NonNull LiveActivityInfoModel activityInfo) {
        adView.setActivityInfo(activityInfo);
    }

    public void setNeedChange(boolean needChange) {
        this.needChange = needChange;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adView.setParentWidth(right - left);
        adView.setParentHeight(bottom - top);
        if (needChange) {
            needChange = false;
            adView.clampOffsetY();
        }
    }
}
