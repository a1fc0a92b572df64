/*
 * Adds spacing around the cells of the three-column category grid. getItemOffsets picks left and
 * right offsets from each cell's column so every cell gives up the same total width. It gives
 * every row half the item margin above and below, and it enlarges the bottom offset of the last
 * row, which isInLastRow detects for grid and staggered layouts.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zalrito.future.R;

public class DiscoverMoreItemItemDecoration extends RecyclerView.ItemDecoration {

    private int itemMargin;
    private int edgeSpacing;
    private int columnSpacing;
    private int halfColumnSpacing;

    DiscoverMoreItemItemDecoration(@NonNull Context context) {
        itemMargin = context.getResources().getDimensionPixelOffset(R.dimen.discover_more_item_margin);
        // The spacing uses integer math on the margin dimension: a margin of 30 px gives edge and
        // column spacing of 20 and half spacing of 10.
        edgeSpacing = itemMargin * 2 / 3;
        columnSpacing = edgeSpacing;
        halfColumnSpacing = columnSpacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int top = itemMargin / 2;
        int bottom = itemMargin / 2;

        //列
        int position = parent.getChildAdapterPosition(view);
        int column = position % 3;
        int left = 0, right = 0;
        // With those numbers the columns get 0+20, 10+10 and 20+0, so each cell gives up 20 px and
        // all three stay the same width. A position of -1 (a view with no adapter position)
        // matches no branch and gets no side offsets.
        if (column == 0) {
            right = columnSpacing; //第一列 右边距分割线的距离
        } else if (column == 1) {
            left = halfColumnSpacing;
            right = halfColumnSpacing;
        } else if (column == 2) {
            left = edgeSpacing; //第三列 左边距分割线的距离
        }

        //最后一行
        if (isInLastRow(parent, position, 3, parent.getAdapter().getItemCount())) {
            // Top and bottom default to half the margin, e.g. 15 px, and the last row's bottom
            // becomes four times that, 60 px.
            bottom = top * 4;
        }
        outRect.set(left, top, right, bottom);
    }

    private static boolean isInLastRow(
            final RecyclerView parent, int childPosition, final int columnCount, final int adapterItemCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int mod = adapterItemCount % columnCount;
            int rowCount = adapterItemCount / columnCount;
            if (mod != 0) {
                rowCount++;
            }
            // Rows are counted rounding up: 7 items in 3 columns give 3 rows, and positions 6 and
            // above fall in row 3.
            return rowCount == childPosition / columnCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            if (manager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                // For a vertical staggered layout, 7 items leave 1 in the final row, so only
                // position 6 matches. Horizontal layouts instead check whether the item ends a
                // column. Any other layout manager never counts as last row.
                return childPosition >= adapterItemCount - ((adapterItemCount - 1) % columnCount + 1);
            } else {
                return (childPosition + 1) % columnCount == 0;
            }
        }
        return false;
    }
}
