/*
 * Makes a GridLayoutManager give the section header and footer rows of a
 * SectionedRecyclerViewAdapter the full row width and each item row one column, reading the
 * adapter's per-position flags, which also builds the map if it is still missing.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    protected SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    protected GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (this.adapter.isHeaderPosition(position) || this.adapter.isFooterPosition(position)) {
            return this.layoutManager.getSpanCount();
        }
        return 1;
    }
}
