/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library, version 2 API), which
 * no served registry has: written from this app's callers, with only the members they use.
 */
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Touch listener for a RecyclerView with a BaseQuickAdapter: a tap on an item row, or on one of
 * the children a row registered with addOnClickListener, is reported with the item's position.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (recyclerView != rv || gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    return dispatchTap(ev);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private boolean dispatchTap(MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(row);
        if (!(vh instanceof BaseViewHolder)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        int position = vh.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= adapter.getData().size()) {
            return false;
        }
        BaseViewHolder holder = (BaseViewHolder) vh;
        for (Integer id : holder.getChildClickViewIds()) {
            View child = row.findViewById(id);
            if (child != null && child.isShown() && inside(child, e.getRawX(), e.getRawY())) {
                onItemChildClick(adapter, child, position);
                return true;
            }
        }
        onItemClick(adapter, row, position);
        return true;
    }

    private static boolean inside(View view, float rawX, float rawY) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return rawX >= loc[0] && rawX < loc[0] + view.getWidth() && rawY >= loc[1] && rawY < loc[1] + view.getHeight();
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Only taps are reported by this stub: it has no long-press callbacks, whereas the library's
     * SimpleClickListener also reports long presses on rows and on registered children.
     */
    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
