/*
 * Draws the child rows of one life group for LifeItemGroupAdapter. It reuses the group adapter's
 * row layout and holder, binding each LifeItemSubModel to the sub view while hiding the head view.
 * Items come only from addItems, and the click listener is copied in when the group adapter
 * creates this adapter.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;

import java.util.ArrayList;

public class LifeItemSubAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LifeItemSubModel> items;
    private LayoutInflater inflater;
    private LifeListItemView.ItemClickListener itemClickListener;

    public LifeItemSubAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * A null or empty list is ignored; items are appended without a duplicate check.
     */
    public void addItems(ArrayList<LifeItemSubModel> newItems) {
        if(newItems != null && newItems.size() > 0) {
            this.items.addAll(newItems);
        }
    }

    @Override
    public int getCount() {
        if(this.items != null){
            return this.items.size();
        }
        return 0;
    }

    @Override
    public LifeItemSubModel getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if(this.getCount() > position && this.items != null){
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = this.inflater.inflate(R.layout.life_list_new_item_layout,viewGroup,false);
        }
        // The holder type comes from the group adapter because both adapters inflate the same
        // layout. A row first made by either adapter can be reused here.
        LifeItemGroupAdapter.ItemViewHolder holder = (LifeItemGroupAdapter.ItemViewHolder) view.getTag();
        if (holder == null) {
            holder = new LifeItemGroupAdapter.ItemViewHolder();
            holder.headView = (LifeListItemHeadView) view.findViewById(R.id.life_list_new_item_v);
            holder.subView = (LifeListItemView) view.findViewById(R.id.life_list_new_item_sub_v);
            view.setTag(holder);
        }

        // True only for the group's final child; with 3 items, only position 2.
        boolean isLastItem = i == (this.items.size() - 1);
        LifeItemSubModel item = this.items.get(i);
        holder.subView.setLifeItemClickListener(this.itemClickListener);
        holder.subView.bindItem(isLastItem,item);
        // The sub view is shown and the head view hidden on every bind, since a recycled row may
        // last have served as a group header.
        holder.subView.setVisibility(View.VISIBLE);
        holder.headView.setVisibility(View.GONE);
        return view;
    }

    public void setItemClickListener(LifeListItemView.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
