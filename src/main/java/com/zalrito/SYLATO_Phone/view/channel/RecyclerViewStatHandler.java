/*
 * Sends each on-screen card's read stat through StatisticsScheduler, deduplicated by URL in the
 * reported set. Reports happen when scrolling settles to idle and when the hosting page becomes
 * visible. Hiding the page stops reporting and clears the set, so the next showing reports every
 * visible card again. The onFragment methods only forward to the page methods.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;

import java.util.HashSet;
import java.util.Set;

import app.stat.StatisticsScheduler;

/**
 * Sends the read (exposure) stat of each channel card once it is on screen: when the list stops
 * scrolling and when its page is shown. Each card is reported once per showing of the page.
 */
public class RecyclerViewStatHandler extends RecyclerView.OnScrollListener {

    private final Context context;
    /**
     * URLs already sent during the current showing; the set is keyed by URL, so two cards that
     * share a read URL are reported once.
     */
    private final Set<String> reported = new HashSet<>();
    private boolean visible = true;

    public RecyclerViewStatHandler(Context context) {
        // Only the application context is kept, so the listener does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            reportVisibleItems(recyclerView);
        }
    }

    /** Reports the cards now on screen that were not reported in this showing. */
    public void reportVisibleItems(RecyclerView recyclerView) {
        if (recyclerView == null || !visible || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // A child counts as visible if any part of it lies between the list's top and bottom
            // edges.
            if (child.getBottom() <= 0 || child.getTop() >= recyclerView.getHeight()) {
                continue;
            }
            // Child adapter positions include header views; subtracting the header count gives the
            // data index, and the range check below drops headers, footers and children with no
            // adapter position (-1).
            int position = recyclerView.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
            if (position < 0 || position >= adapter.getData().size()) {
                continue;
            }
            Object item = adapter.getData().get(position);
            String url = null;
            if (item instanceof ChannelChoiceModel) {
                url = ((ChannelChoiceModel) item).getStatReadUrl();
            } else if (item instanceof CollectionModel) {
                url = ((CollectionModel) item).getStatReadUrl();
            }
            // Set.add returns false for a URL already reported, so the stat is scheduled only the
            // first time it is seen in this showing.
            if (!TextUtils.isEmpty(url) && reported.add(url)) {
                StatisticsScheduler.getInstance(context).scheduleImmediate(url);
            }
        }
    }

    public void onPageVisible(RecyclerView recyclerView) {
        visible = true;
        reportVisibleItems(recyclerView);
    }

    public void onPageHidden() {
        visible = false;
        reported.clear();
    }

    public void onFragmentShown(RecyclerView recyclerView) {
        onPageVisible(recyclerView);
    }

    public void onFragmentHidden() {
        onPageHidden();
    }
}
