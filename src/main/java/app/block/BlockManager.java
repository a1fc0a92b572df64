/*
 * Keeps one process-wide, in-memory copy of the blocked channel list with a pk lookup map, and
 * starts background work whenever the list changes or needs syncing. Callers change the cache
 * first through BlockStorage helpers, then hand the follow-up work to runTask, which wraps a
 * BlockTaskCallback in an AsyncTask and keeps it in pendingTasks until it finishes or is
 * cancelled. Adds and deletes also broadcast the channel and log the action in a
 * ChannelActionStore. For flock channels they may also submit a FlockJoinTask.
 */
package app.block;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.config.AppSettings;
import app.config.SettingsStore2;
import app.device.AppConfig;
import app.executor.ThreadPoolManager;
import app.flock.FlockJoinTask;
import app.util.DateUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.boxview.ChannelActionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ui.adapter.ListMoves;

public class BlockManager {
    private static BlockManager instance;
    /**
     * Set by setBlocks and cleared only by markUninitialized; clearCache and the add or delete
     * paths leave it unchanged.
     */
    private boolean initialized = false;
    private final CopyOnWriteArrayList<AppGetBlockResult> blockResults;
    /**
     * Pk set kept beside blockResults so isBlocked answers without scanning; every put in this
     * code stores Boolean.TRUE, so only the keys matter.
     */
    private final ArrayMap<String, Boolean> blockedPks;
    /**
     * Maps each started callback to its AsyncTask so destroyInstance can cancel outstanding work;
     * entries leave when the task finishes or is cancelled.
     */
    private final ArrayMap<BlockTaskCallback, BlockAsyncTask> pendingTasks;

    private BlockManager() {
        this.blockedPks = new ArrayMap<>();
        this.blockResults = new CopyOnWriteArrayList<>();
        this.pendingTasks = new ArrayMap<>();
    }

    public static void release() {
        BlockManager current = instance;
        if (current != null) {
            current.destroyInstance();
        }
    }

