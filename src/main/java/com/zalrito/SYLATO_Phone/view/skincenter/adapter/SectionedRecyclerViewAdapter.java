/*
 * Flattens a subclass's sections into one RecyclerView list in which each section contributes a
 * header row, its item rows and an optional footer row. refreshItems asks the subclass for section
 * and item counts and fills four parallel arrays indexed by adapter position; the view-type, bind
 * and span lookups then read those arrays. The arrays are rebuilt on attach, on each full
 * data-change notification through the registered observer, and lazily on the first lookup that
 * finds them missing. Positions below headerCount are reported as a standalone header view before
 * any section flag is considered.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only onChanged is overridden, so only notifyDataSetChanged rebuilds the position map; range
     * notifications leave the arrays as they were.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            SectionedRecyclerViewAdapter.this.refreshItems();
        }
    }

    /**
     * The four arrays are parallel, one slot per adapter position: whether the row is a section
     * header or footer, its section, and its index inside the section (0 for headers and footers).
     */
    private boolean[] footerFlags = null;
    private boolean[] headerFlags = null;
    protected View headerView;
    /**
     * Grows by one on every setHeaderView call; positions below it are treated as the standalone
     * header view.
     */
    protected int headerCount = 0;
    private int[] itemIndexes = null;
    private int itemCount = 0;
    private int[] sectionIndexes = null;

    protected abstract void bindHeaderView(RecyclerView.ViewHolder viewHolder,int i);

    protected abstract void bindSectionFooter(F f, int i);

    protected abstract void bindSectionHeader(H h, int i);

    protected abstract F createSectionFooter(ViewGroup viewGroup, int i);

    protected abstract H createSectionHeader(ViewGroup viewGroup, int i);

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup, int i);

    protected abstract VH createItemViewHolder(ViewGroup viewGroup, int i);

    protected abstract int getSectionCount();

    protected abstract int getSectionItemCount(int i);

    protected abstract boolean hasFooter(int i);

    protected abstract void onBindItem(VH vh, int i, int i2);

    public SectionedRecyclerViewAdapter() {
        // Registering in the constructor means the adapter's own notifyDataSetChanged calls reach
        // refreshItems from the first one on.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    private void setItemInfo(int position, boolean isHeader, boolean isFooter, int sectionIndex, int itemIndex) {
        this.headerFlags[position] = isHeader;
        this.footerFlags[position] = isFooter;
        this.sectionIndexes[position] = sectionIndex;
        this.itemIndexes[position] = itemIndex;
    }

    private void refreshItems() {
        // Order matters: the count sizes the arrays and buildPositionMap then writes into them, so
        // the subclass must report the same counts to both passes.
        this.itemCount = computeItemCount();
        allocateArrays(this.itemCount);
        buildPositionMap();
    }

    private void allocateArrays(int total) {
        this.sectionIndexes = new int[total];
        this.itemIndexes = new int[total];
        this.headerFlags = new boolean[total];
        this.footerFlags = new boolean[total];
    }

    /**
     * Sums header, items and optional footer per section. Example: two sections with 2 and 0
     * items, only the first with a footer, give (2+1+1)+(0+1+0) = 5 rows.
     */
    private int computeItemCount() {
        int total = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int i2;
            int itemCount = getSectionItemCount(i);
            if (hasFooter(i)) {
                i2 = 1;
            } else {
                i2 = 0;
            }
            total += (itemCount + 1) + i2;
        }
        return total;
    }

    /**
     * For the same example: 0 is the header of section 0, 1 and 2 are its items with indexes 0 and
     * 1, 3 is its footer, 4 is the header of section 1; offset ends at 5, matching the allocated
     * length.
     */
    private void buildPositionMap() {
        int offset = 0;
        int sectionCount = getSectionCount();
        int i = 0;
        while (i < sectionCount) {
            int j;
            setItemInfo(offset, true, false, i, 0);
            offset++;
            int sectionItemCount = getSectionItemCount(i);
            for (j = 0; j < sectionItemCount; j++) {
                setItemInfo(offset, false, false, i, j);
                offset++;
            }
            if (hasFooter(i)) {
                setItemInfo(offset, false, true, i, 0);
                offset++;
            }
            i++;
        }
    }

    /**
     * Keeps only the latest view but counts every call, so two calls make positions 0 and 1 both
     * header-view rows.
     */
    protected void setHeaderView(@NonNull View headerView) {
        this.headerView = headerView;
        this.headerCount++;
    }

    @Override
    public int getItemViewType(int position) {
        // The lazy build covers a lookup made before attach or before any notification.
        if (this.sectionIndexes == null) {
            refreshItems();
        }
        int sectionIndex = this.sectionIndexes[position];
        int itemIndex = this.itemIndexes[position];
        // The standalone header check comes first, so a position under headerCount gets -4 even
        // when its flag marks it as a section header.
        if (isHeaderView(position)) {
            return getHeaderViewType();
        }
       if (isHeaderPosition(position)) {
            return getSectionHeaderViewType(sectionIndex);
        }
        if (isFooterPosition(position)) {
            return getSectionFooterViewType(sectionIndex);
        }
        return getSectionItemViewType(sectionIndex, itemIndex);
    }

    public boolean isFooterPosition(int position) {
        if (this.footerFlags == null) {
            refreshItems();
        }
        return this.footerFlags[position];
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        refreshItems();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The arrays must already exist here, since this method reads them without a null check;
        // getItemViewType, onAttachedToRecyclerView and the observer are what build them.
        int sectionIndex = this.sectionIndexes[position];
        int itemIndex = this.itemIndexes[position];
        if(isHeaderView(position)){
            bindHeaderView(holder,sectionIndex);
        } else if (isHeaderPosition(position)) {
            bindSectionHeader((H) holder, sectionIndex);
        } else if (isFooterPosition(position)) {
            bindSectionFooter((F) holder, sectionIndex);
        } else {
            onBindItem((VH) holder, sectionIndex, itemIndex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than -4, -1 or -2 falls through to an item holder, so subclasses can
        // return their own item types from getSectionItemViewType.
        if(isHeaderViewType(viewType)){
            return createHeaderViewHolder(parent,viewType);
        }
        if (isSectionHeaderType(viewType)) {
            return createSectionHeader(parent, viewType);
        }
        if (isSectionFooterType(viewType)) {
            return createSectionFooter(parent, viewType);
        }
        return createItemViewHolder(parent, viewType);
    }

    public boolean isHeaderPosition(int position) {
        if (this.headerFlags == null) {
            refreshItems();
        }
        return this.headerFlags[position];
    }
    /**
     * The fixed codes are -4 for the standalone header, -1 for a section header, -2 for a footer
     * and -3 for an item. The is*Type checks compare against the same constants, so overriding a
     * getter without its check sends that row to the item holder.
     */
    protected int getHeaderViewType(){
        return -4;
    }

    protected int getSectionHeaderViewType(int section) {
        return -1;
    }

    protected int getSectionFooterViewType(int section) {
        return -2;
    }

    protected int getSectionItemViewType(int section, int position) {
        return -3;
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    public boolean isHeaderView(int position){
        return headerCount != 0 && position < headerCount;
    }

    protected boolean isHeaderViewType(int type){
        return type == -4;
    }

    protected boolean isSectionHeaderType(int type) {
        return type == -1;
    }

    protected boolean isSectionFooterType(int type) {
        return type == -2;
    }
}
