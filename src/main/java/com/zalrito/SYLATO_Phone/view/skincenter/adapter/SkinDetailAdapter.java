/*
 * Feeds a looping carousel of skin preview images. With more than one model it reports
 * Integer.MAX_VALUE rows and maps each row back onto the list by remainder, so scrolling never
 * reaches an end. Each row inflates the detail item layout and binds its model through
 * SkinDetailItemHolder.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinPrevImageModel;

import java.util.List;

public class SkinDetailAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<SkinPrevImageModel> models;
    private LayoutInflater inflater;

    public SkinDetailAdapter(Context context,List<SkinPrevImageModel> models){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.models = models;
    }

    /**
     * Example: with three models, position 7 gives 7 % 3 = 1. An empty or null list maps to 0, and
     * binding then returns early.
     */
    private int getModelPosition(int position){
        if (models == null || models.size() == 0){
            return 0;
        }
        return position % models.size();
    }

    public int getRealItemCount(){
        if (models == null){
            return 0;
        }
        return models.size();
    }

    @Override
    public SkinDetailItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.skin_detail_item_layout,parent,false);
        return new SkinDetailItemHolder(view,context);
    }

    @Override
    public int getItemCount() {
        // A single model yields one row and no looping; no models yield zero rows.
        if (getRealItemCount() > 1){
            return Integer.MAX_VALUE;
        }
        return getRealItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (models == null || models.size() == 0){
            return;
        }
        SkinPrevImageModel model = models.get(getModelPosition(position));
        ((SkinDetailItemHolder)holder).bind(model);
    }

    /**
     * Swaps the list without notifying observers, so the caller must trigger the refresh.
     */
    public void setModels(List<SkinPrevImageModel> models) {
        this.models = models;
    }
}
