/*
 * Holds bullet items for a RecyclerView whose rows are inflated from
 * item_live_bullet_screen_layout. Items can be added at the front in batches, or at the end one at
 * a time or in batches. Each is stored as a new BulletItem built from the given one. Every add
 * reports the matching insert range. The append methods also rebind the previous last row, because
 * binding gives every row a bottom spacing except the last, which gets none.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class LiveBulletScreenAdapter extends RecyclerView.Adapter<BulletViewHolder> {

    @NonNull
    private final ArrayList<BulletViewHolder.BulletItem> items = new ArrayList<>();

    public LiveBulletScreenAdapter() {

    }

    /**
     * Inserting at increasing indexes from 0 keeps the batch in its own order ahead of existing
     * rows: batch [a, b] before [x] gives [a, b, x]. An empty list changes nothing and sends no
     * notification.
     */
    void prependItems(@NonNull List<BulletViewHolder.BulletItem> item) {
        int itemSize = item.size();
        if (itemSize > 0) {
            int index = 0;
            for (BulletViewHolder.BulletItem p : item) {
                items.add(index, new BulletViewHolder.BulletItem(p));
                ++index;
            }
            this.notifyItemRangeInserted(0, itemSize);
        }
    }


    public void addItem(@NonNull BulletViewHolder.BulletItem item) {
        int currentSize = this.getItemCount();
        items.add(new BulletViewHolder.BulletItem(item));
        // The row that was last before this add is rebound so it gains the bottom spacing it
        // lacked as the last item.
        this.notifyItemChanged(currentSize -1);
        this.notifyItemInserted(currentSize);
    }

    public void addItems(@NonNull Queue<BulletViewHolder.BulletItem> item) {
        int itemSize = item.size();
        if (itemSize > 0) {
            int currentSize = this.getItemCount();
            for (BulletViewHolder.BulletItem p : item) {
                items.add(new BulletViewHolder.BulletItem(p));
            }
            // As in addItem, the row that was last before the batch is rebound so it picks up the
            // spacing.
            this.notifyItemChanged(currentSize -1);
            this.notifyItemRangeInserted(currentSize, itemSize);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BulletViewHolder holder, int position) {
        // Any exception from binding or margin handling is printed and swallowed, leaving the row
        // as it was.
        try {
            holder.bind(items.get(position));
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

            // Rows other than the last get the spacing dimension as bottom margin and the last
            // gets 0. Each value is written only when it differs, since a recycled holder may
            // carry the other one.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int spacingBottom = holder.itemView.getResources().getDimensionPixelSize(R.dimen.v_live_comment_bullet_item_spacing);
                boolean lastItem = position == getItemCount() - 1;
                if (((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin != spacingBottom && !lastItem) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = spacingBottom;
                } else if (((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin != 0 && lastItem) {
                    // 复用的 ViewHolder 可能会有不正确的 bottomMargin，因此在这里统一修复
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public BulletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_bullet_screen_layout, parent, false);
        return new BulletViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull BulletViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
