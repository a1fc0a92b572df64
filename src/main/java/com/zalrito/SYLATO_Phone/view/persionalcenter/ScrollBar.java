/*
 * Draws a horizontal scroll indicator as a track background with a thumb view that slides across
 * it as a bound RecyclerView scrolls. setRecyclerView stores the list and adds a scroll listener,
 * and unbind removes the listener and forgets the list. The attached flag guards the listener
 * against being added twice, and window attach and detach add and remove it again while the bound
 * list is kept.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

public class ScrollBar extends FrameLayout {
    private final View thumb;
    private final RecyclerView.OnScrollListener scrollListener;
    private RecyclerView recyclerView;
    /**
     * True only while scrollListener is registered on recyclerView, so repeat calls to
     * attachScrollListener from setRecyclerView and onAttachedToWindow add it once.
     */
    private boolean attached;


    public ScrollBar(@NonNull Context context) {
        this(context, null);
    }

    public ScrollBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackground(ContextCompat.getDrawable(context, R.drawable.ic_scroll_bar_track));
        thumb = new View(context);
        thumb.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_scroll_bar_thumb));
        addView(thumb, new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.personal_center_tabs_scroll_bar_thumb_width), LayoutParams.MATCH_PARENT));

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateThumbPosition();
            }
        };
    }

    private void attachScrollListener() {
        if (attached) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        attached = true;
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void detachScrollListener() {
        attached = false;
        if (recyclerView == null) {
            return;
        }
        recyclerView.removeOnScrollListener(scrollListener);
    }

    private void updateThumbPosition() {
        // maxOffset is how far the thumb can travel inside the track; it is negative only when the
        // thumb is wider than the track, and then the thumb is not moved.
        float maxOffset = getWidth() - thumb.getWidth();
        if (maxOffset < 0) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        float scrollRatio = 0.f;
        try {
            // Example: track 60 px and thumb 20 px give maxOffset 40; with range 2000, extent 1000
            // and offset 500 the ratio is 500 / 1000 = 0.5, so the thumb moves 20 px. When content
            // fits with nothing to scroll, the ratio stays 0 and the thumb sits at the left.
            int scrollableRange = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();
            if (scrollableRange > 0) {
                scrollRatio = recyclerView.computeHorizontalScrollOffset() * 1.0f / scrollableRange;
            }
        } catch (Exception e) {
            //ignore
        }
        thumb.setTranslationX(maxOffset * scrollRatio);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // A different list is detached first, while the field still refers to the old list, so its
        // listener is removed before the field is overwritten; re-binding the same list leaves the
        // listener in place.
        if (this.recyclerView != recyclerView) {
            detachScrollListener();
        }
        this.recyclerView = recyclerView;
        attachScrollListener();
    }

    public void unbind() {
        detachScrollListener();
        this.recyclerView = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachScrollListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener but keeps the recyclerView reference, so onAttachedToWindow can
        // register it again.
        detachScrollListener();
    }
}
