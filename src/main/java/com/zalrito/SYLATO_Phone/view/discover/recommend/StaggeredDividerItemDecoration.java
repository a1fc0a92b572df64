/*
 * Spaces the cards of a two-column staggered grid. Sizes are given in dp and converted to pixels
 * on every getItemOffsets call, and an even span index means the left column. The outer side of a
 * card gets the full left value and the inner side half the right value, so neighbouring cards
 * leave one full right value between them. Top space goes only to the first two adapter positions,
 * and bottom space to every card.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int leftSpacing;
    private int rightSpacing;
    private int topSpacing;
    private int bottomSpacing;

    public StaggeredDividerItemDecoration(@NonNull Context context, int left, int right, int top, int bottom) {
        this.context = context;
        this.leftSpacing = left;
        this.rightSpacing = right;
        this.topSpacing = top;
        this.bottomSpacing = bottom;
    }

    /**
     * Converts dp to pixels with the display density and drops the fraction; for example 18 dp at
     * density 2.5 gives 45 px.
     */
    private int dpToPx(int dp, @NonNull Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // 获取 StaggeredGridLayoutManager 的 LayoutParams
        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        // 使用变量代替魔法数字
        int leftMargin = dpToPx(leftSpacing, context);
        int rightMargin =  dpToPx(rightSpacing, context);
        int topMargin = dpToPx(topSpacing, context);
        int bottomMargin = dpToPx(bottomSpacing, context);

        // 只处理左右间距和底部间距
        if (spanIndex % 2 == 0) {
            outRect.left = leftMargin;  // 第一列左侧较大
            outRect.right = rightMargin / 2;
        } else {
            outRect.left = rightMargin / 2;
            outRect.right = leftMargin;  // 第二列右侧较大
        }

        // 给 top 设置一个默认值，只处理前两个 item
        if (position == 0 || position == 1) {
            outRect.top = topMargin;
        }
        // 底部间距
        outRect.bottom = bottomMargin;
    }

}
