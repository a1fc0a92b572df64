/*
 * Reports banner impressions for a RecyclerView of banner cards. A scroll listener runs a
 * visibility pass on the first scroll callback and each time scrolling settles. Each pass turns
 * the layout manager's visible range into item views, keeps those at least half on screen, and
 * reads each view's tag as the banner key. Keys missing from the previous pass are looked up in
 * the adapter and their read-stat URL is scheduled, so setAdapter must be called for anything to
 * be sent.
 */
package com.zalrito.SYLATO_Phone.view.discover.banner;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;

import java.util.ArrayList;
import java.util.HashMap;

import app.stat.StatisticsScheduler;

import stats.StatisticsHelper;

import app.util.CommonParams;

public class BannerExposureTracker {
    /**
     * Lets the first onScrolled callback run a pass. RecyclerView also calls onScrolled with zero
     * deltas after a layout changes the visible range, so banners shown at first display are
     * counted without a user scroll.
     */
    private boolean firstScroll = true;
    @NonNull
    private final ArrayList<String> exposedTags;
    private DiscoverBannerAdapter adapter;
    private Context context;

    BannerExposureTracker(@NonNull Context context) {
        exposedTags = new ArrayList<>();
        this.context = context;
    }

    /**
     * Takes the smallest start and the largest end across spans: starts {3, 1} and ends {5, 6}
     * give {1, 6}. A span reporting -1 pulls the start to -1, whose view lookup returns null and
     * is skipped.
     */
    private int[] mergeVisibleRange(int[] starts, int[] ends) {
        int start = starts[0];
        int end = ends[0];
        for (int i = 1; i < starts.length; i++) {
            if (start > starts[i]) {
                start = starts[i];
            }
        }
        for (int i = 1; i < ends.length; i++) {
            if (end < ends[i]) {
                end = ends[i];
            }
        }
        return new int[]{start, end};
    }

    private int[] getLinearVisibleRange(LinearLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] getStaggeredVisibleRange(StaggeredGridLayoutManager layoutManager) {
        int[] starts = new int[layoutManager.getSpanCount()];
        int[] ends = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(starts);
        layoutManager.findLastVisibleItemPositions(ends);
        return mergeVisibleRange(starts, ends);
    }

    private void trackVisibleBanners(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown()) {
            return;
        }
        Rect rc = new Rect();
        if (!recyclerView.getGlobalVisibleRect(rc)) {
            return;
        }
        try {
            int startIndex;
            int endIndex;
            int[] rangeIndexes = new int[2];
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                rangeIndexes = getLinearVisibleRange((LinearLayoutManager) layoutManager);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                rangeIndexes = getStaggeredVisibleRange((StaggeredGridLayoutManager) layoutManager);
            }
            if (rangeIndexes == null || rangeIndexes.length < 2) {
                return;
            }
            startIndex = rangeIndexes[0];
            endIndex = rangeIndexes[1];
            final ArrayList<String> newExposed = new ArrayList<>();
            // With the stored set {A, B}, a pass that sees B and C reports only C and stores {B,
            // C}. Scrolling back to A then reports A again.
            for (int i = startIndex; i <= endIndex; i++) {
                View view = layoutManager.findViewByPosition(i);
                collectVisibleTag(view, newExposed);
            }
            if (!newExposed.isEmpty()) {
                exposedTags.clear();
                exposedTags.addAll(newExposed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the key to its model through the adapter and schedules that model's read-stat URL
     * with the common base parameters. Nothing is sent without an adapter, a matching model, a URL
     * and a context.
     */
    private void reportRead(String tag) {
        if (TextUtils.isEmpty(tag) || adapter == null) {
            return;
        }
        DiscoverBannerModel model = adapter.findModelByPk(tag);
        if (model == null) {
            return;
        }
        final String statReadUrl = model.getStatReadUrl();
        if (!TextUtils.isEmpty(statReadUrl) && context != null) {
            HashMap<String, String> baseParams = CommonParams.getBaseParams(context);
            StatisticsScheduler.getInstance(context).scheduleWithParams(statReadUrl, baseParams);
            String readLog = "onStatReadBanner : " + statReadUrl;
        }
    }

    private void collectVisibleTag(View view, @NonNull ArrayList<String> tags) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        Rect rc = new Rect();
        if (!view.getGlobalVisibleRect(rc)) {
            return;
        }
        Rect rect = new Rect();
        // Both visible dimensions must reach the integer half of the measured size: a 300px-wide
        // view passes with 150px visible and fails with 149px.
        if (!view.getGlobalVisibleRect(rect) ||
                (rect.width() < view.getMeasuredWidth() / 2) || (rect.height() < view.getMeasuredHeight() / 2)) {
            return;
        }
        String pk = (String) view.getTag();
        if (TextUtils.isEmpty(pk)) {
            return;
        }
        // The key is added before the duplicate check, so banners that stay on screen remain in
        // the next stored set.
        tags.add(pk);
        if (exposedTags.contains(pk)) {
            return;
        }
        reportRead(pk);
    }


    void attachScrollListener(RecyclerView recyclerView) {
        // If the list is not VISIBLE at this moment, no listener is added and nothing is ever
        // tracked for it.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackVisibleBanners(recyclerView);

                    if (context != null) {
                        StatisticsHelper.sendBaiduEvent(context, "DiscoveryBannerSwipe");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (firstScroll) {
                    trackVisibleBanners(recyclerView);
                    firstScroll = false;
                }
            }
        });
    }


    /**
     * Emptying the set makes the next pass report every qualifying visible banner again.
     */
    public void clearExposed() {
        exposedTags.clear();
    }

    public void setAdapter(DiscoverBannerAdapter adapter) {
        this.adapter = adapter;
    }
}
