/*
 * Supplies the skin center list to SectionedRecyclerViewAdapter. Each SkinListItemModel in items
 * is one section, made of a title header row followed by one SkinItemContentHolder row per
 * SkinModel, with no footers. An optional standalone header view is represented by a model of type
 * -4 at index 0, which clearItems keeps and setItems carries over to the new list. Both of those
 * methods end with notifyDataSetChanged, which rebuilds the position map through the base
 * observer.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinListItemModel;

import java.util.ArrayList;
import java.util.List;

public class SkinListAdapter extends SectionedRecyclerViewAdapter<SkinItemHeaderHolder, SkinItemContentHolder,RecyclerView.ViewHolder>{
    private List<SkinListItemModel> items;
    private Context context;
    private LayoutInflater inflater;

    public SkinListAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps only header-type entries, so a header view set earlier survives; null entries are
     * removed as well.
     */
    public void clearItems(){
        if (items == null || items.isEmpty()){
            return;
        }
        // walk backwards so removals do not skip the following entry
        for (int i = items.size() - 1; i >= 0; i--){
            SkinListItemModel model = items.get(i);
            if (model == null || model.getType() != getHeaderViewType()){
                items.remove(model);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    protected void onBindItem(SkinItemContentHolder holder, int section, int position) {
        if (items == null || items.isEmpty() || context == null){
            return;
        }
        // section indexes items directly, and position indexes that section's skin list, as laid
        // out by the base class's position map.
        SkinListItemModel model = items.get(section);
        if (model == null){
            return;
        }
        List<SkinModel> skinModelList = model.getSkinModelList();
        if (skinModelList == null || skinModelList.isEmpty()) {
            return;
        }
        SkinModel skinModel = skinModelList.get(position);
        if (skinModel == null) {
            return;
        }
        holder.bind(skinModel);
    }

    @Override
    protected void bindSectionHeader(SkinItemHeaderHolder holder, int section) {
        if (items == null || items.isEmpty()){
            return;
        }
        SkinListItemModel model = items.get(section);
        if (model == null){
            return;
        }
        holder.bind(model);
    }

    @Override
    protected void bindHeaderView(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void bindSectionFooter(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected int getSectionItemCount(int section) {
        if (items == null || items.isEmpty()){
            return 0;
        }
        // A null model or skin list counts as 0 items, so a header-type model without skins adds
        // only its header row.
        SkinListItemModel model = items.get(section);
        if (model == null || model.getSkinModelList() == null){
            return 0;
        }
        List<SkinModel> skinModelList = model.getSkinModelList();
        return skinModelList.size();
    }

    @Override
    protected SkinItemContentHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.skin_center_list_item_layout,parent,false);
        return new SkinItemContentHolder(view, context);
    }

    @Override
    protected SkinItemHeaderHolder createSectionHeader(ViewGroup parent, int viewType) {
        if (inflater == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.skin_center_list_header_layout,parent,false);
        return new SkinItemHeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Wraps the view given to setHeaderView; with none set, no holder is created.
        if (this.headerView == null){
            return null;
        }
        return new SkinOtherHeaderHolder(this.headerView);
    }

    @Override
    protected RecyclerView.ViewHolder createSectionFooter(ViewGroup parent, int viewType) {
        // hasFooter is false for every section, so this is never called.
        return null;
    }

    @Override
    protected int getSectionCount() {
        if (items == null || items.isEmpty()){
            return 0;
        }
        return items.size();
    }

    @Override
    protected int getSectionHeaderViewType(int section) {
        if (items != null && !items.isEmpty()){
            items.get(section);
        }
        return -1;
    }

    @Override
    protected boolean hasFooter(int section) {
        return false;
    }

    public void setItems(@NonNull List<SkinListItemModel> items) {
        // An empty current list is replaced outright. Otherwise each header-type model from the
        // old list is inserted at index 0 of the given list, which is then kept, so the caller's
        // list is modified.
        if (this.items == null || this.items.isEmpty()){
            this.items = items;
        }else {
            for (int i = 0; i < this.items.size(); i++){
                SkinListItemModel model = this.items.get(i);
                if (model == null){
                    continue;
                }
                if (model.getType() == getHeaderViewType()){
                    items.add(0,model);
                }
            }
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public void setHeaderView(@NonNull View view){
        // The base class counts the header, and a type -4 model is put in front here so that
        // section 0 lines up with position 0. Unlike setItems and clearItems, no notification is
        // sent.
        super.setHeaderView(view);
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        SkinListItemModel headerModel = new SkinListItemModel();
        headerModel.setType(getHeaderViewType());
        this.items.add(0,headerModel);
    }
}
