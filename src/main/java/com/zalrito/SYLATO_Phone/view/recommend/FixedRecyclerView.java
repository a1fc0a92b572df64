/*
 * The EventBus subscription lasts from attach to detach, and its handler is delivered on the main
 * thread. The scroll override changes only the upward check and leaves downward checks to
 * RecyclerView.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.event.ElderModeChangedEvent;
import de.greenrobot.event.EventBus;

/**
 * RecyclerView that still reports upward scroll while its first child sits partly above the top,
 * and refreshes its adapter on ElderModeChangedEvent events while attached.
 */
public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked first so that a second attach does not register the same view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on every detach, so a detached list receives no refresh events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean canScrollVertically(int direction) {

        // Negative directions and zero take this branch. For example, super reports false but the
        // first child's top is at -12 px, so an upward scroll is still reported.
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);

            // 第一个子视图顶部超出时仍可向上滚动
            if (!original && getChildAt(0) != null && getChildAt(0).getTop() < 0) {
                return true;
            }

            return original;
        }
        return super.canScrollVertically(direction);
    }

    // 收到事件时刷新列表
     public void onEventMainThread(ElderModeChangedEvent event) {
        // With no adapter set the event is ignored; otherwise a full notifyDataSetChanged rebinds
        // every visible row.
        if (getAdapter() == null) {
            return;
        }
         getAdapter().notifyDataSetChanged();
    }

}
