/*
 * Builds the ordered list of content blocks shown at startup and publishes it, driven through the
 * BlockTaskCallback steps. preExecute, execute, postExecute and cancel each send a local
 * INTENT_BLOCK_INIT_ACTION state of 1, 2, 3 and 4 respectively. Each step does nothing once the
 * weakly held Context has been collected. execute runs loadBlocks, which merges stored or default
 * channels, repositions the today-news block and saves first-run results. The blocks field carries
 * that result to postExecute, which hands it to BlockManager and may start a subscription sync.
 */
package app.block;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.AppSettings;
import app.config.SettingsStore2;

import app.notice.sync.SubscriptionSyncScheduler;

import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DefaultBoxManager;
import com.zalrito.SYLATO_Phone.view.boxview.ChannelActionStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockInitManager implements BlockTaskCallback {
    /**
     * Written by execute and read by postExecute; stays null if execute found the context gone.
     */
    private List<AppGetBlockResult> blocks;
    /**
     * Held weakly so this manager does not keep the Context alive; every callback checks it before
     * use.
     */
    private WeakReference<Context> contextRef;

    public BlockInitManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Fallback today-news channel, inserted by loadBlocks only when no new-style today-news block
     * exists and the force-add flag is still unset.
     */
    private ChannelModel createDefaultChannel(Context context) {
        ChannelModel channelModel = new ChannelModel();
        channelModel.setApi_url("http://api.newsportal.example/news/daily_hot.php?app_id_4=310000");
        channelModel.setTitle(context.getString(R.string.today_news_title));
        channelModel.setPic("http://static.newsportal.example/data/image/logo/1057.png");
        channelModel.setBlock_title(context.getString(R.string.today_news_title));
        channelModel.setBlock_bg_key("3");
        channelModel.setNeed_userinfo("YES");
        channelModel.setNo_offline_down("N");
        channelModel.setLarge_pic("http://static.newsportal.example/data/image/logo/ipad3/1057.png");
        channelModel.setPk("310000");
        return channelModel;
    }

    /**
     * Synchronized on this instance so overlapping calls cannot interleave their settings updates
     * and saves. Starts from the stored added blocks. On first run (box_is_init_key unset) it uses
     * the online defaults when connected, or the local defaults if that leaves the list null.
     * Offline, a non-null stored list is kept.
     */
    private synchronized List<AppGetBlockResult> loadBlocks(Context context) {
        List<AppGetBlockResult> filteredBlocks = new ArrayList<>();
        List<AppGetBlockResult> allAddedBlockInfo = AppService.getInstance().getAllAddedBlockInfo();
        boolean needsSave = false;
        AppGetBlockResult todayNewsBlock = null;
        // Both indices are positions in the unfiltered source list, later reused as insertion
        // positions in the filtered list.
        int oldTodayNewsIndex = -1;
        int newTodayNewsIndex = -1;


        DefaultBoxManager defaultBoxManager = DefaultBoxManager.getInstance();
        AppSettings appSettings = AppSettings.getInstance(context);
        JSONObject blockColors = null;
        if (!appSettings.getBooleanValue(context.getString(R.string.box_is_init_key))) {
            needsSave = true;
            if (NetworkUtils.isNetworkConnected(context)) {
                allAddedBlockInfo = defaultBoxManager.getDefaultBoxChannel_OL(context);
            }
            if (allAddedBlockInfo == null) {
                allAddedBlockInfo = defaultBoxManager.getDefaultBoxChannel(context);
            }
        }
        List<ChannelModel> originalIconChannels = new ArrayList<>();
        // The assignment is inside the condition, so the list stays empty unless every earlier
        // check passes. It becomes null if the online fetch returns null; then the flag is not
        // marked and the loop skips icon matching.
        if (!appSettings.isInitOriginalIcon() && needsSave && NetworkUtils.isNetworkConnected(context) && (originalIconChannels = defaultBoxManager.getAllOriginalIconChannel_OL(context)) != null) {
            appSettings.markOriginalIconInitialized();
        }
        List<AppGetBlockResult> list = allAddedBlockInfo == null ? new ArrayList<AppGetBlockResult>() : allAddedBlockInfo;
        for (int i = 0; i < list.size(); i++) {
            AppGetBlockResult block = list.get(i);
            ChannelModel channelModel = block.getmChannel();
            if (originalIconChannels != null && channelModel != null) {
                for (ChannelModel iconChannel : originalIconChannels) {
                    if (iconChannel.getPk().equals(channelModel.getPk())) {
                        channelModel.setUse_original_icon(true);
                    }
                }
            }
            // A new-style today-news block is held back rather than added; if there are several,
            // the last one and its index win.
            if (channelModel != null && channelModel.isNewTodayNews()) {
                todayNewsBlock = block;
                newTodayNewsIndex = i;
            } else {
                // Old-style today-news blocks are dropped and only the last one's index is kept;
                // blocks with a null channel are dropped too.
                if (channelModel != null && channelModel.isOldTodayNews()) {
                    oldTodayNewsIndex = i;
                }
                if (channelModel != null && !channelModel.isReadHistory() && !channelModel.isOldTodayNews() && !channelModel.isAppRecommend()) {
                    if (TextUtils.isEmpty(channelModel.getBlock_color())) {
                        // Loaded lazily, only once per call
                        if (blockColors == null) {
                            blockColors = defaultBoxManager.getInternalBlockColor(context);
                        }
                        // A pk missing from the color map makes get throw JSONException, which is
                        // caught, so the block is still added with an empty color.
                        try {
                            Object obj = blockColors.get(channelModel.getPk());
                            if (obj != null && (obj instanceof String)) {
                                channelModel.setBlock_color(String.valueOf(obj));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    filteredBlocks.add(block);
                }
            }
        }
        if (todayNewsBlock != null) {
            // Index is clamped: 0 or less goes to the front, and past the end appends. Example:
            // source [A, today, B, C] gives index 1 and filtered [A, B, C], so the result is [A,
            // today, B, C].
            if (newTodayNewsIndex <= 0) {
                filteredBlocks.add(0, todayNewsBlock);
            } else if (newTodayNewsIndex >= filteredBlocks.size()) {
                filteredBlocks.add(todayNewsBlock);
            } else {
                filteredBlocks.add(newTodayNewsIndex, todayNewsBlock);
            }
        } else if (!AppSettings.getInstance(context).isHadForceAddTodayNews()) {
            // Insert the default today-news channel where the old one used to be
            ChannelModel defaultChannel = createDefaultChannel(context);
            AppGetBlockResult defaultBlock = new AppGetBlockResult();
            defaultBlock.setmChannel(defaultChannel);
            if (oldTodayNewsIndex <= 0) {
                filteredBlocks.add(0, defaultBlock);
            } else if (oldTodayNewsIndex >= filteredBlocks.size()) {
                filteredBlocks.add(defaultBlock);
            } else {
                filteredBlocks.add(oldTodayNewsIndex, defaultBlock);
            }
            // Forces a save so the inserted default block is persisted.
            needsSave = true;
        }
        AppSettings.getInstance(context).setHadForceAddTodayNews(true);
        if (needsSave) {
            // Saves, marks the box initialized and records the blocks as pre-added through
            // ChannelActionStore, then flushes it with the context.
            BlockStorage.saveResults(filteredBlocks);
            appSettings.setBooleanValue(context.getString(R.string.box_is_init_key), true);
            ChannelActionStore channelActionStore = new ChannelActionStore();
            channelActionStore.addPreAddBlocks(filteredBlocks);
            channelActionStore.flush(context);
        }
        // Set on every call, even when nothing was saved.
        appSettings.setBooleanValue(context.getString(R.string.is_init_local_subscrition_data_key), true);
        return filteredBlocks;
    }

    @Override // app.block.BlockTaskCallback
    public void postExecute() {
        WeakReference<Context> weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            // Sync runs for users who are not new, or for new users once hasSelectedPermission is
            // true.
            boolean isNewUser = SettingsStore2.getInstance(this.contextRef.get()).isNewUser();
            if (LaunchPreferences.getInstance(this.contextRef.get()).hasSelectedPermission() || !isNewUser) {
                new SubscriptionSyncScheduler().sync(this.contextRef.get());
            }
            // Set before state 3 is broadcast, so the list is already in BlockManager when that
            // state goes out.
            BlockManager.getInstance().setBlocks(this.blocks);
            sendInitState(this.contextRef.get(), 3);
        }
    }

    @Override // app.block.BlockTaskCallback
    public void cancel() {
        WeakReference<Context> weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            sendInitState(this.contextRef.get(), 4);
        }
    }

    public void sendInitState(Context context, int i) {
        Intent intent = new Intent("INTENT_BLOCK_INIT_ACTION");
        intent.putExtra("INTENT_BLOCK_INIT_ACTION_STATE", i);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override // app.block.BlockTaskCallback
    public void execute() {
        WeakReference<Context> weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            // State 2 goes out before the load starts, not after it finishes.
            sendInitState(this.contextRef.get(), 2);
            this.blocks = loadBlocks(this.contextRef.get());
        }
    }

    @Override // app.block.BlockTaskCallback
    public void preExecute() {
        WeakReference<Context> weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            sendInitState(this.contextRef.get(), 1);
        }
    }
}
