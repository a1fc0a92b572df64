/*
 * Draws dividers under list rows and reserves room for them. Each row's view type picks its
 * drawable: an inset one-pixel line for types in dividerTypes, or a taller search-bar block after
 * the last of a run of type 106 rows. getItemOffsets and drawVertical share that choice and use
 * the drawable's intrinsic height, so the space reserved under a row matches what is painted
 * there. Colours come from skin resources and can be reapplied through updateColors.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import skin.ColorUtils2;

/**
 * 资讯页的条目分割线
 */
public class NewsItemDecoration extends RecyclerView.ItemDecoration {

    // 需要绘制分割线的条目类型
    private int[] dividerTypes = {103, 104, 105};

    /**
     * Its size is width -1 by height 1, so its intrinsic height, and the line drawn, is one pixel.
     */
    private final GradientDrawable dividerDrawable;
    /**
     * Inset by the horizontal list margin on both sides. The insets add no height, so the line
     * stays one pixel tall.
     */
    private final InsetDrawable insetDividerDrawable;
    /**
     * A solid block whose intrinsic height is the card divider height dimension.
     */
    private final GradientDrawable searchBarDrawable;
    /**
     * Reused for every child while drawing to avoid allocating a Rect per row.
     */
    private final Rect bounds = new Rect();
    private int offset = 0;

    /**
     * The default constructor runs first to build the drawables, then the given types replace
     * {103, 104, 105}.
     */
    public NewsItemDecoration(int[] dividerTypes) {
        this();
        this.dividerTypes = dividerTypes;
    }

    public NewsItemDecoration() {
        Resources resources = SYLATOApplication.getInstance().getResources();
        int offset = resources.getDimensionPixelOffset(R.dimen.elders_news_list_margin_horizontal);
        int height = resources.getDimensionPixelOffset(R.dimen.hot_daily_cardview_divider_height);
        dividerDrawable = new GradientDrawable();
        dividerDrawable.setSize(-1, 1);
        insetDividerDrawable = new InsetDrawable(dividerDrawable, offset, 0, offset, 0);

        searchBarDrawable = new GradientDrawable();
        searchBarDrawable.setSize(-1, height);

        // Sets both colours once so the drawables are painted before any skin switch.
        updateColors();
    }

    @Nullable
    private Drawable getDrawableForPosition(int pos, @NonNull RecyclerView.Adapter adapter) {
        // The type of the next row is also needed to decide whether a type 106 row is the last in
        // its run.
        int curType = adapter.getItemViewType(pos);
        int nextType = adapter.getItemViewType(pos + 1);
        if (curType == 106) {
            // A run of consecutive 106 rows gets a single block under its last row. For example,
            // types 106, 106, 103 give null, the search-bar block and the inset line.
            return curType == nextType ? null : searchBarDrawable;
        } else {
            for (int type : dividerTypes) {
                if (type == curType) return insetDividerDrawable;
            }
        }
        return null;
    }

    private void drawVertical(@NonNull Canvas canvas, @NonNull RecyclerView parent) {
        canvas.save();
        int left;
        int right;

        // When the list clips to its padding, dividers are limited to the padded area. Otherwise
        // they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        left += offset;
        right += offset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null) {
                int adapterPosition = parent.getChildAdapterPosition(child);
                Drawable drawable = getDrawableForPosition(adapterPosition, adapter);
                // Rows whose type needs no divider are skipped, matching getItemOffsets, which
                // gives them no extra space.
                if (drawable == null) continue;
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adds the child's translation so the divider moves with a row while it is offset.
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                // Uses the same intrinsic height that getItemOffsets reserved, so the divider
                // fills exactly that gap.
                final int top = bottom - drawable.getIntrinsicHeight();
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * 更改分割线颜色
     */
    public void updateColors() {
        // Changes the shared drawables in place. The list must be redrawn to show the new colours,
        // which the fragment triggers with notifyDataSetChanged.
        searchBarDrawable.setColor(ColorUtils2.getColor(SYLATOApplication.getInstance(),
                R.color.channel_list_search_bar_bg));
        dividerDrawable.setColor(ColorUtils2.getColor(SYLATOApplication.getInstance(),
                R.color.divider_marquee));
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) return;

        int pos = parent.getChildAdapterPosition(view);

        Drawable drawable = getDrawableForPosition(pos, adapter);
        if (drawable == null) return;

        // Reserves one pixel under an inset-line row and the search-bar height under the last type
        // 106 row of a run.
        outRect.bottom = drawable.getIntrinsicHeight();
    }

    @Override
    public void onDraw(@NonNull Canvas c,
                       @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {
        // Nothing is drawn until a layout manager is attached.
        if (parent.getLayoutManager() == null) return;

        // 绘制垂直分割线
        drawVertical(c, parent);
    }
}
