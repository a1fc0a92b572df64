/*
 * Remembers the first visible item's adapter position and left edge in a RecyclerView. It records
 * them on every scroll state change and can scroll back to them later. bindRecyclerView must be
 * called before restoreScrollPosition. The layout manager must be a LinearLayoutManager.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollPositionKeeper {

     private int lastOffset = 0;
    private int lastPosition = 0;
    private RecyclerView recyclerView; // 被滚动的布局

    void bindRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(recyclerView.getLayoutManager() != null){
                    saveScrollPosition();
                }
            }
        });
    }

    /**
     * 记录滚动的位置和偏移量
     */
    private void saveScrollPosition() {
        // The cast fails for any other layout manager type.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View topView = layoutManager.getChildAt(0);
        if(topView  != null){
            // The left edge is negative when the item is partly scrolled off. Example: -30
            // restores the item with 30 pixels hidden.
            lastOffset = topView.getLeft();
            lastPosition = layoutManager.getPosition(topView);
            new StringBuilder().append("lastOffset ").append(lastOffset).append(" lastPosition ").append(lastPosition);
        }
    }


    /**
     * 滚动到上次的列表位置
     */
    void restoreScrollPosition() {
        // lastPosition starts at 0, so a restore before any scroll goes to the first item with
        // offset 0.
        if (recyclerView.getLayoutManager() != null && lastPosition >= 0)
            ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(lastPosition, lastOffset);
    }

}
