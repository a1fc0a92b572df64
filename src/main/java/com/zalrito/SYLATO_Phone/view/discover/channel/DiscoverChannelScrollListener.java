/*
 * Triggers next-page loads. onScrolled records the last visible adapter position, and when
 * scrolling comes to rest with that position at or past the final item, the footer, it calls the
 * fragment's loadNextPage. detach drops the fragment reference so that nothing is called after the
 * fragment is destroyed.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DiscoverChannelScrollListener extends RecyclerView.OnScrollListener {
    private DiscoverChannelFragment fragment;
    /**
     * Updated only by onScrolled, and 0 until the first scroll.
     */
    private int lastVisiblePosition;
    /**
     * Per-span buffer for staggered grids, sized to the span count on first use.
     */
    private int[] lastVisiblePositions;

    DiscoverChannelScrollListener(@NonNull DiscoverChannelFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the largest entry, or 0 when the array is null or empty. For example, {7, 9, 8}
     * gives 9.
     */
    private int findMaxPosition(int[] lastVisiblePositions) {
        if (lastVisiblePositions == null || lastVisiblePositions.length < 1) {
            return 0;
        }
        int max = lastVisiblePositions[0];
        for (int value : lastVisiblePositions) {
            max = value > max ? value : max;
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        // Index of the last item, which in this adapter is the footer.
        int totalItemCount = layoutManager.getItemCount() - 1;
        // State 0 is SCROLL_STATE_IDLE. With 20 channels the count is 21 and the footer index is
        // 20, so coming to rest with position 20 visible loads the next page. visibleItemCount > 0
        // skips an empty layout.
        if (newState == 0 && visibleItemCount > 0 && lastVisiblePosition >= totalItemCount) {
            if (fragment != null) {
                fragment.loadNextPage();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            //获取最后一个可见view的位置
            this.lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            //获取每一列最后一个可见item的位置
            if (lastVisiblePositions == null) {
                lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
            }
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
            lastVisiblePosition = findMaxPosition(lastVisiblePositions);
        }
    }

    void detach() {
        this.fragment = null;
    }
}
