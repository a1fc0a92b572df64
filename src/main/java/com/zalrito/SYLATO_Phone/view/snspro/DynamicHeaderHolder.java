/*
 * Wraps a header view that is added to a ListView at most once and then styled for either the
 * doyen page or the dynamic page.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

/**
 * 我的动态和特邀会员页面，分别引入ListView Header
 */

public class DynamicHeaderHolder extends RecyclerView.ViewHolder {
    /**
     * 标题
     */
    public final TextView titleView;
    /**
     * 头像/标识
     */
    public final ImageView iconView;
    /**
     * 是否已经被加入ListView
     */
    public boolean added;

    public DynamicHeaderHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.sns_doyen_header_iv);
        titleView = (TextView) itemView.findViewById(R.id.sns_doyen_header_tv);
    }
    public void removeFromList(ListView listView){
        listView.removeHeaderView(itemView);
        added = false;
    }

    /**
     * The added flag stops repeated bind calls from adding the header again. removeFromList clears
     * the flag, so the next bind adds the header back.
     */
    public void bind(boolean isDoyen, ListView listView){
        if (!isAdded()) {
            added = true;
            listView.addHeaderView(itemView);
        }
        // Doyen pages show the crown with the doyen title; all others show the avatar icon with
        // the dynamic title.
        if (isDoyen){
            titleView.setText(R.string.sns_doyen_header);
            iconView.setBackgroundResource(R.drawable.imperial_crown);
        }else {
            iconView.setBackgroundResource(R.drawable.ic_circle_avatar);
            titleView.setText(R.string.sns_dynamic_header);
        }
    }

    public boolean isAdded() {
        return added;
    }
}
