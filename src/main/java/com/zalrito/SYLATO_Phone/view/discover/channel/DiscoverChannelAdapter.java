/*
 * Feeds a RecyclerView with one row per channel plus one trailing footer row, so the item count is
 * the channel count plus one. The fragment replaces or extends the channel list and sets the
 * footer status, then calls notifyDataSetChanged itself, because none of these methods notify. On
 * bind, each channel row learns whether it is the last channel, and the footer holder gets the
 * stored footer status.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.ArrayList;

public class DiscoverChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    private Context context;
    @NonNull
    private ArrayList<ChannelModel> models = new ArrayList();
    /**
     * Passed to the footer holder on bind: 0 hides the footer, 1 shows its text and 2 shows its
     * loading indicator.
     */
    private int footerStatus = 0;

    DiscoverChannelAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list. A null argument leaves it empty, because appendChannels ignores
     * null.
     */
    void setChannels(ArrayList<ChannelModel> channelModels) {
        models.clear();
        appendChannels(channelModels);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DiscoverChannelItemViewHolder) {
            final ChannelModel model = models.get(position);
            DiscoverChannelItemViewHolder channelItemViewHolder = (DiscoverChannelItemViewHolder) holder;
            // The footer sits at getItemCount() - 1, so getItemCount() - 2 is the last channel.
            // With three channels the count is 4, so position 2 gets true and its divider is
            // hidden.
            channelItemViewHolder.bind(model, position == getItemCount() - 2);
        } else if (holder instanceof DiscoverChannelFooterItemViewHolder) {
            DiscoverChannelFooterItemViewHolder footerItemViewHolder = (DiscoverChannelFooterItemViewHolder) holder;
            footerItemViewHolder.setStatus(footerStatus);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView;
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType produces only types 0 and 1. Any other type matches no case and null is
        // returned.
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.discover_channel_item_layout, parent, false);
                viewHolder = new DiscoverChannelItemViewHolder(context, itemView);
                break;
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.footerview_contentlist_layout, parent, false);
                viewHolder = new DiscoverChannelFooterItemViewHolder(context, itemView);
                break;
        }
        return viewHolder;
    }

    void appendChannels(ArrayList<ChannelModel> channelModels) {
        if (channelModels == null) {
            return;
        }
        models.addAll(channelModels);
    }

    public void setFooterStatus(int status) {
        this.footerStatus = status;
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, which is present even when there are no channels.
        return models.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size - 1 are channels, and position size is the footer.
        return position < models.size() ? 0 : 1;
    }

}
