/*
 * Backs a list view with LifeActivityModel rows. Callers append pages with addItems and register a
 * click listener; the list then calls getCount, getItem and getView, and each row is drawn by a
 * LifeListItemView kept in the row's tag. release empties and drops the list and clears the
 * context, inflater and listener, after which getCount reports zero.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;

import java.util.ArrayList;

public class LifeActivityAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LifeActivityModel> items;
    private LayoutInflater inflater;
    private LifeListItemView.ItemClickListener itemClickListener;
    private boolean compact = false;
    private int rangeStart;
    private int rangeEnd;

    /**
     * The inflater is built once here from the given context and reused for every new row.
     */
    public LifeActivityAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * A null or empty list is ignored; otherwise items are appended in order with no duplicate
     * check, and no change notification is sent here.
     */
    public void addItems(ArrayList<LifeActivityModel> newItems) {
        if(newItems != null && newItems.size() > 0) {
            this.items.addAll(newItems);
        }
    }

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
        // The list is null only after release, so counting returns zero instead of throwing.
        if(this.items != null){
            return this.items.size();
        }
        return 0;
    }

    @Override
    public LifeActivityModel getItem(int position) {
        // A position at or past the end yields null rather than an index exception.
        if(this.getCount() > position){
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
            // The parent is passed so the row gets its layout params, but attachToRoot is false
            // because the list view attaches rows itself.
            view = this.inflater.inflate(R.layout.life_list_item_layout,viewGroup,false);
        }
        // On a recycled row the tag already holds the LifeListItemView, so findViewById runs only
        // the first time a row is inflated.
        LifeListItemView listItemView =  (LifeListItemView) view.getTag();

        LifeActivityModel item = this.items.get(i);
        if(listItemView == null){
            listItemView = ((LifeListItemView)view.findViewById(R.id.life_list_item_v));
            view.setTag(listItemView);
        }else{
            String title  = "getView is reuse : ";
            if(item != null){
                title = title + item.getTitle();
            }
        }
        // The listener is set on every bind because a recycled row view may still carry one set
        // earlier.
        listItemView.setLifeItemClickListener(this.itemClickListener);
        // The first argument is true only for the final row; with 5 items it is true only at
        // position 4.
        listItemView.bindItem(i == (this.items.size() - 1),item);

        return view;
    }

    public void setPageRange(int start, int end){
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public void clearItems() {
        this.items.clear();
    }

    public void setCompact(boolean compact){
        this.compact = compact;
    }

    public void setItemClickListener(LifeListItemView.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
