/*
 * Shows life items under group headers. addGroups stores each LifeItemModel as a group and
 * registers one section per group, backed by a LifeItemSubAdapter that holds that group's sub
 * items. Header and child rows share one layout: getItemView shows the head view and hides the sub
 * view, and the sub adapter does the reverse. clearData empties groups and sections together so
 * the group index and section order stay matched.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.view.components.GroupedListAdapter;

import java.util.ArrayList;

//生活栏目 带有分组标题的item 适配器
public class LifeItemGroupAdapter extends GroupedListAdapter {

    private Context context;
    private ArrayList<LifeItemModel> groups;
    private LayoutInflater inflater;
    /**
     * Headers read this on every bind, but sub adapters receive a copy only when addGroups runs,
     * so it must be set before groups are added for child rows to get it.
     */
    private LifeListItemView.ItemClickListener itemClickListener;

    public LifeItemGroupAdapter(Context context) {
        super();
        this.context = context;
        this.groups = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void clearData() {
        this.groups.clear();
        this.getSections().clear();
    }

    @Override
    public void release(){
        this.inflater = null;
        this.itemClickListener = null;
        if(this.groups != null ){
            this.groups.clear();
            this.groups = null;
        }
        this.context = null;
    }

    /**
     * Shared with LifeItemSubAdapter because both inflate the same row layout, which has one head
     * view and one sub view; it is cached in the row tag.
     */
    public static class ItemViewHolder {
        LifeListItemHeadView headView;
        LifeListItemView subView;
    }


    @Override
    protected View getItemView(String group, int position, View view, ViewGroup viewGroup) {
        if(view == null){
            view = this.inflater.inflate(R.layout.life_list_new_item_layout,viewGroup,false);
        }
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (holder == null) {
            holder = new ItemViewHolder();
            holder.headView = (LifeListItemHeadView) view.findViewById(R.id.life_list_new_item_v);
            holder.subView = (LifeListItemView) view.findViewById(R.id.life_list_new_item_sub_v);
            view.setTag(holder);
        }

        if(this.groups != null && this.groups.size() > position){
            LifeItemModel item = this.groups.get(position);
            boolean isFirstItem = position == 0;
            holder.headView.setItemValue(isFirstItem,item);
        }
        holder.headView.setLifeItemClickListener(this.itemClickListener);
        // Visibility is set on every bind because a recycled row may last have been used as a
        // child row, with the sub view showing.
        holder.subView.setVisibility(View.GONE);
        holder.headView.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * A null or empty input is ignored. Each group adds one section in the same order as the
     * groups list, which keeps header index i paired with section i.
     */
    public void addGroups(ArrayList<LifeItemModel> newGroups) {
        if(newGroups != null && newGroups.size() > 0) {
            this.groups.addAll(newGroups);
            for (int i = 0; i < newGroups.size(); i++) {
                LifeItemModel item = newGroups.get(i);
                //每个分组的子项使用单独的适配器，并设置点击事件
                LifeItemSubAdapter subAdapter = new LifeItemSubAdapter(this.context);
                subAdapter.addItems(item.getItems());
                subAdapter.setItemClickListener(this.itemClickListener);
                this.addSection("",subAdapter);
            }
        }
    }

    public void setItemClickListener(LifeListItemView.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
