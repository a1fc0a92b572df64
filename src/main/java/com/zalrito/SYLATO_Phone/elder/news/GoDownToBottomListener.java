/*
 * A scroll listener that runs a callback whenever the scroll state changes while the last adapter
 * item is visible. It handles linear and staggered-grid layout managers and checks no scroll
 * direction. It can fire several times for one arrival at the bottom, so the callback has to guard
 * against repeated calls.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 向下滚动到列表底部的监听器
 */
public class GoDownToBottomListener extends RecyclerView.OnScrollListener {
    private final Runnable onBottomReached;

    public GoDownToBottomListener(@NonNull Runnable onBottomReached) {
        this.onBottomReached = onBottomReached;
    }

    private int findLastVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Stays -1 for any other layout manager type.
        int currentPos = -1; // 最后一个可视元素的位置
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            currentPos = llm.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sllm = (StaggeredGridLayoutManager) layoutManager;
            int[] lastColumnPos = new int[sllm.getSpanCount()];
            sllm.findLastVisibleItemPositions(lastColumnPos);
            // A staggered grid reports one position per span, and the largest counts. For example,
            // spans reporting 7 and 9 give 9.
            for (int pos : lastColumnPos) {
                currentPos = Math.max(pos, currentPos);
            }
        }
        return currentPos;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        int itemCount = layoutManager.getItemCount();
        // 最后一个可视元素已是列表末项时触发
        if (findLastVisiblePosition(layoutManager) == itemCount - 1) {
            onBottomReached.run();
        }
    }
}
