/*
 * Replaces ListView's scrollbar geometry with an estimate so the thumb moves smoothly over rows of
 * differing height. The range is fixed to the view's height, the extent is capped at a tenth of
 * it, and the offset scales an estimated pixel position into that range. onMeasure refreshes the
 * header count, the viewport and the estimated total height. Each offset query records how far the
 * first visible row has scrolled off and sums those records into cached cumulative heights.
 * onDetachedFromWindow drops both caches and sets sentinels that send every query back to
 * ListView.
 */
package com.zalrito.SYLATO_Phone.view.components.articlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * <pre>
 *     desc   : 改变ListView的滚动条的滚动效果 SmoothScrollbarListView
 * </pre>
 */

public class SmoothScrollbarListView extends ListView {
    /**
     * 保存position对应item的已记录的最大高度
     */
    private SparseIntArray positionHeights = new SparseIntArray();

    /**
     * 保存position对应item的累积高度
     */
    private SparseIntArray cumulativeHeights = new SparseIntArray();

    /**
     * Estimated content height in pixels. Headers are measured, other rows use their recorded
     * height or defaultItemHeight, and padding is added.
     */
    private float totalHeight = 0f;

    private int viewportHeight = 0;

    private int headerCount = 0;

    private int defaultItemHeight = 0;

    public SmoothScrollbarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearCaches();
    }

    public SmoothScrollbarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearCaches();
    }

    private int getPositionHeight(int position) {
        // Compares against the number of recorded entries, not a position key. For example, with
        // three entries, positions 2 and up return -1 and are measured by getTotalHeight.
        if (position >= positionHeights.size() - 1) {
            return -1;
        } else {
            return positionHeights.get(position, -1);
        }
    }

    private int getEstimatedHeight(int position) {
        return positionHeights.get(position, defaultItemHeight);
    }

    /**
     * Sums the recorded heights of all rows above position and memoises the result. For heights
     * {0:100, 1:80} and position 2, nothing is cached, so the backward walk reaches -1 and the
     * forward loop adds 0+100+80=180, which is stored. A cached value of 0 counts as missing, so
     * position 0 is recomputed every time.
     */
    private int getCumulativeHeight(int position) {
        if (positionHeights.size() == 0) {
            return 0;
        }
        int y = cumulativeHeights.get(position, 0);
        if (y == 0) {
            int startIdx;
            for (startIdx = position - 1; startIdx > -1; startIdx--) {
                // Stops at the nearest earlier row with a cached cumulative height. The forward
                // loop then adds that row's own height and those after it.
                y += cumulativeHeights.get(startIdx, 0);
                if (y != 0) {
                    break;
                }
            }
            for (int i = startIdx; i < position; i++) {
                y += positionHeights.get(i, 0);
            }
            cumulativeHeights.put(position, y);
        }
        return y;
    }

    private void clearCaches() {
        positionHeights.clear();
        cumulativeHeights.clear();
    }

    private void updateHeights() {
        totalHeight = getTotalHeight();
        viewportHeight = getHeight();
        // getHeight() comes from the last layout, so on the first measure it is 0 and the scroll
        // methods use ListView's values.
        defaultItemHeight = viewportHeight / 5;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        if(totalHeight > 0f && viewportHeight > 0) {
            // Average row height capped at a tenth of the viewport. For example, 5000px over 20
            // rows gives 250, which becomes 100 in a 1000px view.
            int averageHeight = (int)(totalHeight / getAdapter().getCount());
            return (averageHeight > viewportHeight / 10)?viewportHeight / 10:averageHeight;
        } else {
            return super.computeVerticalScrollExtent();
        }

    }


    @Override
    protected int computeVerticalScrollOffset() {
        if(totalHeight > 0f && viewportHeight > 0 && isSmoothScrollbarEnabled()) {
            int startPos = getFirstVisiblePosition();
            View firstView = getChildAt(0);
            if (firstView == null) {
                return super.computeVerticalScrollOffset();
            }
            int firstTop = firstView.getTop();

            // Record the height of the top item if necessary
            recordOffset(startPos, firstTop);

            int y = getCumulativeHeight(startPos);
            // Pixels above the first row plus how far that row has scrolled off the top.
            int estimatedOffset = y + Math.abs(firstTop);

            // Scales the estimate into the range returned below. For example, a 1000px viewport,
            // 5000px total and offset 1500 gives 300.
            return (int)(viewportHeight / totalHeight * estimatedOffset);
        } else {
            return super.computeVerticalScrollOffset();
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The range is the viewport height, so the offset and extent above are in the same units.
        if(viewportHeight > 0)
            return viewportHeight;
        else
            return super.computeVerticalScrollRange();
    }

    /**
     * Keeps the largest scrolled-off distance seen for a row as its height. A row only partly
     * scrolled past counts as shorter until it fully leaves the top.
     */
    private void recordOffset(int firstPosition, int offset) {
        int abs = Math.abs(offset);
        int maxHeight = positionHeights.get(firstPosition, 0);
        if (abs > maxHeight) {
            positionHeights.put(firstPosition, abs);
        }
    }

    private float getTotalHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0f;
        }

        float pixelLength;

        if (headerCount > 0) {
            View listItem;

            pixelLength = 0f;
            for (int i = 0; i < headerCount; i++) {
                int height = getPositionHeight(i);
                if (height < 0) {
                    listItem = adapter.getView(i, null, this);
                    // Unrecorded headers are measured unconstrained in both directions, and the
                    // divider height is added to each.
                    listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
                            0, MeasureSpec.UNSPECIFIED));
                    height = listItem.getMeasuredHeight() + getDividerHeight();
                }
                pixelLength += height;
            }
        } else {
            pixelLength = 0f;
        }

        int count = adapter.getCount();

        int i = headerCount;
        for (; i < count; i++) {
            pixelLength += getEstimatedHeight(i);
        }

        return pixelLength + getPaddingTop() + getPaddingBottom();
    }

    /**
     * The caches belong to this instance and are cleared when it is detached (or constructed).
     * The -1 values make the scroll methods fall back to ListView
     * until the next measure.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        positionHeights.clear();
        cumulativeHeights.clear();
        viewportHeight = -1;
        totalHeight =  -1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Header count is refreshed before updateHeights, because getTotalHeight measures exactly
        // that many leading rows.
        headerCount = getHeaderViewsCount();
        updateHeights();
    }
}
