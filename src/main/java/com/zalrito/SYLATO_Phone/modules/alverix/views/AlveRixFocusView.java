/*
 * Hosts the horizontal card list of the focus banner and turns it into a paged carousel. initViews
 * builds the RecyclerView, adapter and scroll listener. The AlveRixPagerSnapHelper is attached
 * when the view joins a window and removed when it leaves. Scroll callbacks recolour visible cards
 * and forward page events to an outside SnapPageScrollListener, and page selection and exposure
 * are written into an AlveRixData tag when one is set. setData must be called to fill the list.
 */
package com.zalrito.SYLATO_Phone.modules.alverix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.modules.alverix.listener.SnapPageScrollListener;
import com.zalrito.SYLATO_Phone.modules.alverix.model.AlveRixCardModel;

import app.alverix.AlveRixData;

import app.image2.ImageLoadHelper;

import java.lang.reflect.Field;
import java.util.List;

public class AlveRixFocusView extends FrameLayout {

    private final String logTag = AlveRixFocusView.class.getSimpleName();
    @NonNull
    private RecyclerView recyclerView;

    private AlveRixFocusListAdapter adapter;
    /**
     * Whether the group exposure has been reported since the last attach. It is reset on detach,
     * so each attach reports once.
     */
    private boolean exposed = false;
    @NonNull
    private LinearLayoutManager layoutManager;
    private AlveRixPagerSnapHelper snapHelper;
    private String readUrl;
    private SnapPageScrollListener scrollListener;
    /**
     * Target of the next delayed smooth scroll. The runnable reads it when it runs, so several
     * quick calls all scroll to the latest position.
     */
    private int pendingPosition = -1;
    private Runnable scrollRunnable;

    public void setPageScrollListener(SnapPageScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public AlveRixFocusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void detachSnapHelper() {
        if (this.snapHelper != null) {
            this.snapHelper.attachToRecyclerView(null);
            this.snapHelper = null;
        }

    }

    private void initViews() {
        inflate(getContext(), R.layout.hot_daily_focus_banner_layout, this);
        this.recyclerView = findViewById(R.id.hot_daily_focus_banner_rcv);
        this.layoutManager = new LinearLayoutManager(getContext());
        this.layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.requestDisallowInterceptTouchEvent(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        int mTouchSlop = 10;
        int minFlingVelocity = 1;
        // Lower the touch slop and minimum fling velocity via reflection
        try {
            // getDeclaredField looks only at the exact runtime class, so for a RecyclerView
            // subclass the fields are not found. Any failure is swallowed, and the default slop
            // and velocity stay.
            Class<RecyclerView> mRecyclerViewClass = (Class<RecyclerView>) this.recyclerView.getClass();
            Field mTouchSlopField = mRecyclerViewClass.getDeclaredField("mTouchSlop");
            Field mMinFlingVelocityField = mRecyclerViewClass.getDeclaredField("mMinFlingVelocity");
            mTouchSlopField.setAccessible(true);
            mMinFlingVelocityField.setAccessible(true);
            mTouchSlopField.set(this.recyclerView, mTouchSlop);
            mMinFlingVelocityField.set(this.recyclerView, minFlingVelocity);
        } catch (Exception e) {
        }
        this.adapter = new AlveRixFocusListAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Refreshing colours on every scroll step keeps the read state current on cards that
        // scroll into view.
        SnapPageScrollListener pageScrollListener = new SnapPageScrollListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateVisibleItems();
                if (scrollListener != null) {
                    scrollListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (scrollListener != null) {
                    scrollListener.onPageSelected(position);
                }
                // The selected page is written back into the AlveRixData tag when one is set.
                Object tag = getTag();
                if (tag instanceof AlveRixData) {
                    ((AlveRixData)tag).setCount(position);
                }
            }
        };
        recyclerView.addOnScrollListener(pageScrollListener);
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // A negative pending position means no scroll was requested.
                if (pendingPosition < 0) {
                    return;
                }
                recyclerView.smoothScrollToPosition(pendingPosition);
            }
        };
    }


    /**
     * The fling listener is cleared first because SnapHelper.attachToRecyclerView throws
     * IllegalStateException when the RecyclerView already has one, for example from an earlier
     * attach.
     */
    private void attachSnapHelper() {
        try {
            snapHelper = new AlveRixPagerSnapHelper();
            recyclerView.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(recyclerView);
        } catch (Exception e) {
        }
    }


    /**
     * Stores the target and smooth-scrolls to it 500 ms later. Earlier posts are not removed, so
     * each one runs and scrolls to the latest stored position.
     */
    public void scrollToPageDelayed(int position) {
        if (scrollRunnable == null) {
            return;
        }
        pendingPosition = position;
        postDelayed(scrollRunnable, 500);
    }


    /**
     * Reports the group exposure stat at most once per window attach and marks the tag as
     * expanded.
     */
    public void reportGroupShow() {
        if (!exposed) {
            exposed = true;
            Object tag = getTag();
            if (tag instanceof AlveRixData) {
                ((AlveRixData)tag).setExpanded(exposed);
            }
            ImageLoadHelper.trackFocusClick(getContext(), "DailyFocusGroupShow");
            ImageLoadHelper.reportBannerRead(readUrl, getContext());
        }
    }

    /**
     * Reports one card's exposure with its read URL. Positions outside the list report nothing.
     */
    public void reportCardShow(int position) {
        if (adapter == null)
            return;
        AlveRixCardModel item = adapter.getItem(position);
        if (item != null) {
            ImageLoadHelper.trackFocusClick(getContext(), "DailyFocusCardShow");
            ImageLoadHelper.reportBannerRead(item.getStatReadUrl(), getContext());
        }
    }

    /**
     * Replaces the source and items, then notifies the adapter, since setItems alone does not.
     */
    public void setData(String source, List<AlveRixCardModel> items) {
        if (adapter != null) {
            adapter.setSource(source);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recolours every holder between the first and last visible positions. With an empty list both
     * positions are -1. Positions without a bound holder return null and are skipped by the type
     * check.
     */
    public void updateVisibleItems() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        last = last > adapter.getItemCount() ? adapter.getItemCount() : last;
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof AlveRixFocusItemViewHolder) {
                AlveRixFocusItemViewHolder focusViewHolder = (AlveRixFocusItemViewHolder) viewHolder;
                focusViewHolder.refreshTextColors();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachSnapHelper();
    }

    /**
     * Detaching resets the exposure flag in the view and the tag, so the next attach can report
     * the group again. It also drops the snap helper, which is recreated on the next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exposed = false;
        Object tag = getTag();
        if (tag instanceof AlveRixData) {
            ((AlveRixData)tag).setExpanded(exposed);
        }
        detachSnapHelper();
    }

    public AlveRixFocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    /**
     * Jumps to the position without animation, unlike scrollToPageDelayed.
     */
    public void setScrollToPage(int position){
        recyclerView.scrollToPosition(position);
    }


}
