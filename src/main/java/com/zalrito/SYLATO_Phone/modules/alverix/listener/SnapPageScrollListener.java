/*
 * Turns RecyclerView scroll events for a list that snaps item by item into pager-style callbacks:
 * onPageScrolled on each scroll step and onPageSelected when scrolling comes to rest. onScrolled
 * takes the SnapHelper from the RecyclerView's fling listener on first use, unless a subclass has
 * already set the field. It then asks the helper which view is the snap target and how far that
 * view is from its resting place, and stores the target's adapter position. onScrollStateChanged
 * reports that stored position once the list goes idle.
 */
package com.zalrito.SYLATO_Phone.modules.alverix.listener;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public abstract class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    @Nullable
    protected SnapHelper snapHelper;
    /**
     * Stays -1 until onScrolled finds a snap view; after that it holds the adapter position of the
     * latest snap target and is never reset.
     */
    private int snapPosition = -1;

    @Override
    @CallSuper
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Before any scroll has located a page there is nothing to select, so state changes are
        // ignored.
        if (this.snapPosition == -1) {
            return;
        }
        // 0 is SCROLL_STATE_IDLE; the page last stored by onScrolled is selected, and it is
        // reported again on every later settle even if it did not change.
        if (newState == 0) {
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("onScrollStateChanged SCROLL_STATE_IDLE ");
            logMessage.append(this.snapPosition);
            onPageSelected(this.snapPosition);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (this.snapHelper == null) {
            RecyclerView.OnFlingListener onFlingListener = recyclerView.getOnFlingListener();
            if (onFlingListener instanceof SnapHelper) {
                this.snapHelper = (SnapHelper) onFlingListener;
            }
        }
        View findSnapView = null;
        int position;
        // Position is -1 when there is no layout manager or the helper finds no snap view, and the
        // early return below then skips the callback.
        if (layoutManager != null && (findSnapView = this.snapHelper.findSnapView(layoutManager)) != null) {
            position = layoutManager.getPosition(findSnapView);
        } else {
            position = -1;
        }
        if (position == -1) {
            return;
        }
        if (this.snapPosition != position) {
            this.snapPosition = position;
        }
        int[] calculateDistanceToFinalSnap = this.snapHelper.calculateDistanceToFinalSnap(layoutManager, findSnapView);
        float previousOffset = 0.0f;
        int previousDistance = 0;
        int snapDistance;
        float snapOffset;
        if (calculateDistanceToFinalSnap != null) {
            float distance;
            int size;
            if (layoutManager.canScrollHorizontally()) {
                snapDistance = calculateDistanceToFinalSnap[0];
                distance = calculateDistanceToFinalSnap[0];
                size = findSnapView.getWidth();
            } else {
                snapDistance = calculateDistanceToFinalSnap[1];
                distance = calculateDistanceToFinalSnap[1];
                size = findSnapView.getHeight();
            }
            // Fraction of a page still to travel, e.g. a 1080 px wide page whose snap view is 270
            // px from its resting spot gives 0.25; its sign picks the branch below.
            snapOffset = distance / size;
        } else {
            snapOffset = 0.0f;
            snapDistance = 0;
        }
        float offset;
        int offsetPixels;
        // Zero or negative: the snap view itself is reported, e.g. -0.25 at position p becomes
        // position p, offset 0.25, 270 px.
        if (snapOffset <= 0.0f) {
            offset = Math.abs(snapOffset);
            offsetPixels = Math.abs(snapDistance);
        } else {
            // The snap view is still ahead, so report progress relative to the previous page
            position--;
            View findViewByPosition = layoutManager.findViewByPosition(position);
            // If the previous position has no laid-out view, this zero array is kept and the
            // reported offset is 0; a null result from the helper also leaves the zero defaults.
            int[] iArr = new int[2];
            if (findViewByPosition != null) {
                iArr = this.snapHelper.calculateDistanceToFinalSnap(layoutManager, findViewByPosition);
            }
            if (iArr != null) {
                if (layoutManager.canScrollHorizontally()) {
                    previousDistance = iArr[0];
                    // Divided by the snap view's size, not by the previous view's own size.
                    previousOffset = (float) iArr[0] / findSnapView.getWidth();
                } else {
                    previousDistance = iArr[1];
                    previousOffset = (float) iArr[1] / findSnapView.getHeight();
                }
            }
            offset = Math.abs(previousOffset);
            offsetPixels = Math.abs(previousDistance);
        }
        onPageScrolled(position, offset, offsetPixels);
    }

    /**
     * Receives the snap position, or the one before it when the snap view's offset is positive,
     * with the absolute distance as a fraction of a page and in pixels.
     */
    public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    public abstract void onPageSelected(int position);
}
