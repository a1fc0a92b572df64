/*
 * Backs a list of search results grouped by friend group, with one row per user and a header where
 * a new group begins. addFriendGroup flattens a group's users into SearchItem entries tagged with
 * the group's id and title. getView compares each item's group id with the previous row's to
 * decide whether to show the title and divider, and passes the user part to a SnsUserViewHolder
 * wired to the shared listener. Items accumulate until clearItems, and none of the mutators notify
 * the list view themselves.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.ArrayList;

public class SnsSearchResultAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SearchItem> items;
    private SnsUserListAdapter.UserItemListener listener;

    public SnsSearchResultAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<>();
    }

    public void addFriendGroup(SnsFriendItemModel groupItem) {
        if (groupItem == null) return;
        ArrayList<SearchItem> searchItems = new ArrayList<>();
        // The cast requires getSons to return an ArrayList or null; any other List type throws
        // ClassCastException.
        ArrayList<SnsUserModel> sons = (ArrayList<SnsUserModel>) groupItem.getSons();
        if (sons != null && sons.size() > 0) {
            for (SnsUserModel user : sons) {
                SearchItem item = new SearchItem();
                item.groupId = groupItem.getPk();
                item.groupTitle = groupItem.getTitle();
                item.user = user;
                searchItems.add(item);
            }
        }

        // A group with no users adds nothing, so it never produces an empty header.
        addItems(searchItems);
    }

    /**
     * Null or empty lists are ignored. Items are appended in order, so one group's rows stay
     * together only when the whole group is added in a single call.
     */
    public void addItems(ArrayList<SearchItem> newItems) {
        if (newItems != null && newItems.size() > 0) {
            items.addAll(newItems);
        }
    }

    /**
     * Linear scan that returns the first match, so a user listed in several groups resolves to the
     * earliest entry.
     */
    public SnsUserModel findUserByUid(String uid) {
        if (TextUtils.isEmpty(uid) || this.items == null || this.items.size() <= 0) {
            return null;
        }

        for (int i = 0; i < this.items.size(); i++) {
            SearchItem item = this.items.get(i);
            if (item.user != null && uid.equals(item.user.getUid())) {
                return item.user;
            }
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = this.inflater.inflate(R.layout.sns_friend_search_list_item_layout, parent, false);
        }

        // The holder lives in the view tag, so recycled rows skip the findViewById lookups. A
        // freshly inflated view has no tag and gets a new holder.
        SearchItemHolder holder = (SearchItemHolder) v.getTag();
        if (holder == null) {
            holder = new SearchItemHolder();
            holder.titleView = v.findViewById(R.id.title_tv);
            holder.divider = v.findViewById(R.id.divider);
            holder.itemHolder = new SnsUserViewHolder(context, v.findViewById(R.id.item_layout_v));
            v.setTag(holder);
        }

        SearchItem item = items.get(position);
        // Both views are hidden first, so a recycled row that showed a header does not keep it.
        holder.titleView.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        if (position == 0) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.groupTitle);
        } else {
            SearchItem frontItem = items.get(position - 1);
            // A header appears when the previous row's group id is non-empty and differs. Example:
            // rows with ids "a", "a", "b" show headers at positions 0 and 2. If the previous id is
            // empty, no header is shown even when the group changes.
            if (!TextUtils.isEmpty(frontItem.groupId) && !frontItem.groupId.equals(item.groupId)) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.titleView.setText(item.groupTitle);
            }
        }

        holder.itemHolder.setListener(this.listener);
        holder.itemHolder.bind(item.user, position);
        // Called after bind so the follow button shows the spinner while the user's follow change
        // is in progress.
        holder.itemHolder.refreshLoading();

        return v;
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SearchItemHolder {
        public TextView titleView;
        public View divider;
        public SnsUserViewHolder itemHolder;
    }

    public class SearchItem {
        public String groupId;
        public String groupTitle;
        public SnsUserModel user;
    }

    public void setListener(SnsUserListAdapter.UserItemListener listener) {
        this.listener = listener;
    }
}
