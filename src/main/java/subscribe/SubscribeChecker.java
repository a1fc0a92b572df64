package subscribe;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import app.block.BlockManager;

/** Whether a channel is among the user's subscriptions (the blocks on the home screen). */
public final class SubscribeChecker {

    private SubscribeChecker() {
    }

    public static boolean isSubscribed(Context context, ChannelModel channel) {
        return channel != null && channel.getPk() != null && BlockManager.getInstance().isBlocked(channel.getPk());
    }
}
