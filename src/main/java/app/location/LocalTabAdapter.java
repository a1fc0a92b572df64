/*
 * Shows an array of strings in a list, one text row per entry, and reuses row views through a
 * holder kept in each view's tag.
 */
package app.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalrito.future.R;

public class LocalTabAdapter extends BaseAdapter {
    private String[] items;
    private Context context;

    public LocalTabAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list, so no rows are shown instead of the adapter
        // throwing.
        return items == null ? 0 : items.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the array give null instead of an index exception.
        if (position > -1 && position < getCount())
            return items[position];
        else return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated with no parent, so the layout parameters on the layout's root
            // element are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_localtab_changed_layout, null, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            // A recycled row always carries its holder, because the ViewHolder constructor stores
            // itself as the view's tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText((String)getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public final TextView titleView;
        public ViewHolder(View rootView) {
            titleView = (TextView) rootView.findViewById(R.id.localtab_chenged_item_title);
            rootView.setTag(this);
        }
    }
 }
