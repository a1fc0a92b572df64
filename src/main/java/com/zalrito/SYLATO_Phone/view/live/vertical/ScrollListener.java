/*
 * Scroll listener that, on each scroll state change of a list using a LinearLayoutManager, reports
 * reaching the bottom or, failing that, the top.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class ScrollListener extends RecyclerView.OnScrollListener {

    interface ScrollCallback {
        /**
         * 滚动到顶部回调
         */
        void onTopReached();

        /**
         * 滚动到底部回调
         */
        void onBottomReached();
    }

    private ScrollCallback callback;

    void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The callback stays null until setCallback is called, for example through
        // BulletEmitter.setScrollCallback.
        if (callback == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // lastItem holds the first visible position and is used for the top check.
            int lastItem = linearLayoutManager.findFirstVisibleItemPosition();
            // The bottom check wins: when every item fits on screen only onBottomReached fires,
            // and an empty list (-1 == -1) also counts as the bottom. Each state change re-checks,
            // so a callback can repeat.
            if (linearLayoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                callback.onBottomReached();
            } else if (lastItem == 0) {
                callback.onTopReached();
            }
        }
    }

}