    /**
     * Only "hand_add" and "hand_del" with a non-empty pk string reach FlockJoinTask on the shared
     * thread pool; other actions are ignored. pks may be one pk or the comma-joined list built by
     * deleteBlocks.
     */
    private void postHandAction(@NonNull Context context, String action, String pks) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(pks)) {
            if (action.equals("hand_add") || action.equals("hand_del")) {
                FlockJoinTask flockJoinTask = new FlockJoinTask(context, pks, action, null);
                ThreadPoolManager.getInstance().execute(flockJoinTask);
            }
        }
    }

    /**
     * The outer null test skips the lock once an instance exists; the inner one stops two threads
     * that both saw null from each creating an instance.
     */
    public static BlockManager getInstance() {
        if (instance == null) {
            synchronized (BlockManager.class) {
                if (instance == null) {
                    instance = new BlockManager();
                }
            }
        }
        return instance;
    }

    private void destroyInstance() {
        clearCache();
        // Each entry is removed before its task is cancelled, so the map shrinks by one per pass
        // and the loop ends even though onCancelled later removes the same key again.
        while (!pendingTasks.isEmpty()) {
            pendingTasks.removeAt(0).cancelTask();
        }
        instance = null;
    }

    /**
     * AsyncTask.execute uses the serial executor, so tasks started here run one after another. If
     * the same callback object is already pending, the earlier entry is kept.
     */
    private void runTask(@NonNull BlockTaskCallback blockTaskCallback) {
        BlockAsyncTask blockAsyncTask = new BlockAsyncTask(blockTaskCallback);
        blockAsyncTask.execute(new Void[0]);
        if (!this.pendingTasks.containsKey(blockTaskCallback)) {
            this.pendingTasks.put(blockTaskCallback, blockAsyncTask);
        }
    }

    public void loadBlocks(Context context) {
        boolean isDlosedidChangeAddedBlock =
            AppSettings.getInstance(context).isDlosedidChangeAddedBlock();
        if (!isDlosedidChangeAddedBlock) {
            return;
        }
        runTask(new LocalBlockSync(context));
    }

    /**
     * Returns false only when the channel or its pk is missing. If the pk is already cached the
     * list is unchanged, but the add task, broadcast and action log still run and true is
     * returned. A negative or too-large position appends; for example, -1 on a three-item list
     * adds at index 3.
     */
    public boolean addBlockAt(Context context, String action, @NonNull AppGetBlockResult appGetBlockResult, int position) {
        ChannelModel mChannel = appGetBlockResult.getmChannel();
        if (mChannel == null || TextUtils.isEmpty(mChannel.getPk())) {
            return false;
        }
        BlockStorage.addResultIfAbsent(getBlockResults(), this.blockedPks, appGetBlockResult, position);
        runTask(new AddBlockTask(context, mChannel));
        BlockStorage.broadcastBlock(context, "intent.block.add", mChannel);
        if (mChannel.isFlock()) {
            postHandAction(context, action, mChannel.getPk());
        }
        ChannelActionStore channelActionStore = new ChannelActionStore();
        channelActionStore.addEntry(action, mChannel.getPk());
        channelActionStore.flush(context);
        return true;
    }

    public void clearCache() {
        this.blockedPks.clear();
        this.blockResults.clear();
    }

    public void deleteBlock(Context context, String action, AppGetBlockResult appGetBlockResult) {
        if (appGetBlockResult == null) {
            return;
        }
        List<AppGetBlockResult> list = new ArrayList<>(1);
        list.add(appGetBlockResult);
        deleteBlocks(context, action, list);
    }

    public void deleteBlocks(Context context, String action, List<AppGetBlockResult> list) {
        // removeResults returns null when the cache or the request is empty, so DeleteBlockTask
        // may receive null. persistBlocks still saves the remaining list before the early return
        // below.
        List<AppGetBlockResult> removedResults = BlockStorage.removeResults(getBlockResults(), this.blockedPks, list);
        runTask(new DeleteBlockTask(context, removedResults));
        persistBlocks();
        StringBuilder sb = new StringBuilder();
        if (removedResults == null || removedResults.isEmpty()) {
            return;
        }
        ChannelActionStore channelActionStore = new ChannelActionStore();
        // Results without a channel are skipped. Each other result gets a delete broadcast and an
        // action entry, and flock pks are joined with commas.
        for (AppGetBlockResult appGetBlockResult : removedResults) {
            ChannelModel mChannel = appGetBlockResult.getmChannel();
            if (mChannel == null) {
                continue;
            }
            BlockStorage.broadcastBlock(context, "intent.block.delete", mChannel);
            channelActionStore.addEntry(action, mChannel.getPk());
            if (mChannel.isFlock()) {
                sb.append(mChannel.getPk());
                sb.append(",");
            }
        }
        channelActionStore.flush(context);
        // Drops the trailing comma, so "a,b," becomes "a,b" before the pks are sent to
        // postHandAction.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        if (sb.length() > 0) {
            postHandAction(context, action, sb.toString());
        }
    }

    /**
     * Returns null for any position outside 0 to getBlockCount() - 1.
     */
    public synchronized AppGetBlockResult getBlockAt(int position) {
        if (position >= 0) {
            if (position < getBlockCount()) {
                return this.blockResults.get(position);
            }
        }
        return null;
    }

    public synchronized void syncBlocks(Context context) {
        runTask(new BlockInitManager(context));
    }

    /**
     * Replaces the whole cache and marks it initialized even for a null or empty list, which
     * leaves both collections empty. Entries without a channel stay in the list but get no pk key,
     * so isBlocked cannot find them.
     */
    public synchronized void setBlocks(List<AppGetBlockResult> list) {
        clearCache();
        this.initialized = true;
        if (list != null) {
            if (!list.isEmpty()) {
                for (AppGetBlockResult appGetBlockResult : list) {
                    if (appGetBlockResult.getmChannel() != null) {
                        this.blockedPks.put(appGetBlockResult.getmChannel().getPk(), Boolean.TRUE);
                    }
                }
                this.blockResults.addAll(list);
            }
        }
    }

    /**
     * Returns false whenever no user is logged in. The pending-action flag, the reload flag or an
     * auto-sort toggle change forces true. The action-key flag is set by BlockStorage.recordAction
     * after an action is saved.
     */
    public boolean isBlockAvailable(Context context, boolean force) {
        AppSettings settings = AppSettings.getInstance(context);
        if (!settings.isLoggedIn()) {
            return false;
        }
        boolean actionChanged = settings.getPrefs().getBoolean("dlosedid_change_action_key", false);
        if (actionChanged || settings.isNeedSyncFromReload() || SettingsStore2.getInstance(context).isAutoSortToggleChange()) {
            force = true;
        }
        if (force || actionChanged) {
            return true;
        }
        // Otherwise only when the last successful sync has expired
        return DateUtils.isExpired(AppSettings.getInstance(context).getLastSyncSuccessTime(), DateUtils.getCurrentTimeSeconds(), AppConfig.syncExpireInterval);
    }

    public void syncWithAccount(Context context, String action) {
        runSync(context, AppSettings.getInstance(context).getLoginUid(), AppSettings.getInstance(context).getLoginToken(), action, false);
    }

    /**
     * Both indexes must lie in 0 to getBlockCount() - 1, otherwise false is returned.
     * ListMoves.moveElement edits the live cached list in place.
     */
    public boolean moveBlock(@IntRange(from = 0) int from, @IntRange(from = 0) int to) {
        int blockCount = getBlockCount();
        if (from < 0 || from >= blockCount || to < 0 || to >= blockCount) {
            return false;
        }
        ListMoves.moveElement(getBlockResults(), from, to);
        return true;
    }

    private void runSync(Context context, String uid, String token, String action, boolean forceSync) {
        runTask(new AccountSyncBlockTask(context, uid, token, action, forceSync));
    }

    public void persistBlocks() {
        runTask(new BlockListSync(getBlockResults()));
    }

    public boolean addBlock(Context context, String action, @NonNull AppGetBlockResult appGetBlockResult) {
        return addBlockAt(context, action, appGetBlockResult, -1);
    }

    public synchronized boolean isBlocked(@NonNull String pk) {
        return !TextUtils.isEmpty(pk) && this.blockedPks.containsKey(pk);
    }

    /**
     * Returns the live map, so changes made by callers affect isBlocked directly.
     */
    public ArrayMap<String, Boolean> getBlockedPks() {
        return this.blockedPks;
    }

    public synchronized int getBlockCount() {
        return this.blockResults.size();
    }

    public synchronized CopyOnWriteArrayList<AppGetBlockResult> getBlockResults() {
        return this.blockResults;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Passes force = true, so the result is true for any logged-in user and false otherwise.
     */
    public boolean canBlock(Context context) {
        return isBlockAvailable(context, true);
    }

    public void markUninitialized() {
        this.initialized = false;
    }

    public void syncAccountAction(Context context, String uid, String token, String action) {
        runSync(context, uid, token, action, false);
    }

    /**
     * preExecute and postExecute run on the main thread around execute, which runs on a background
     * thread.
     */
    private class BlockAsyncTask extends AsyncTask<Void, Void, Void> {
        private BlockTaskCallback task;

        BlockAsyncTask(BlockTaskCallback blockTaskCallback) {
            this.task = blockTaskCallback;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.task.postExecute();
            // Removing the entry here leaves pendingTasks holding only unfinished work.
            pendingTasks.remove(this.task);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.task.cancel();
            pendingTasks.remove(this.task);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.task.preExecute();
        }

        public void cancelTask() {
            cancel(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            this.task.execute();
            return null;
        }
    }
}
