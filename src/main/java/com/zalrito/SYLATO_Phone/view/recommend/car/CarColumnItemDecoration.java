/*
 * Draws the standard DividerItemDecoration dividers for every item except the last. getItemOffsets
 * gives the last item no divider space. onDraw clips the last item's on-screen bounds out of the
 * canvas before the parent draws, so no divider line lands on it.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于取消汽车tab栏目卡片的最后一个item的自定义分割线
 */
public class CarColumnItemDecoration extends DividerItemDecoration {

    // Reused by onDraw, which runs every frame.
    private final Rect lastItemBounds = new Rect();

    CarColumnItemDecoration(Context context, int orientation) {
        super(context, orientation);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Stays -1 when the view has no RecyclerView.LayoutParams. The default divider offset then
        // applies, and -1 only appears in the log.
        int itemPosition = -1;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            itemPosition = params.getViewLayoutPosition();
            // 检查是否是最后一个item
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            // Returning before super leaves outRect as RecyclerView passed it, which is an empty
            // rect. With 5 items, the item at layout position 4 therefore reserves no divider
            // space.
            if (adapter != null && itemPosition == adapter.getItemCount() - 1) {
                // 如果当前 item 是最后一个 item, 则取消分割线
                return;
            }
        }
        // 调用父类的方法，使用原有的分割线逻辑
        super.getItemOffsets(outRect, view, parent, state);
        CarTabThemeHelper.log("getItemOffsets itemPosition: " + itemPosition + " outRect: " + outRect.toString()
                + " view getWidth: " + view.getWidth());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // The holder is null when the last item is not laid out, for example when it is scrolled
        // off-screen. In that case the dividers draw without any clip.
        RecyclerView.ViewHolder last = adapter == null ? null
                : parent.findViewHolderForLayoutPosition(adapter.getItemCount() - 1);
        c.save();
        if (last != null) {
            // 不在最后一个 item 的区域内绘制分割线
            parent.getDecoratedBoundsWithMargins(last.itemView, lastItemBounds);
            // The bounds are shifted by the view's translation so the clipped area follows an item
            // that is being animated or moved.
            lastItemBounds.offset(Math.round(last.itemView.getTranslationX()), Math.round(last.itemView.getTranslationY()));
            // DIFFERENCE removes the last item's area from the drawable region. The surrounding
            // save/restore keeps this clip from affecting anything drawn after the dividers.
            c.clipRect(lastItemBounds, Region.Op.DIFFERENCE);
        }
        super.onDraw(c, parent, state);
        c.restore();
    }

}
