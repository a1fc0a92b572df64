package widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adds position-based variants of the ListAdapter view and item id lookups.
 */
public interface ItemAdapter extends ListAdapter {
    /**
     * @param position    index
     * @param convertView view to reuse
     * @param parent      parent
     * @return view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);

    default View getView2(int position, View convertView, ViewGroup parent) {
        return getHeaderView(position, convertView, parent);
    }

    default long getItemId2(int position) {
        return getHeaderId(position);
    }
}
