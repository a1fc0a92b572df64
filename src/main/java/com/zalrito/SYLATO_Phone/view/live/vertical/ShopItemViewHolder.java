/*
 * Holds the views of one shop list row, each looked up once by id from the item layout. Most are
 * package fields that the adapter sets directly; the three status views are private and are only
 * shown or hidden together through setStatusVisibility.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

class ShopItemViewHolder extends RecyclerView.ViewHolder {
    final ImageView itemImage;
    final TextView orderNum;
    private final View statusView;
    private final View statusTextView;
    private final View statusFlag;
    final TextView titleText;
    final TextView priceText;
    final TextView buyButton;

    ShopItemViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemImage = (ImageView)itemView.findViewById(R.id.v_live_shops_item_img);
        this.orderNum = (TextView)itemView.findViewById(R.id.v_live_shops_order_num);
        this.statusView = itemView.findViewById(R.id.v_live_shops_item_status);
        this.statusTextView = itemView.findViewById(R.id.v_live_shops_item_status_txt);
        this.statusFlag = itemView.findViewById(R.id.v_live_shops_item_status_flag);
        this.titleText = (TextView)itemView.findViewById(R.id.v_live_shops_item_title);
        this.priceText = (TextView)itemView.findViewById(R.id.v_live_shops_price);
        this.buyButton = (TextView)itemView.findViewById(R.id.v_live_shops_item_buy_btn);
    }

    /**
     * visibility takes a View constant such as View.VISIBLE or View.GONE and is applied to the
     * status container, its flag and its text alike.
     */
    void setStatusVisibility(int visibility) {
        this.statusView.setVisibility(visibility);
        this.statusFlag.setVisibility(visibility);
        this.statusTextView.setVisibility(visibility);
    }
}
