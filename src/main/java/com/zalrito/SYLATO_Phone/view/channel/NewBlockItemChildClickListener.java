/*
 * Handles taps on child views of channel-choice cards. The item at the tapped position must be a
 * ChannelChoiceModel, which toChannel copies into a ChannelModel for ChannelClickManager. A tap on
 * the subscribe area toggles the subscription, sends the subscribe or unsubscribe stat that
 * matches the resulting state, and redraws the card. A tap on the card opens the channel and sends
 * the click stat.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import app.analytics.OpenSource;
import app.channellist.ChannelClickManager;
import app.stat.StatisticsScheduler;

/**
 * Taps inside the channel cards of the channel-choice lists: the subscribe button subscribes or
 * unsubscribes the card's channel, the card opens it; each sends the card's stat.
 */
public class NewBlockItemChildClickListener extends OnItemChildClickListener {

    protected final Context context;

    public NewBlockItemChildClickListener(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == null || view == null) {
            return;
        }
        Object item = adapter.getItem(position);
        if (!(item instanceof ChannelChoiceModel)) {
            return;
        }
        ChannelChoiceModel choice = (ChannelChoiceModel) item;
        // A new manager is created for each tap, with OpenSource.OpenFromSubscriptionCategory as
        // its open source.
        ChannelClickManager clickManager = new ChannelClickManager(context, OpenSource.OpenFromSubscriptionCategory);
        int id = view.getId();
        if (id == R.id.channel_subscribe || id == R.id.channel_subscribe_click_area) {
            int state = clickManager.toggleChannelAdd(toChannel(choice));
            // The stat follows the state toggleChannelAdd returns, not the state before the tap:
            // STATE_ADDED sends the subscribe URL, and any other value sends the unsubscribe URL.
            report(state == ChannelClickManager.STATE_ADDED ? choice.getStatSubscribeUrl() : choice.getStatUnsubscribeUrl());
            // position indexes the data list, but notifyItemChanged takes an adapter position that
            // counts header views, so the header count is added; with one header, data item 0 is
            // redrawn at adapter position 1.
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        } else if (id == R.id.channel_recommend_item || id == R.id.hot_block_item) {
            clickManager.openChannel(toChannel(choice));
            report(choice.getStatClickUrl());
        }
    }

    /**
     * Stats with a null or empty URL are skipped.
     */
    private void report(String url) {
        if (!TextUtils.isEmpty(url)) {
            StatisticsScheduler.getInstance(context).scheduleImmediate(url);
        }
    }

    /** The channel a card stands for, as the channel screens open and subscribe it. */
    protected static ChannelModel toChannel(ChannelChoiceModel choice) {
        ChannelModel channel = new ChannelModel();
        channel.setPk(choice.getPk());
        channel.setTitle(choice.getTitle());
        channel.setApi_url(choice.getApiUrl());
        channel.setPic(choice.getPic());
        channel.setBlock_color(choice.getBlockColor());
        channel.setData_type(choice.getDataType());
        channel.setNeed_userinfo(choice.getNeedUserinfo());
        return channel;
    }
}
