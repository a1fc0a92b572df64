package app.channellist;

import android.content.Context;
import android.content.Intent;

import app.analytics.OpenSource;
import app.block.BlockManager;
import app.channel3.ChannelOpener;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.channellist.son_channellist.ChannellistSonActivity;

/**
 * What a tap on a channel row does in the channel lists: open the channel, subscribe or
 * unsubscribe it (a "hand_add" block), or open a channel's children.
 */
public class ChannelClickManager {

    /** The channel is subscribed now. */
    public static final int STATE_ADDED = 1;
    /** The channel is not subscribed now. */
    public static final int STATE_REMOVED = 2;

    private final Context context;
    private final OpenSource openSource;

    public ChannelClickManager(Context context, OpenSource openSource) {
        this.context = context;
        this.openSource = openSource;
    }

    public void openChannel(ChannelModel channel) {
        if (channel != null && context != null) {
            ChannelOpener.openChannel(context, channel, openSource);
        }
    }

    public void open(ChannelModel channel) {
        openChannel(channel);
    }

    /** Subscribes the channel, or unsubscribes it when it already is; returns the new state (0 for none). */
    public int toggleChannelAdd(ChannelModel channel) {
        if (channel == null || context == null || channel.getPk() == null) {
            return 0;
        }
        BlockManager blocks = BlockManager.getInstance();
        AppGetBlockResult block = new AppGetBlockResult(channel);
        if (blocks.isBlocked(channel.getPk())) {
            blocks.deleteBlock(context, "hand_del", block);
            return STATE_REMOVED;
        }
        blocks.addBlock(context, "hand_add", block);
        return STATE_ADDED;
    }

    public int addChannel(ChannelModel channel) {
        return toggleChannelAdd(channel);
    }

    /** Opens the second-level page of a channel with children. */
    public void openChildChannel(ChannelListModel model) {
        if (model == null || model.getChannelModel() == null || context == null) {
            return;
        }
        ChannelListStore.getInstance().setModel(model);
        Intent intent = new Intent(context, ChannellistSonActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openChannelList(ChannelListModel model) {
        openChildChannel(model);
    }
}
