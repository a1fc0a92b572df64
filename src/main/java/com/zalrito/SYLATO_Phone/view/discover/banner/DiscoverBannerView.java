/*
 * Hosts a horizontal banner list that snaps one page at a time. Construction inflates the layout
 * and attaches a PagerSnapHelper. setItemValue builds a new layout manager, exposure tracker and
 * adapter, wires the tracker to the adapter, and loads the models. release clears the tracker's
 * exposures and detaches the snap helper.
 */
package com.zalrito.SYLATO_Phone.view.discover.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DiscoverBannerView extends FrameLayout {
    private RecyclerView recyclerView;
    private DiscoverBannerAdapter adapter;
    private BannerExposureTracker exposureTracker;
    PagerSnapHelper snapHelper;

    public DiscoverBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    public DiscoverBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.discover_banner_view_layout, this);
        recyclerView = findViewById(R.id.discover_banner_rcv);
        try {
            snapHelper = new PagerSnapHelper();
            // PagerSnapHelper refuses to attach when a fling listener is already set, so any
            // existing one is removed first. If this fails, the list stays without snapping.
            recyclerView.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(recyclerView);
        } catch (Exception e) {
        }


    }

    public void release() {
        // Exposures are cleared so that a later pass starts over. Attaching null detaches the snap
        // helper's listeners from the list.
        SnapHelper helper = snapHelper;
        if (exposureTracker != null) {
            this.exposureTracker.clearExposed();
        }
        exposureTracker = null;
        if (helper != null) {
            helper.attachToRecyclerView(null);
            snapHelper = null;
        }
    }

    public void setItemValue(ArrayList<DiscoverBannerModel> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.requestDisallowInterceptTouchEvent(true);
        recyclerView.setNestedScrollingEnabled(false);
        try {
            Class recyclerViewClass = recyclerView.getClass();
            // 通过反射降低触摸阈值和最小滑动速度
            Field touchSlop = recyclerViewClass.getDeclaredField("mTouchSlop");
            // Setting both values to 1 lets a one-pixel drag start a scroll and lets almost any
            // release speed count as a fling. If either field cannot be found or set, the defaults
            // stay.
            Field minVelocity = recyclerViewClass.getDeclaredField("mMinFlingVelocity");
            touchSlop.setAccessible(true);
            minVelocity.setAccessible(true);
            touchSlop.set(recyclerView, 1);
            minVelocity.set(recyclerView, 1);
        } catch (Exception e) {
        }
        // Each call builds a fresh tracker and adapter. The tracker receives the adapter so its
        // reports can resolve keys to models, and the models are set last.
        exposureTracker = new BannerExposureTracker(getContext());
        exposureTracker.attachScrollListener(recyclerView);
        adapter = new DiscoverBannerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        this.exposureTracker.setAdapter(adapter);

        adapter.setModels(list);
    }
}
