package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** Vertical layout of the flock feed whose scrolling can be locked (e.g. while a video is full screen). */
public class FlockLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public FlockLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
