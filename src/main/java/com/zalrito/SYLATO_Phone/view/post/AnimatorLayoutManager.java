/*
 * Lays out adapter items in a single vertical column, each spanning the width between the
 * paddings, and scrolls them by hand. firstPosition holds the adapter position of child 0 and is
 * the state every method keeps in step: scrolling and focus search add views at either end and
 * move it, removeInvisibleViews trims off-screen children and advances it, and the adapter insert
 * and remove callbacks shift it. A layout pass refills from firstPosition at the current top
 * offset, then moves the views left in scrap to positions counted in items from the shown ones.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 纵向排列的LayoutManager，重新布局时会把回收区中的Item偏移到预期位置
 */

public class AnimatorLayoutManager extends RecyclerView.LayoutManager {
    /**
     * 当前第一个Item所在的position
     */
    private int firstPosition;

    /**
     * 踢出屏幕的View
     * @param recycler
     */
    private void removeInvisibleViews(RecyclerView.Recycler recycler) {
        int startIndex = 0;
        int endIndex = 0;
        boolean visibleChildFound = false;
        int childCount = getChildCount();
        int width = getWidth();
        int height = getHeight();

        // A child counts as visible if it has focus or its decorated bounds touch the box from 0
        // to width and 0 to height; the && group binds tighter than ||, so focus alone is enough.
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.hasFocus() || getDecoratedRight(child) >= 0 && getDecoratedLeft(child) <= width
                    && getDecoratedBottom(child) >= 0 && getDecoratedTop(child) <= height) {
                if (!visibleChildFound) {
                    startIndex = i;
                    visibleChildFound = true;
                }
                endIndex = i;
            }
        }
        // Trailing children are removed first, so the indices of the leading ones are still valid
        // when they are removed next.
        for (int i = childCount - 1; i > endIndex; --i) {
            removeAndRecycleViewAt(i, recycler);
        }
        for (int i = startIndex - 1; i >= 0; --i) {
            removeAndRecycleViewAt(i, recycler);
        }
        // Example: five children with only 1 to 3 visible removes 4, then 0, and firstPosition
        // grows by 1. With no visible child, endIndex stays 0, so child 0 is kept and only an
        // empty layout resets firstPosition.
        if (getChildCount() == 0) {
            firstPosition = 0;
        } else {
            firstPosition += startIndex;
        }
    }

    /**
     * 焦点搜索失败时，按方向继续添加Item，直到找到可获得焦点的View
     */
    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return null;
        }
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getWidth() - getPaddingRight();

        View result = null;
        // Views are added one at a time against the current top edge, moving firstPosition back
        // each time, until a focusable view appears or position 0 is reached. The added views stay
        // attached even if none is focusable, and null is returned in that case.
        if (focusDirection == View.FOCUS_UP || focusDirection == View.FOCUS_BACKWARD) {
            boolean addViews = true;
            while (addViews) {
                if (firstPosition > 0) {
                    final int childPosition = firstPosition - 1;
                    firstPosition = childPosition;
                    View child = recycler.getViewForPosition(childPosition);
                    int top = getDecoratedTop(getChildAt(0));
                    addView(child, 0);

                    measureChildWithMargins(child, 0, 0);
                    layoutDecorated(child, paddingLeft, top - getDecoratedMeasuredHeight(child),
                            paddingRight, top);

                    if (child.isFocusable()) {
                        result = child;
                        addViews = false;
                    }
                } else {
                    addViews = false;
                }
            }
        }
        if (focusDirection == View.FOCUS_DOWN || focusDirection == View.FOCUS_FORWARD) {
            boolean addViews = true;
            while (addViews) {
                // Adds views below the last child until a focusable one appears or the adapter
                // runs out; firstPosition stays put because new views go at the end.
                if ((firstPosition + getChildCount()) < getItemCount()) {
                    final int childPosition = firstPosition + getChildCount();
                    
                    View child = recycler.getViewForPosition(childPosition);
                    int bottom = getDecoratedBottom(getChildAt(getChildCount() - 1));
                    addView(child);

                    measureChildWithMargins(child, 0, 0);
                    layoutDecorated(child, paddingLeft, bottom, paddingRight,
                            bottom + getDecoratedMeasuredHeight(child));

                    if (child.isFocusable()) {
                        result = child;
                        addViews = false;
                    }
                } else {
                    addViews = false;
                }
            }
        }
        return result;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Insertions before the first shown item push it down. Example: firstPosition 10 and 3
        // items added at 4 gives 13.
        if (positionStart < firstPosition) {
            firstPosition += itemCount;
        }
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (positionStart < firstPosition) {
            // Only the removed items that lie before firstPosition count. Example: firstPosition
            // 10 and 5 items removed at 8: only 8 and 9 are before it, so it becomes 8.
            firstPosition -= Math.min(itemCount, firstPosition - positionStart);
        }
    }

    /**
     * 针对可见的Item
     * @param recycler
     * @param state
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 计算布局边界
        int parentBottom = getHeight() - getPaddingBottom();

        View firstChild = null;
        if (getChildCount() > 0) {
            firstChild = getChildAt(0);
        }
        // The fill starts at the current first child's top so a relayout keeps the scroll offset;
        // with no children it starts at the top padding.
        int childTop = getPaddingTop();
        if (firstChild != null) {
            childTop = firstChild.getTop();
        }

        // Every attached view goes to scrap; views added back below leave it, and those not added
        // stay in the scrap list that the offset pass walks afterwards.
        detachAndScrapAttachedViews(recycler);

        // 准备布局
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getWidth() - getPaddingRight();

        int index = 0;
        final int count = state.getItemCount();

        // 布局屏内item
        while ((firstPosition + index) < count && childTop < parentBottom) {
            final View view = recycler.getViewForPosition(firstPosition + index);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

            // Items flagged as removed are measured and laid out but not added, and the bottom
            // bound grows by their height, so the loop lays out enough further items to fill the
            // space they leave.
            if (!lp.isItemRemoved()) {
                addView(view, index);
            }

            measureChildWithMargins(view, 0, 0);
            final int childBottom = childTop + getDecoratedMeasuredHeight(view);

            layoutDecorated(view, paddingLeft, childTop, paddingRight, childBottom);
            childTop = childBottom;

            if (lp.isItemRemoved()) {
                //修改boundary
                int height = view.getHeight();
                parentBottom += height;
            }

            ++index;
        }

        //计算退出屏幕的Item应该的位置
        View lastChild = getChildAt(getChildCount() - 1);
        if (lastChild != null) {//当前显示的最后一个，屏幕显示的位置
            int lastAdapterPosition = ((RecyclerView.LayoutParams) lastChild.getLayoutParams()).getViewPosition();
            final List<RecyclerView.ViewHolder> scrapList = recycler.getScrapList();

            for (RecyclerView.ViewHolder holder : scrapList) {
                View item = holder.itemView;
                //计算将要从顶部移入屏幕的item距离当前最后一个item有多远
                //如果item在当前第一个显示item的上方
                int currentAdapterPosition = ((RecyclerView.LayoutParams) item.getLayoutParams()).getViewPosition();
                int distancePosition;
                int expectPosition;
                // Example: with firstPosition 5, a scrapped item at 3 that is 200 px high gets top
                // -400, stacked above zero. An item at 9, with the last shown item at 7 and top
                // 900, gets 900 + 2 * 200 = 1300.
                if (currentAdapterPosition < firstPosition) {
                    distancePosition = currentAdapterPosition - firstPosition;
                    expectPosition = item.getHeight() * distancePosition;
                } else {
                    distancePosition = currentAdapterPosition - lastAdapterPosition;
                    expectPosition = lastChild.getTop() + item.getHeight() * distancePosition;
                }

                int deltaTop = expectPosition - item.getTop();
                // Offsetting moves the view without laying it out again, so it keeps its size.
                item.offsetTopAndBottom(deltaTop);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Only the first position changes; the next layout places it at the current first child's
        // top, not at the top padding.
        firstPosition = position;
        requestLayout();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        int delta = 0;
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getWidth() - getPaddingRight();

        // 手指下滑
        if (dy < 0) {
            while (delta > dy) {
                final View firstChild = getChildAt(0);

                // 计算从顶部移入屏幕的item
                int d = Math.min(delta - dy, Math.max(-getDecoratedTop(firstChild), 0));
                delta -= d;
                offsetChildrenVertical(d);

                boolean inited = (firstPosition > 0 && delta > dy);
                if (inited) {
                    final int childPosition = firstPosition - 1;
                    firstPosition = childPosition;

                    final View child = recycler.getViewForPosition(childPosition);
                    addView(child, 0);

                    measureChildWithMargins(child, 0, 0);
                    int top = getDecoratedTop(firstChild);

                    layoutDecorated(child, paddingLeft, top - getDecoratedMeasuredHeight(child),
                            paddingRight, top);
                } else {
                    break;
                }
            }
        }
        // 手指上滑
        else if (dy > 0) {
            final int parentHeight = getHeight();
            while (delta < dy) {
                final View lastChild = getChildAt(getChildCount() - 1);

                // 计算从底部移入屏幕的item
                int d = -Math.min(dy - delta, Math.max(getDecoratedBottom(lastChild) - parentHeight, 0));
                delta -= d;
                offsetChildrenVertical(d);

                boolean inited = (delta < dy) && ((firstPosition + getChildCount()) < getItemCount());
                if (inited) {
                    final int childPosition = firstPosition + getChildCount();
                    final View child = recycler.getViewForPosition(childPosition);
                    int bottom = getDecoratedBottom(lastChild);
                    addView(child);

                    measureChildWithMargins(child, 0, 0);
                    layoutDecorated(child, paddingLeft, bottom, paddingRight,
                            bottom + getDecoratedMeasuredHeight(child));
                } else {
                    break;
                }
            }
        }
        // Trimming follows every scroll so firstPosition matches child 0 again. The returned delta
        // is smaller than dy when an end of the list is reached, which tells RecyclerView that the
        // rest went unused.
        removeInvisibleViews(recycler);
        return delta;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Width matches the parent and height wraps, in line with how the layout code places each
        // child.
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
