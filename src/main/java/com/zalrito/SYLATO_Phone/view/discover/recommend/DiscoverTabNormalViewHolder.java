/*
 * Caches the views of a normal recommendation card. These are a blurred background image, an icon,
 * a title, an info line, an optional count line and a themed overlay image, all inside a
 * constraint layout whose margins the adapter edits per row.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

public class DiscoverTabNormalViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout bgLayout;
    public ImageView itemBgView;
    public ImageView iconView;
    public TextView titleView;
    public TextView infoView;
    public TextView countView;
    public ImageView bgOverlayView;

    DiscoverTabNormalViewHolder(View itemView) {
        super(itemView);
        // The adapter clones this layout's constraints on each bind to change the info line's
        // bottom margin.
        bgLayout = itemView.findViewById(R.id.discover_item_normal_bg);
        itemBgView =  itemView.findViewById(R.id.item_discover_bg);
        iconView =  itemView.findViewById(R.id.item_discover_icon);
        titleView =  itemView.findViewById(R.id.item_discover_title);
        infoView =  itemView.findViewById(R.id.item_discover_info);
        countView =  itemView.findViewById(R.id.item_discover_count);
        // Receives the night or day overlay drawable from the adapter's theme step, layered over
        // the blurred picture in itemBgView.
        bgOverlayView = itemView.findViewById(R.id.item_discover_bg_mongolia);
    }

}
