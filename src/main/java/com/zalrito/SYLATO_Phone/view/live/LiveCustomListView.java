package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The comment list of a live tab. It scrolls together with the live room's collapsing header
 * (nested scrolling on).
 */
public class LiveCustomListView extends ListView {

    public LiveCustomListView(Context context) {
        this(context, null);
    }

    public LiveCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
