/*
 * Feeds carousel items into a stack RecyclerView: each row is inflated from one layout and bound
 * through StackViewHolder with the shared mask color and a flag for the final position. The list
 * is kept by reference, so the caller's order is the adapter order.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.ArrayList;

public class StackAdapter extends RecyclerView.Adapter<StackViewHolder> {

    private ArrayList<RecommendItemModel> items;

    private LayoutInflater inflater;

    private String maskColor;

    StackAdapter(@NonNull ArrayList<RecommendItemModel> items, String maskColor) {
        this.items = items;
        this.maskColor = maskColor;
    }

    @Override
    public void onBindViewHolder(StackViewHolder holder, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // isLast holds only with two or more items and at the last index: with 3 items, position 2
        // is last; a single item is never last.
        boolean isLast = items.size() > 1 && position == items.size() - 1;

        RecommendItemModel model = items.get(position);

        if (model == null) {
            return;
        }

        holder.bind(model, position, maskColor, isLast);
    }

    @Override
    public StackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        return new StackViewHolder(
                inflater.inflate(R.layout.stack_child_view_layout, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
