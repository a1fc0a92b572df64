/*
 * Feeds DiscoverCategoryModel items into a RecyclerView. Each row is inflated from one layout and
 * bound through DiscoverCategoryMoreViewHolder with the category, the selected category id and a
 * click callback. The setters only store values and never notify the adapter, so rows already on
 * screen keep their old data until the owner triggers a refresh.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import java.util.ArrayList;

public class DiscoverCategoryMoreAdapter extends RecyclerView.Adapter<DiscoverCategoryMoreViewHolder> {

    @NonNull
    private ArrayList<DiscoverCategoryModel> categories = new ArrayList<>();

    @Nullable
    private DiscoverCategoryMoreViewHolder.ItemActionCallback clickCallback;

    @NonNull
    private Context context;

    /**
     * Passed unchanged to every bind. It stays null until setSelectingCategoryId is called.
     */
    private String selectingCategoryId;

    DiscoverCategoryMoreAdapter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(DiscoverCategoryMoreViewHolder holder, int position) {
        // 获取当前项
        DiscoverCategoryModel category = categories.get(position);

        // 调用 ViewHolder 中的 bind 方法

        holder.bind(category, selectingCategoryId, clickCallback);


    }

    @Override
    public DiscoverCategoryMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches row views itself. Passing true would
        // add the view to parent twice.
        View itemView = inflater.inflate(R.layout.discover_category_more_item_layout, parent, false);
        return new DiscoverCategoryMoreViewHolder(context, itemView);
    }

    @Override
    public int getItemCount() {
        // Zero until setCategories is given a non-empty list.
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Clears the list first, so passing null empties the adapter instead of keeping the old items.
     */
    void setCategories(ArrayList<DiscoverCategoryModel> categories) {
        this.categories.clear();
        if (categories == null){
            return;
        }
        this.categories.addAll(categories);
    }

    public void setClickCallback(DiscoverCategoryMoreViewHolder.ItemActionCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setSelectingCategoryId(String selectingCategoryId) {
        this.selectingCategoryId = selectingCategoryId;
    }
}
