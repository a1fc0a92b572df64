/*
 * Adds space before the first item and after the last item of a RecyclerView, so that each end
 * item can sit near the screen's centre line along the scroll axis. getItemOffsets picks out the
 * end positions and the orientation. computeOffset derives the gap from the screen size, the child
 * size and the constructor offset, and measures the child itself if layout has not done so yet.
 * Middle items get no offset.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

public class SkinDetailItemDecoration extends RecyclerView.ItemDecoration{
    /**
     * Pixels subtracted from the half-screen gap in computeOffset.
     */
    private int offset;

    public SkinDetailItemDecoration(int offset){
        this.offset = offset;
    }

    /**
     * Returns the leading gap for position 0 and the trailing gap otherwise. The centre line is
     * half the screen size along the scroll axis. Example: width 1080, child 600, offset 20 gives inner
     * 540-300-20 = 220; with a parent of 1080, the trailing gap is 1080-(220+600) = 260.
     */
    private int computeOffset(RecyclerView parent, @NonNull View view){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean isLayoutVertical = layoutManager.canScrollVertically();
        int childPosition = parent.getChildAdapterPosition(view);
        int parentWidth = parent.getMeasuredWidth();
        int parentHeight = parent.getMeasuredHeight();

        // Measured sizes are zero before the first measure pass, so the laid-out size is used
        // instead.
        if (parentWidth == 0){
            parentWidth = parent.getWidth();
        }
        if (parentHeight == 0){
            parentHeight = parent.getHeight();
        }
        int parentLength = isLayoutVertical ? parentHeight : parentWidth;
        int parentPadding = AppUtils.getScreenSize(view.getContext())[isLayoutVertical ? 1 : 0] / 2;
        int childLength = isLayoutVertical ? view.getMeasuredHeight() : view.getMeasuredWidth();

        // A child offered before its measure pass has no size yet, so it is measured here with the
        // specs the layout manager would apply, parent padding included.
        if (childLength == 0){
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            view.measure(layoutManager.getChildMeasureSpec(parentWidth,layoutManager.getWidthMode(),parent.getPaddingLeft()+parent.getPaddingRight(),lp.width,layoutManager.canScrollHorizontally()),
                    layoutManager.getChildMeasureSpec(parentHeight,layoutManager.getHeightMode(),parent.getPaddingTop() + parent.getPaddingBottom(),lp.height,layoutManager.canScrollVertically()));
            childLength = isLayoutVertical ? view.getMeasuredHeight() : view.getMeasuredWidth();
        }

        int innerPadding = parentPadding - (childLength / 2) - offset;
        return childPosition == 0 ? innerPadding : parentLength - (innerPadding +childLength);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        int viewHolderPosition;
        // -1 is RecyclerView.NO_POSITION, returned after the holder's item was removed or the data
        // changed before the next layout; the old position still tells whether the holder was an
        // end item.
        if (viewHolder.getAdapterPosition() == -1){
            viewHolderPosition = viewHolder.getOldPosition();
        }else {
            viewHolderPosition = viewHolder.getAdapterPosition();
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int total = layoutManager.getItemCount();
        // Only the first and last positions get offsets; returning here leaves outRect as it was
        // passed in.
        if (viewHolderPosition != 0 && viewHolderPosition != total - 1) {
            return;
        }
        int offset = computeOffset(parent,view);
        if (layoutManager.canScrollVertically()){
            if (viewHolderPosition == 0){
                outRect.set(0,offset,0,0);
            }else if (viewHolderPosition == total -1){
                outRect.set(0,0,0,offset);
            }else {
                outRect.set(0,0,0,0);
            }
        }else {
            if (viewHolderPosition == 0){
                // In horizontal lists the leading gap is taken as an absolute value, so a result
                // of -40 still pads by 40; the vertical and trailing cases keep the sign as
                // computed.
                int leftPadding = offset < 0 ? -offset : offset;
                outRect.set(leftPadding,0,0,0);
            }else if (viewHolderPosition == total -1){
                outRect.set(0,0,offset,0);
            }else {
                outRect.set(0,0,0,0);
            }
        }
    }
}
