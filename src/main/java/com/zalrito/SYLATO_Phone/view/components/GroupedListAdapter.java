/*
 * Flattens a list of sections into one row sequence where each section takes one header position
 * followed by its adapter's rows. getCount, getItem, isEnabled and getView all walk the sections
 * the same way, subtracting size + 1 per section until the position falls inside one. One shared
 * observer forwards any child adapter's change or invalidation as this adapter's own. Sections are
 * added one at a time with addSection, and clearSections drops them all; clearData, release and
 * destroy all end in clearSections.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of sections: each section is a header row followed by the rows of its own
 * adapter. Subclasses draw the header in getSectionView (or getItemView). Rows are not recycled
 * across sections, so sections may be added after the list got this adapter.
 */
public class GroupedListAdapter extends BaseAdapter {

    /** One section: its header label and the adapter of its rows. */
    public static class Section {
        public final String label;
        public final Adapter adapter;

        public Section(String label, Adapter adapter) {
            this.label = label;
            this.adapter = adapter;
        }
    }

    private final List<Section> sections = new ArrayList<>();
    /**
     * A single observer serves every section, so a change in any child adapter reaches the list as
     * a change of the whole flattened adapter.
     */
    private final DataSetObserver childObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addSection(String label, Adapter adapter) {
        sections.add(new Section(label, adapter));
        // A null adapter is allowed, and such a section counts as a header with no rows.
        if (adapter != null) {
            adapter.registerDataSetObserver(childObserver);
        }
        notifyDataSetChanged();
    }

    public List<Section> getSections() {
        return sections;
    }

    public void clearSections() {
        for (Section section : sections) {
            if (section.adapter != null) {
                // Swallowing the exception lets the loop go on and unregister the remaining
                // sections.
                try {
                    section.adapter.unregisterDataSetObserver(childObserver);
                } catch (IllegalStateException ignored) {
                    // was not registered
                }
            }
        }
        sections.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        clearSections();
    }

    public void release() {
        clearSections();
    }

    public void destroy() {
        release();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Section section : sections) {
            // Each section counts its header plus its rows; for example, sections of 2 and 0 rows
            // give 3 + 1 = 4.
            count += 1 + (section.adapter == null ? 0 : section.adapter.getCount());
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (Section section : sections) {
            if (position == 0) {
                return section.label;
            }
            int size = section.adapter == null ? 0 : section.adapter.getCount();
            // Positions 1 to size map to child row position - 1. For example, with sections of 2
            // and 3 rows, position 4 becomes 4 - 3 = 1 in the second section, which is child row
            // 0. With a null adapter the size is 0 and position is already above 0 here, so the
            // null adapter is never asked.
            if (position <= size) {
                return section.adapter.getItem(position - 1);
            }
            position -= size + 1;
        }
        // Positions past the last row give null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just flat positions, so they shift whenever rows are added above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Ignoring the view type stops the list from recycling rows between headers and rows of
        // different child adapters.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (Section section : sections) {
            if (position == 0) {
                // Headers are never enabled, so they cannot be clicked or selected.
                return false;
            }
            int size = section.adapter == null ? 0 : section.adapter.getCount();
            if (position <= size) {
                // Rows of a plain Adapter count as enabled, while a ListAdapter child decides row
                // by row.
                return !(section.adapter instanceof android.widget.ListAdapter)
                        || ((android.widget.ListAdapter) section.adapter).isEnabled(position - 1);
            }
            position -= size + 1;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = 0;
        for (Section section : sections) {
            if (position == 0) {
                return getSectionView(section.label, index, convertView, parent);
            }
            int size = section.adapter == null ? 0 : section.adapter.getCount();
            if (position <= size) {
                return section.adapter.getView(position - 1, convertView, parent);
            }
            position -= size + 1;
            index++;
        }
        // Past the last row, getItemView gets an empty label and an index equal to the number of
        // sections.
        return getItemView("", index, convertView, parent);
    }

    /** The header row of the section at index; by default getItemView draws it. */
    protected View getSectionView(String sectionLabel, int index, View view, ViewGroup parent) {
        return getItemView(sectionLabel, index, view, parent);
    }

    /** A header row; by default an empty row without height. */
    protected View getItemView(String sectionLabel, int index, View view, ViewGroup parent) {
        View empty = view != null ? view : new View(parent.getContext());
        // Zero height with full width hides the header while it keeps its place in the count.
        empty.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return empty;
    }
}
