/*
 * Backs a list of post labels with section headers. Each PostLabelListItemModel supplies a
 * TopicModel, which a TopicItemView kept in the row's tag binds to the row, and also supplies the
 * title and id used for its header. It reuses the same row and header layouts as AddFriendAdapter.
 * Entries can only be appended, through addItems, which does not notify the list.
 */
package app.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.PostLabelListItemModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.util.ArrayList;
import java.util.List;

import widget.adapter.ItemAdapter;

public class PostLabelAdapter extends BaseAdapter implements ItemAdapter {
    private List<PostLabelListItemModel> items = new ArrayList<PostLabelListItemModel>();


    /*View的构造要用到*/
    private Context context;
    private LayoutInflater inflater;


    public PostLabelAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items != null ? items.size() : 0;
    }

    @Override
    public PostLabelListItemModel getItem(int position) {
        // Null for a negative or out-of-range position. getView and the header methods dereference
        // the result, so callers must stay within getCount.
        return position > -1 && this.getCount() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostLabelListItemModel itemModel = getItem(position);
        TopicModel topic = itemModel.getModel();
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.write_post_list_item_view_layout, null);
            viewHolder = new ViewHolder();
            // The position given here is the one at inflation and stays with the row when it is
            // recycled.
            TopicItemView topicItemView = new TopicItemView(context, convertView,position);
            viewHolder.cell = topicItemView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // setTopic skips rebinding when the topic equals the one already shown, so a recycled row
        // showing the same label does not reload its image.
        viewHolder.cell.setTopic(topic);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        // A new inflater is built from the stored context on each header request.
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
        TopicItemView cell;
    }

    public void addItems(List<PostLabelListItemModel> items) {
        // Appends without deduplication; a null list makes addAll throw.
        this.items.addAll(items);
    }
}
