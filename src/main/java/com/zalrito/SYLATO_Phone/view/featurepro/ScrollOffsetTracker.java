/*
 * Turns a ListView's position-based scroll callbacks into pixel deltas and a running total. The
 * constructor installs this tracker as the list's scroll listener and keeps the given listener,
 * which then receives every event first. Each onScroll compares the top child with the position,
 * top and height remembered from the previous call. The delta goes to an optional OffsetListener,
 * together with a flag that says whether items were skipped between calls. reset() clears the
 * remembered state and the total.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollOffsetTracker implements AbsListView.OnScrollListener {

    private int lastFirstPosition;
    private int lastTop;

    private int totalOffset;
    private int lastItemHeight;
    private OffsetListener offsetListener;
    private boolean scrolling = false;

    private AbsListView.OnScrollListener scrollListener;

    public ScrollOffsetTracker(ListView listView, AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
        listView.setOnScrollListener(this);
    }

    /**
     * After a reset, the next onScroll is measured as if position 0 had been at top 0.
     */
    public void reset(){
        this.totalOffset = 0;
        this.lastFirstPosition = 0;
        this.lastTop = 0;
        this.lastItemHeight = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollListener != null){
            this.scrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
        }
        int offset = 0;
        int preCount = 0;
        boolean complexOffset = false;
        final View topChild = view.getChildAt(0);
        if (topChild == null) {
            return;
        }
        final int childTop = topChild.getTop();
        final int childHeight = topChild.getHeight();
        // Same item: lastTop -10 and childTop -30 give offset 20. Forward from item 2 (lastTop
        // -40, height 100) to item 3 at top -5 gives -40 + 5 + 100 = 65, that is the 60 pixels
        // left of item 2 plus 5. Back from item 3 (lastTop -5) to item 2 at top -70 with height
        // 100 gives -5 - 30 = -35.
        if(this.lastFirstPosition == firstVisibleItem){
            offset = this.lastTop - childTop;
        }else if(firstVisibleItem > this.lastFirstPosition){
            preCount = firstVisibleItem - this.lastFirstPosition-1;
            offset = this.lastTop - childTop + childHeight * preCount + this.lastItemHeight;
        }else{
            preCount = this.lastFirstPosition - firstVisibleItem-1;
            offset = this.lastTop - (childTop + childHeight) - childHeight * preCount;
        }
        // The flag is true only when at least one item was skipped between calls. The skipped
        // items' heights are then estimated as the current child's height, so the delta is
        // approximate.
        complexOffset = preCount > 0;
        // The sign is flipped, so moving toward later items adds negative deltas and the total
        // becomes more negative the further the list scrolls.
        this.totalOffset += -offset;

        if(this.offsetListener != null){
            this.offsetListener.onOffsetChanged(-offset,this.totalOffset,complexOffset);
        }

        // These remembered values are the baseline for the next onScroll.
        this.lastFirstPosition = firstVisibleItem;
        this.lastTop = childTop;
        this.lastItemHeight = topChild.getHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (this.scrollListener != null){
            this.scrollListener.onScrollStateChanged(view,scrollState);
        }

        // Set on a fling and never cleared here. Only setScrolling resets it.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
            scrolling = true;
        }

        if(this.offsetListener != null){
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                this.offsetListener.onScrollIdle();
            }
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void setOffsetListener(OffsetListener listener){
        this.offsetListener = listener;
    }
    public interface OffsetListener {
        void onScrollIdle();
        void onOffsetChanged(int dy, int totalDy, boolean complexMove);
    }
}
