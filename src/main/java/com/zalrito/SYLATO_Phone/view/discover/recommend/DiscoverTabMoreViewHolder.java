/*
 * Caches the views of a category recommendation card: a title, up to three category buttons, a
 * "more" button, and a background image that the adapter shows only in night mode.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

public class DiscoverTabMoreViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public Button oneButton;
    public Button twoButton;
    public Button threeButton;
    public Button moreButton;
    public ImageView bgImage;

    /**
     * Package-private, so only this package creates these holders; the adapter binds the public
     * fields directly.
     */
    DiscoverTabMoreViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.more_item_title);
        oneButton =  itemView.findViewById(R.id.more_item_one);
        twoButton =  itemView.findViewById(R.id.more_item_two);
        threeButton =  itemView.findViewById(R.id.more_item_three);
        moreButton =  itemView.findViewById(R.id.more_item_more);
        bgImage = itemView.findViewById(R.id.more_item_bg_mongolia);
    }

}
