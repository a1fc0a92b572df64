/*
 * Binds LiveShopModel entries to rows inflated from item_live_shop_layout and forwards row clicks
 * to an optional ShopClickListener. Shops are appended through addShops. Each bind sets the title,
 * price, order count, buy button look, live status and icon, and picks the icon's bottom margin by
 * whether the row is last. A null entry keeps its position, but its row is hidden.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopModel;

import java.util.ArrayList;

public class LiveShopListAdapter extends RecyclerView.Adapter<ShopItemViewHolder> {

    @NonNull
    private final ArrayList<LiveShopModel> shops = new ArrayList<>();

    @Nullable
    private ShopClickListener listener;

    public LiveShopListAdapter() {

    }

    /**
     * Appends without notifying observers, so new rows appear only after the adapter is notified
     * or rebound elsewhere.
     */
    public void addShops(@NonNull ArrayList<LiveShopModel> shopsList) {
        this.shops.addAll(shopsList);
    }

    @Override
    public void onBindViewHolder(@NonNull final ShopItemViewHolder holder, int position) {
        LiveShopModel shopModel = shops.get(position);
        // A null entry collapses its row to GONE and returns early. VISIBLE is restored below
        // because holders are reused across positions.
        if (shopModel == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        holder.titleText.setText(shopModel.getTitle());
        // Both branches set the background and the text color, so a recycled holder never keeps
        // the other sold-out state's look.
        if (shopModel.isSellOut()) {
            holder.buyButton.setBackgroundResource(R.drawable.bg_v_live_shop_purchase_over);
            @ColorInt int color = holder.buyButton.getResources().getColor(R.color.v_live_buy_over_color);
            holder.buyButton.setTextColor(color);
        } else {
            @ColorInt int color = holder.buyButton.getResources().getColor(R.color.v_live_buy_color);
            holder.buyButton.setTextColor(color);
            holder.buyButton.setBackgroundResource(R.drawable.bg_v_live_shop_purchase);
        }
        holder.buyButton.setText(shopModel.getBuyText());
        // The lambda captures the model of this bind and is replaced on every bind. Clicks are
        // dropped while no listener is set.
        holder.itemView.setOnClickListener((View v) -> dispatchShopClick(shopModel, v));
        if(shopModel.isShopLiving()){
            holder.setStatusVisibility(View.VISIBLE);
        }else{
            holder.setStatusVisibility(View.GONE);
        }
        holder.orderNum.setText(shopModel.getOrderNum());
        holder.priceText.setText(shopModel.getPrice());

        // The last row's icon gets the bottom2 margin and every other row the regular one.
        // setLayoutParams is called only when the margin changes, so layout is requested only when
        // needed.
        int itemMargin = holder.itemImage.getResources().getDimensionPixelSize(R.dimen.v_live_shop_list_bottom_margin);
        int item2Margin = holder.itemImage.getResources().getDimensionPixelSize(R.dimen.v_live_shop_list_bottom2_margin);
        ViewGroup.LayoutParams layoutParams = holder.itemImage.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            boolean lastItem = holder.getAdapterPosition() == getItemCount() - 1;
            if (lastItem) {
                if (((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin != item2Margin) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = item2Margin;
                    holder.itemImage.setLayoutParams(layoutParams);
                }
            } else if (((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin != itemMargin) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = itemMargin;
                holder.itemImage.setLayoutParams(layoutParams);
            }
        }

        VerticalImageLoader.loadShopIcon(holder.itemImage, shopModel.getFirstImageUrl());
    }

    @NonNull
    @Override
    public ShopItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_shop_layout, parent, false);
        return new ShopItemViewHolder(view);
    }

    /**
     * Passing null stops click delivery, since dispatchShopClick checks for null on each click.
     */
    public void setShopClickListener(@Nullable ShopClickListener listener) {
        this.listener = listener;
    }

    private void dispatchShopClick(LiveShopModel liveShopModel, View v) {
        if (this.listener != null) {
            this.listener.onShopClick(liveShopModel);
        }
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    /**
     * Receives the model of the tapped row. It is never called for null entries, because their
     * bind returns before a click listener is attached.
     */
    interface ShopClickListener {
        void onShopClick(@NonNull LiveShopModel model);
    }
}
