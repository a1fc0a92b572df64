/*
 * Backs a flat list of LifeItemSubModel rows in the "more" layout. Callers append with addItems,
 * can empty it with clearItems and set a click listener. Each row's LifeListItemView is cached in
 * the row tag and bound with a flag marking the last item. release clears and drops the list and
 * references, after which getCount returns zero.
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

public class LifeMoreItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LifeItemSubModel> items;
    private LayoutInflater inflater;
    private LifeListItemView.ItemClickListener itemClickListener;

    public LifeMoreItemAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    public void addItems(ArrayList<LifeItemSubModel> newItems) {
        if(newItems != null && newItems.size() > 0) {
            this.items.addAll(newItems);
        }
    }

    /**
     * The null check lets this run safely after release has set the list to null.
     */
    public void clearItems() {
        if(this.items != null){
            this.items.clear();
        }
    }

    /**
     * The list is emptied before being dropped; afterwards getCount and getItem return zero and
     * null.
     */
    public void release(){
        if(this.items != null ){
            this.items.clear();
            this.items = null;
        }
        this.inflater = null;
        this.itemClickListener = null;
        this.context = null;
    }

    @Override
    public int getCount() {
        if(this.items == null){
            return 0;
        }
        return this.items.size();
    }

    @Override
    public LifeItemSubModel getItem(int position) {
        // The lower bound also rejects negative positions, so only 0 up to count minus 1 returns
        // an item.
        if(this.getCount() > position && position > -1){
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
            view = this.inflater.inflate(R.layout.life_list_more_item_layout,viewGroup,false);
        }
        // A recycled row already holds its LifeListItemView in the tag, so the view lookup runs
        // only for newly inflated rows.
        LifeListItemView listItemView =  (LifeListItemView) view.getTag();
        LifeItemSubModel item = this.items.get(i);
        if(listItemView == null){
            listItemView = ((LifeListItemView)view.findViewById(R.id.life_list_more_item_v));
            view.setTag(listItemView);
        }
        // The listener is set again on each bind because the row may have been recycled.
        listItemView.setLifeItemClickListener(this.itemClickListener);
        // The first argument is true only for the last row; with 4 items, position 3.
        listItemView.bindItem(i == (this.items.size() - 1),item);

        return view;
    }

    public void setItemClickListener(LifeListItemView.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
