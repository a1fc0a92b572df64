/*
 * Wraps an ItemAdapter in SectionAdapter so each row's frame holds a header, visible only on a
 * section's first row, above the row's own view. After the list draws its rows, dispatchDraw
 * paints one more header by hand at the top: that of the first visible row's section, rebuilt only
 * when the section id changes. The pinned view and its id are kept between draws and reset with
 * each new adapter; any other adapter is passed straight to the list with no headers.
 */
package com.zalrito.SYLATO_Phone.view.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import widget.adapter.ItemAdapter;

/**
 * A ListView whose rows are grouped under section headers. With an ItemAdapter, a row's header is
 * the view its getView2 gives, and rows with the same getItemId2 share one header, shown above the
 * first row of the section. While headers are sticky, the header of the section at the top stays
 * pinned there, pushed up by the next section's header.
 */
public class StickyListHeadersListView extends ListView {
    private boolean areHeadersSticky = true;
    private SectionAdapter sectionAdapter;
    private View pinnedHeader;
    /**
     * Reset to Long.MIN_VALUE together with pinnedHeader in setAdapter, so the next draw builds a
     * fresh header.
     */
    private long pinnedHeaderId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        invalidate();
    }

    public boolean getAreHeadersSticky() {
        return areHeadersSticky;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedHeader = null;
        pinnedHeaderId = Long.MIN_VALUE;
        // Removing the observer from the old inner adapter stops its changes from notifying a
        // wrapper this list no longer uses.
        if (sectionAdapter != null) {
            sectionAdapter.inner.unregisterDataSetObserver(sectionAdapter.observer);
        }
        if (adapter instanceof ItemAdapter) {
            sectionAdapter = new SectionAdapter((ItemAdapter) adapter);
            super.setAdapter(sectionAdapter);
        } else {
            sectionAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!areHeadersSticky || sectionAdapter == null || getChildCount() == 0) {
            return;
        }
        // The list's own header views come before the adapter's rows, so they are subtracted;
        // while one of them is the first visible child, first is negative and nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= sectionAdapter.getCount()) {
            return;
        }
        long id = sectionAdapter.inner.getItemId2(first);
        // The previous pinned view is passed as the convert view, so getView2 may reuse it for the
        // new section.
        if (pinnedHeader == null || id != pinnedHeaderId) {
            pinnedHeader = sectionAdapter.inner.getView2(first, pinnedHeader, this);
            pinnedHeaderId = id;
        }
        if (pinnedHeader == null) {
            return;
        }
        // The pinned view is never added as a child, so it is measured and laid out here on each
        // draw: full inner width, and whatever height the header wants.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        int top = getPaddingTop();
        // The next section's header pushes the pinned one up as it arrives.
        for (int i = 1; i < getChildCount(); i++) {
            // Child i is taken as row first + i; the loop stops at the first visible row after the
            // top one that starts a new section.
            int position = first + i;
            if (position >= sectionAdapter.getCount()) {
                break;
            }
            if (sectionAdapter.startsSection(position)) {
                View child = getChildAt(i);
                // With a header 40 high and the next section's row top at 30, top becomes -10 and
                // the pinned header slides up 10 pixels; once that row's top is at least the
                // padding plus 40, top stays at the padding.
                top = Math.min(top, child.getTop() - pinnedHeader.getMeasuredHeight());
                break;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), top);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Puts each row in a frame holding its section header (shown at a section's first row) above it.
     */
    private static final class SectionAdapter extends BaseAdapter {
        final ItemAdapter inner;
        final DataSetObserver observer;

        SectionAdapter(ItemAdapter inner) {
            this.inner = inner;
            // Forwards the inner adapter's change and invalidation notices, so the ListView, which
            // observes only this wrapper, refreshes.
            inner.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * A row starts a section where its getItemId2 differs from the previous row's; row 0
         * always starts one.
         */
        boolean startsSection(int position) {
            return position == 0 || inner.getItemId2(position) != inner.getItemId2(position - 1);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        /**
         * View types come from the inner adapter, so a recycled frame handed back belongs to a row
         * of the same type and its old item view can go back to inner.getView.
         */
        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout frame;
            View oldHeader = null;
            View oldItem = null;
            // The tag marks frames built here; removeAllViews frees the old header and item so
            // they can be handed back as convert views and added again.
            if (convertView instanceof LinearLayout && convertView.getTag() == SectionAdapter.class) {
                frame = (LinearLayout) convertView;
                oldHeader = frame.getChildAt(0);
                oldItem = frame.getChildAt(1);
                frame.removeAllViews();
            } else {
                frame = new LinearLayout(parent.getContext());
                frame.setOrientation(LinearLayout.VERTICAL);
                frame.setTag(SectionAdapter.class);
            }
            View header = inner.getView2(position, oldHeader, frame);
            if (header != null) {
                // Every row gets a header, but it is GONE except on a section's first row, so only
                // one shows per section.
                header.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
                frame.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // A zero-size placeholder keeps the item at child index 1, where a recycled
                // frame's item is looked for.
                frame.addView(new View(parent.getContext()), new LinearLayout.LayoutParams(0, 0));
            }
            View item = inner.getView(position, oldItem, frame);
            frame.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return frame;
        }
    }
}
