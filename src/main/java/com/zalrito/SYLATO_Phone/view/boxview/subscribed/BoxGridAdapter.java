/*
 * Wraps a BoxSubscribedAdapter for a WrapperGridView and adds three kinds of extra cells: a full
 * header row of slot entries before the data, invisible filler cells that complete the last data
 * row, and a pull-up footer as the final position. setGridView must run first, because it caches
 * the grid's column metrics and builds the header slots, and notifyDataSetChanged reads the grid.
 * Slots live in a SparseArray keyed by adapter position, and toDataPosition subtracts the slots at
 * or before a position to reach the wrapped adapter's index. getCount also refreshes dataCount,
 * which getItemViewType and getView read to tell data and slots apart from padding and footer.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.view.WaterDropListViewFooter;
import com.sylato.support.imerssive.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.block.BlockManager;
import ui.adapter.StableIdListAdapter;

@SuppressLint("NewApi")
public class BoxGridAdapter extends StableIdListAdapter implements WrapperGridView.HeaderListAdapter {
    private static final String TAG = BoxGridAdapter.class.getSimpleName();
    private BoxSubscribedAdapter baseAdapter;
    private LayoutInflater inflater;
    /**
     * One extra position past the data and padding, which getCount adds for the footer at index
     * getCount() - 1.
     */
    private int headerCount = 1;
    private int columnCount;
    private WrapperGridView gridView = null;


    private Context context = null;
    private List<View> headerViews = new ArrayList<>();
    /**
     * Slot entries keyed by adapter position; SparseArray keeps keys sorted, which toDataPosition
     * relies on to stop at the first slot past a position.
     */
    private SparseArray<GridSlot> slots=new SparseArray<>();
    private int dataCount ;
    /**
     * Starts as GridView.STRETCH_COLUMN_WIDTH (2) until setGridView reads the grid's real mode.
     */
    private int stretchMode = 2;
    private int viewWidth;
    private int columnWidth;
    private int horizontalSpacing;
    private int stretchColumnWidth;
    private int columnSpacing;
    /**
     * Number of filler cells that complete the last data row; it is recomputed on every getCount
     * call.
     */
    private int trailingPadding = -1;
    private int footerMinHeight = 0;
    private boolean indexChanged = false;
    private HeaderViewParent.OnHeaderAttachedListener attachListener = null;
    private HeaderViewParent headerParent = null;
    private HeaderViewParent footerParent;
    private WaterDropListViewFooter footerView;
    private boolean hasData;

    public BoxGridAdapter(BoxSubscribedAdapter adapter, Context context) {
        this.baseAdapter = adapter;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Forwards the wrapped adapter's changes so the grid redraws; the forwarded
        // notifyDataSetChanged reads gridView, so setGridView must be called before the wrapped
        // data changes.
        this.baseAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                hasData = !baseAdapter.isEmpty();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                hasData = false;
                notifyDataSetInvalidated();
            }

        });
    }

    public void setGridView(WrapperGridView gridView) {
        Objects.requireNonNull(gridView, "the set GridView is null!");
        this.gridView = gridView;
        stretchMode = gridView.getStretchMode();
        // Usable width inside the list padding; computeWidth compares the stored width with the
        // grid's raw width to decide whether to re-read the metrics.
        viewWidth = gridView.getWidth() - gridView.getListPaddingLeft() - gridView.getListPaddingRight();
        columnCount = gridView.getNumColumns();
        columnWidth = gridView.getColumnWidth();
        horizontalSpacing = gridView.getHorizontalSpacing();
        // Builds the header row slots, which needs the columnCount read just above.
        initHeaderSlots();
    }

    /**
     * Replaces all slots. For each section it adds columnCount - 1 invisible placeholders (type 2)
     * and then one visible header (type 1), so the header closes its row; between sections, type 0
     * fillers pad the previous section to whole rows. With 3 columns and one section starting at
     * 0, keys 0 and 1 get type 2 and key 2 gets type 1.
     */
    private void rebuildSlots(GridSlot[] slots) {
        this.slots.clear();
        int position = 0;
        for (int i = 0; i < slots.length; i++) {
            GridSlot slot = slots[i];
            for (int j = 0; j < columnCount - 1; j++) {
                GridSlot newSlot = new GridSlot(slot.sectionStart, slot.label);
                newSlot.type = 2;
                newSlot.position = newSlot.sectionStart + position;
                this.slots.append(newSlot.position, newSlot);
                position++;
            }
            GridSlot newSlot = new GridSlot(slot.sectionStart, slot.label);
            newSlot.type = 1;
            newSlot.position = newSlot.sectionStart + position;
            this.slots.append(newSlot.position, newSlot);
            position++;
            if (i + 1 < slots.length) {
                int delta = slots[i + 1].sectionStart - slot.sectionStart;
                // Cells left in the previous section's last row: with 3 columns and a delta of 4,
                // 4 % 3 = 1, so 2 fillers are added; a delta of 6 gives 3, equal to columnCount,
                // so none are added.
                int emptySlotCount = columnCount - delta % columnCount;
                if (columnCount != emptySlotCount) {
                    for (int j = 0; j < emptySlotCount; j++) {
                        GridSlot emptyHolder = new GridSlot(slot.sectionStart, slot.label);
                        emptyHolder.type = 0;
                        emptyHolder.position = slots[i + 1].sectionStart + position;
                        this.slots.append(emptyHolder.position, emptyHolder);
                        position++;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Filler count that finishes the last data row: with 3 columns and 7 items, 7 % 3 = 1 gives 2;
     * an item count that fills its rows exactly gives 0.
     */
    private int computePadding() {
        int trailing = baseAdapter.getCount() % columnCount;
        trailingPadding = trailing;
        int padding = 0;
        if (trailingPadding > 0) {
            padding = columnCount - trailingPadding;
        }
        trailingPadding = padding;
        return padding;
    }

    /**
     * Invisible placeholder for a padding position, built fresh on each call rather than recycled;
     * its minimum height is the screen width divided by the column count, e.g. 1080 / 3 = 360
     * pixels.
     */
    private View createEmptyHeader() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        width = width / columnCount;
        HeaderViewParent headerParent = new HeaderViewParent(context);
        int height = width;
        headerParent.setMinimumHeight(height);
        headerParent.setHeaderWidth(0);
        headerParent.setVisibility(View.INVISIBLE);
        return headerParent;
    }

    /**
     * Builds the footer once and returns the same instance afterward. The footer view is as wide
     * as the screen. After its first layout, the one-shot listener sets the left margin to half
     * the width left over, which centres the footer in its parent, and removes itself so this
     * happens only once.
     */
    private View getFooterParent() {
        if (footerParent==null){
            int width = StatusBarUtil.getScreenWidth(context);
            footerParent = new HeaderViewParent(context);
            footerView = new WaterDropListViewFooter(context);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,  ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.END;
            footerView.setLayoutParams(params);
            footerParent.addView(footerView);
            footerParent.setMinimumHeight(footerMinHeight);
            footerParent.setHeaderWidth(computeWidth());
            footerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    footerView.removeOnLayoutChangeListener(this);
                    params.leftMargin = (footerParent.getMeasuredWidth() - footerView.getMeasuredWidth())/2;
                    footerView.setLayoutParams(params);
                }
            });
            footerParent.setClickable(false);
        }
        return footerParent;
    }

    @Override
    public void moveItem(int from, int to) {
        int columnCount = this.columnCount;
        // Grid positions are shifted back by columnCount because the header row fills the first
        // columnCount positions; with 3 columns, grid position 5 is block index 2.
        BlockManager.getInstance().moveBlock(from-columnCount,to-columnCount);
        baseAdapter.refreshRange(gridView,from,to);
        setIndexChanged(true);
    }

    /**
     * Returns the visible header's width: the row width after the grid's stretch mode is applied,
     * plus columnCount - 1 further column strides. Cached metrics are re-read only when the stored
     * width differs from the grid's current width. For example, width 1000 with 3 columns of 300
     * and spacing 20 uses 940 and leaves a diff of 60; under STRETCH_COLUMN_WIDTH each column
     * grows by 20, giving 1000 + 2 * 340 = 1680.
     */
    private int computeWidth() {
        if (viewWidth != gridView.getWidth()) {
            this.stretchMode = gridView.getStretchMode();
            viewWidth = gridView.getWidth() - (gridView.getPaddingLeft() + gridView.getPaddingRight());
            columnCount = gridView.getNumColumns();
            this.columnWidth = gridView.getColumnWidth();
            this.horizontalSpacing = gridView.getHorizontalSpacing();
        }
        int diff = viewWidth - (columnCount * columnWidth + (columnCount - 1) * horizontalSpacing);
        switch (this.stretchMode) {
            case GridView.NO_STRETCH:
                // Drops the unused space, so the row width equals the columns plus the gaps
                // between them.
                viewWidth = viewWidth - diff;
                stretchColumnWidth = columnWidth;
                columnSpacing = horizontalSpacing;
                break;
            case GridView.STRETCH_COLUMN_WIDTH:
                stretchColumnWidth = columnWidth + diff / columnCount;
                columnSpacing = horizontalSpacing;
                break;
            case GridView.STRETCH_SPACING:
                stretchColumnWidth = columnWidth;
                columnSpacing = horizontalSpacing;
                // Spreads the leftover space over the gaps; with one column there is no gap, so
                // all of it goes into the spacing.
                if (columnCount > 1) {
                    columnSpacing = horizontalSpacing + diff / (columnCount - 1);
                } else {
                    columnSpacing += diff;
                }
                break;
            case GridView.STRETCH_SPACING_UNIFORM:
                stretchColumnWidth = columnWidth;
                columnSpacing = horizontalSpacing;
                // Drops the unused space but keeps two extra spacings in the row width.
                viewWidth = viewWidth - diff + 2 * horizontalSpacing;
                break;
        }
        return viewWidth + (columnCount - 1) * (stretchColumnWidth + columnSpacing);
    }

    /**
     * Builds the view for a slot position. A convertView is reused only when it has the header
     * parent and, for a visible header, still holds the banner layout. A placeholder (type 2) has
     * its children removed, so recycling one as a visible header would lose the banner.
     */
    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.box_grid_header_layout, parent, false);
        } else if (convertView.findViewById(R.id.box_grid_header_parent) == null
                || (slots.get(position).type == 1 && convertView.findViewById(R.id.box_banner_parent_relatvie) == null)) {
            convertView = inflater.inflate(R.layout.box_grid_header_layout, parent, false);
        }
        int computeHeight = 0;
        // Header height follows a 16:9 ratio of the grid width, e.g. 1080 / 1.7777778 gives about
        // 607 pixels.
        computeHeight = (int) (gridView.getWidth() / 1.7777778f);
        GridSlot item = slots.get(position);
        switch (item.type) {
            case 1:
                int height = computeHeight;
                HeaderViewParent headerView = (HeaderViewParent) convertView.findViewById(R.id.box_grid_header_parent);
                View headerParentRelativeLayout = headerView.findViewById(R.id.box_banner_parent_relatvie);
                headerView.setMinimumHeight(height);
                headerParentRelativeLayout.setMinimumHeight(height);
                headerView.setVisibility(View.VISIBLE);
                // The visible header gets the widened width from computeWidth and reports window
                // attachment to the listener set by setAttachListener.
                headerView.setHeaderWidth(computeWidth());
                headerView.setOnHeaderViewAttachedWindow(attachListener);
                break;
            case 2:
                headerView = (HeaderViewParent) convertView.findViewById(R.id.box_grid_header_parent);
                height = computeHeight;
                headerView.setMinimumHeight(height);
                headerView.setVisibility(View.INVISIBLE);
                headerView.removeAllViews();
                // Placeholders keep the row height but take no width and show nothing.
                headerView.setHeaderWidth(0);
                break;
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Slot positions are not clickable, so the grid has to ask isEnabled for each position.
        return false;
    }

    @Override
    public boolean isHeaderPosition(int position) {
        GridSlot slot = slots.get(position);
        // isSlot is checked first, so the type is read only from a non-null slot.
        return isSlot(position) && slot.type == 1;
    }

    @Override
    public boolean isValidPosition(int position) {
        //invalid the position is -1 or <0||isSlot||position == count
        return position >= 0 && !isSlot(position) && position != getCount() && position<=getCount();
    }

    @Override
    public int itemCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        // Refreshes dataCount as a side effect, and getItemViewType reads it, so getCount must run
        // first. Example: 7 items, 3 slots and 3 columns give a dataCount of 10, plus 1 footer and
        // 2 fillers, 13 positions in all.
        dataCount = (baseAdapter == null ? 0 : baseAdapter.getCount()) + slots.size();
        return dataCount + headerCount + computePadding();
    }

    @Override
    public Object getItem(int position) {
        int dataPosition = toDataPosition(position);
        // Slot positions return their GridSlot; data positions return the wrapped item at the
        // shifted index.
        return isSlot(position) ? slots.get(position) : baseAdapter.getItem(dataPosition);
    }

    @Override
    public int getViewTypeCount() {
        if(baseAdapter != null) {
            // One extra type beyond the wrapped adapter's, reserved for slot header views.
            return baseAdapter.getViewTypeCount() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= dataCount) {
            // Padding and footer positions are left out of recycling, matching getView, which
            // builds or returns those views directly.
            return Adapter.IGNORE_ITEM_VIEW_TYPE;
        }
        return isSlot(position) ? getViewTypeCount() - 1 : baseAdapter.getItemViewType(toDataPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView;
        // Positions from dataCount up to the one before last are fillers, and the last position is
        // the footer; the getCount() call here also refreshes dataCount before getItemViewType
        // reads it.
        if (position >= dataCount && position < getCount()-1){
                return createEmptyHeader();
        }else if (position == getCount()-1){
                return getFooterParent();
        }else if (getItemViewType(position) == (getViewTypeCount() - 1)) {
            returnView = getHeaderView(position, convertView, parent);
        } else {
            int dataPosition = toDataPosition(position);
            returnView = baseAdapter.getView(dataPosition, convertView, parent);
        }
        return returnView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Visible headers are disabled; other positions defer to the wrapped adapter at their
        // shifted index.
        return baseAdapter != null && !isHeaderPosition(position) && baseAdapter.isEnabled(toDataPosition(position));
    }

    @Override
    public boolean isEmpty() {
        return baseAdapter == null || baseAdapter.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (!gridView.isAnimating()) {
            // While the grid animates, the superclass item list is left unchanged; it is refreshed
            // from the wrapped adapter on the next notification outside an animation.
            setItems(baseAdapter.getItemList());
        }
    }

    /**
     * Clears the grid, inflater, wrapped adapter, slots and header views; the adapter must not be
     * used afterward, since most methods dereference these.
     */
    public void release() {
        gridView = null;
        if (headerParent != null) {
            headerParent.destroy();
            headerParent = null;
        }
        inflater = null;
        baseAdapter = null;
        if (slots != null) {
            slots.clear();
            slots = null;
        }
        if (headerViews != null) {
            headerViews.clear();
            headerViews = null;
        }
    }

    /**
     * A single section starting at position 0 becomes the header row; the footer's minimum height
     * is read from a dimension resource.
     */
    private void initHeaderSlots() {
        GridSlot headerHolder = new GridSlot(0, "header");
        GridSlot[] sectionGroup = new GridSlot[]{headerHolder};
        rebuildSlots(sectionGroup);
        Resources resource = context.getResources();
        this.footerMinHeight = resource.getDimensionPixelOffset(R.dimen.box_channel_footer_height_min);
    }

    /**
     * Maps a grid position to the wrapped adapter's index by subtracting every slot at or before
     * it, and returns -1 for a slot. With 3 columns, position 5 has slots 0, 1 and 2 before it and
     * maps to 2.
     */
    public int toDataPosition(int position) {
        if (isSlot(position)) {
            return -1;
        } else {
            int offset = 0;
            int count = slots.size();
            if (count > 0) {
                for (int i = 0; i < count && slots.valueAt(i).position <= position; ++i) {
                    offset--;
                }
            }
            return position + offset;
        }
    }

    private boolean isSlot(int position) {
        GridSlot item = slots.get(position);
        return item != null;
    }

    public void setIndexChanged(boolean indexChanged) {
        this.indexChanged = indexChanged;
    }

    public void setAttachListener(HeaderViewParent.OnHeaderAttachedListener attachListener) {
        this.attachListener = attachListener;
    }

    public WaterDropListViewFooter getFooterView() {
        return footerView;
    }

    public int getFooterMinHeight() {
        return footerMinHeight;
    }

    public boolean isIndexChanged() {
        return indexChanged;
    }

    /**
     * One inserted cell. Type 1 is the visible header, type 2 an invisible placeholder in the
     * header row, and type 0 a filler between sections; position is the cell's key in slots and
     * sectionStart the start of its section.
     */
    public static class GridSlot {
        CharSequence label;
        int position;
        int type = 0;
        int sectionStart;

        public GridSlot(int start, CharSequence label) {
            this.sectionStart = start;
            this.label = label;
        }
    }
}
