/*
 * Backs a list of user rows with section headers. It holds AddFriendListItemModel entries and
 * inflates a row per position, handing each entry's SnsUserModel to a SnsUserViewHolder kept in
 * the row's tag. Header views are built from each entry's title and header id. Items are appended
 * through addItems and dropped through clearItems; neither notifies the list, so callers must do
 * that for the view to update.
 */
package app.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendListItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.ArrayList;
import java.util.List;

import widget.adapter.ItemAdapter;

public class AddFriendAdapter extends BaseAdapter implements ItemAdapter {
    private List<AddFriendListItemModel> items = new ArrayList<AddFriendListItemModel>();


    /*View的构造要用到*/
    private Context context;
    private LayoutInflater inflater;

    public AddFriendAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items != null ? items.size() : 0;
    }

    @Override
    public AddFriendListItemModel getItem(int position) {
        // Returns null for a negative or out-of-range position. getView, getHeaderView and
        // getHeaderId dereference the result, so they rely on positions within getCount.
        return position > -1 && this.getCount() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddFriendListItemModel itemModel = getItem(position);
        SnsUserModel model = itemModel.getModel();
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout params are not applied. The
            // header path passes parent with attachToRoot false instead.
            convertView = inflater.inflate(R.layout.write_post_list_item_view_layout, null);
            viewHolder = new ViewHolder();
            // The holder receives the position at inflation, and a recycled row keeps that first
            // position while showing another user.
            SnsUserViewHolder userViewHolder = new SnsUserViewHolder(context, convertView,position);
            viewHolder.cell = userViewHolder;
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows recover their holder from the tag, so only setUser runs on each bind.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.cell.setUser(model);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        // Builds a fresh inflater from the stored context on every call.
        this.inflater = LayoutInflater.from(context);
        if(view == null)
            view = inflater.inflate(R.layout.add_friend_list_title_item_layout,parent,false);

        TextView headerTV = (TextView)view.findViewById(R.id.header_alpha_tv);
        headerTV.setText(this.getItem(position).getTitle());

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        return getItem(i).getHeaderId();
    }


    class ViewHolder
    {
        SnsUserViewHolder cell;
    }

    public void addItems(List<AddFriendListItemModel> items) {
        // Appends without removing duplicates; a null list makes addAll throw.
        this.items.addAll(items);
    }

    public void clearItems()  {
        items.clear();
    }
}
