/*
 * setItemValue builds a new BannerPagerAdapter each time, then hands it the stored click listener
 * and the stored loop flag, so both survive a change of items. The base view's handler does the
 * timed switching, with the period taken from getDuration. setLoopShow starts or stops it by
 * message, and does so only once the handler exists. release tears down the base view and the
 * adapter; the banner then needs setItemValue again to show anything.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotion banner at the head of a list: the given items in a looping pager (16:9 of the
 * width), switching every few seconds while shown; a tap on a page goes to the click listener.
 */
public class BannerSwitchView extends AutoLoopSwitchBaseView {

    /**
     * The period is in milliseconds, read by the base view through getDuration.
     */
    private long switchTime = 5000L;
    private BannerPagerAdapter bannerAdapter;
    private BannerPagerAdapter.OnItemClickListener clickListener;
    /**
     * Kept so that a new adapter from setItemValue resumes the last loop state.
     */
    private boolean loopShow = true;

    public BannerSwitchView(Context context) {
        this(context, null);
    }

    public BannerSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AbsListView layout params let the banner be added to a list as a header.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is derived only when the parent has not fixed it and the width is known. For
        // example, a width of 1080 gives 1080 * 9 / 16 = 607 (integer division) plus the vertical
        // padding.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
            int height = width * 9 / 16 + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSwitchTime(long switchTime) {
        this.switchTime = switchTime;
    }

    @Override
    protected long getDuration() {
        return switchTime;
    }

    @Override
    protected View getFailtView() {
        // A null failure view means there is no failure view to show.
        return null;
    }

    @Override
    protected void onPageChanged(int position, Object object) {
        onPageSelected(position);
    }

    public void setOnPromoteItemClickListener(BannerPagerAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
        // A listener set before any items is kept in the field and applied when setItemValue
        // creates the adapter.
        if (bannerAdapter != null) {
            bannerAdapter.setClickListener(listener);
        }
    }

    public void setItemValue(List<RecommendItemModel> items) {
        // A null list becomes an empty one, so the adapter never holds null.
        bannerAdapter = new BannerPagerAdapter(getContext(), items == null ? new ArrayList<RecommendItemModel>() : items);
        bannerAdapter.setClickListener(clickListener);
        setAdapter(bannerAdapter);
        setLoopShow(loopShow);
    }

    public void updateItemValue(List<RecommendItemModel> items) {
        setItemValue(items);
    }

    /** Starts or stops the automatic switching. */
    public void setLoopShow(boolean show) {
        loopShow = show;
        setCurrentVisible(show);
        // Until the handler exists, only the flag and the visibility change; the next setItemValue
        // applies the flag again.
        if (handler == null) {
            return;
        }
        // Switching starts only when there is an adapter; otherwise the stop message is sent.
        if (show && hasAdapter()) {
            handler.sendEmptyMessage(3);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    public void release() {
        destroy();
        if (bannerAdapter != null) {
            bannerAdapter.destroy();
            bannerAdapter = null;
        }
        clickListener = null;
    }
}
