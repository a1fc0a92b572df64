/*
 * Keeps the user's subscribed columns in step with server commands and tracks per-column block
 * messages. executeForceBlock runs an update task off the main thread. That task fetches the
 * block-message command list, force-adds or force-removes columns through BlockManager, and keeps
 * messages for subscribed columns only in the adapter's block-message map. When nothing changed,
 * it prunes expired messages using the recorder file. startCacheLoad runs a second task type that
 * reloads those messages from the same recorder file. Each task reports back through
 * ForceBlockCallback on the main thread; only one task is held at a time, and release drops the
 * callback, task and adapter.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockCommandModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockMsgModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockMsgCommandListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxSubscribedAdapter;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ads.ActionRouter;
import app.block.BlockManager;
import app.block.BlockStorage;
import app.bubble.MessageBubbleManager;
import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.MessageBubbleUtils;
import app.config.SettingsStore2;
import app.device.StoragePaths;
import app.util.DateUtils;
import app.util.FileStorage;

/**
 * 强制屏蔽管理类，负责获取强制屏蔽栏目列表,记录数据等
 */
public class ForceBlockManager {

    /**
     * The single held task; cancelTask clears it when a task finishes or is cancelled, which lets
     * startCacheLoad start again.
     */
    private ForceBlockTask task;

    private Context context;

    private ForceBlockCallback callback;

    /**
     * 返回强制屏蔽结果回调接口
     */
    public interface ForceBlockCallback {
        /**
         * 强制屏蔽结果回调，有数据变化时为true，否则为false。
         *
         * @param success 是否有数据变化
         */
        void onForceBlockResult(boolean success);

        /**
         * 读取完本地缓存的屏蔽消息。
         */
        void onCacheLoaded();
    }

    /**
     * Holds the block-message map that saveBlockMsgs replaces and removeExpiredBlockMsgs prunes;
     * null after release.
     */
    private BoxSubscribedAdapter subscribedBlocks;
    public ForceBlockManager(Context context, BoxSubscribedAdapter subscribedBlocks){
        this.context = context;
        this.subscribedBlocks = subscribedBlocks;
    }

    @WorkerThread
    private boolean fetchAndApplyCommands(boolean auto) {
        MessageBubbleType messageBubbleType_BLOCK_MESSAGE = MessageBubbleType.MS_BLOCK_MSGS_API;
        MessageRefreshInfoModel refreshInfoModel_msg = MessageBubbleUtils.getRefreshInfo(messageBubbleType_BLOCK_MESSAGE,context.getApplicationContext());
        new StringBuilder().append("MS_BLOCK_MSGS_API refreshInfoModel.getRefreshTag(): ").append(refreshInfoModel_msg.getRefreshTag());
        new StringBuilder().append("MS_BLOCK_MSGS_API refreshInfoModel.getValidApiUrl(): ").append(refreshInfoModel_msg.getValidApiUrl());
        // With auto false, a refresh tag of -1 means no request, and the method returns false
        // before any network call.
        boolean isRequest = auto || refreshInfoModel_msg.getRefreshTag() != -1;
        if (!isRequest) {
            return false;
        }
        MessageBubbleManager messageBubbleManager = new MessageBubbleManager(context);
        AppGetBlockMsgCommandListResult result = messageBubbleManager.fetchBlockMsgCommandList(refreshInfoModel_msg.getValidApiUrl());
        // Only a normal result is applied and marks the block-message parent read; any other
        // result returns false and leaves the mark untouched.
        if (AppBasicProResult.isNormal(result)) {
            boolean hasChange = false;
            List<BlockCommandModel> command = result.getCommand_list();
            if (command != null) {
                hasChange = applyCommandList(command);
            }
            List<BlockMsgModel> msg = result.getMsg_list();
            if (msg != null) {
                // The OR keeps a change reported by either the commands or the messages.
                hasChange |= handleBlockMsgs(msg);
            }
            MessageBubbleManager2 messageBubbleManager2 = MessageBubbleManager2.getInstance(context.getApplicationContext());
            messageBubbleManager2.markParentReaded(messageBubbleType_BLOCK_MESSAGE);
            return hasChange;
        }
        return false;
    }

    /**
     * Returns false without reading the file when the in-memory map is empty. Returns true
     * whenever the recorder parses to a normal result with a message list, even if no entry was
     * removed.
     */
    private boolean removeExpiredBlockMsgs(){
        //若内存中没有被屏蔽的栏目，则不需要从本地读取
        BoxSubscribedAdapter blocks = subscribedBlocks;
        if (blocks == null || blocks.getBlockMsgMap() == null || blocks.getBlockMsgMap().isEmpty()){
            return false;
        }
        File listRecorderFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.BLOCK_MSG_COMMAND_LIST_RECORDER_DIR, "msg_command_list_recorder.zk", context);
        String recorderJson = FileStorage.getInstance().readFile(listRecorderFile);
        if(TextUtils.isEmpty(recorderJson)){
            return false;
        }
        AppGetBlockMsgCommandListResult result = AppBasicProResult.convertFromJsonString(new AppGetBlockMsgCommandListResult(), recorderJson);
        if(AppBasicProResult.isNormal(result) && result.getMsg_list() != null){
            for(BlockMsgModel msg:result.getMsg_list()){
                //过期去除该屏蔽信息
                if(Integer.parseInt(msg.getEndtime()) < System.currentTimeMillis()/1000){
                    // The map is keyed by block pk, matching the keys saveBlockMsgs writes.
                    blocks.getBlockMsgMap().remove(msg.getBlock_pk());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 设置结果回调接口
     * @param callback 结果回调接口
     */
    public void setCallback(ForceBlockCallback callback) {
        this.callback = callback;
    }

    /**
     * Static with a weak owner reference, so a pending task does not keep the manager alive.
     */
    private static class ForceBlockTask extends BaseAsyncTask<Boolean, Void, Boolean> {
        private WeakReference<ForceBlockManager> ownerRef;
        private int mForceTaskType;

        /**
         * executeForceBlock passes 1 and startCacheLoad passes 2, matching these two constants.
         */
        private static final int DEAL_FORCE_BLOCK_UPATE = 1;//服务端获取强制屏蔽栏目列表，进行业务处理
        private static final int DEAL_FORCE_BLOCK_CACHE = 2;//读取本地缓存的屏蔽消息

        public ForceBlockTask(WeakReference<ForceBlockManager> ownerRef, int dealForceBlockUpdate) {
            this.ownerRef = ownerRef;
            mForceTaskType = dealForceBlockUpdate;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            if (ownerRef == null) {
                return false;
            }
            ForceBlockManager manager = ownerRef.get();
            if (manager == null) {
                return false;
            }
            new StringBuilder().append(" DealForceBlockTask mForceTaskType ").append(mForceTaskType);
            if (mForceTaskType == DEAL_FORCE_BLOCK_UPATE) {
                // The first execute argument is the auto flag; with no argument it is false.
                boolean clearBlocks = params != null && params.length > 0 ? params[0] : false;
                boolean result1 = manager.fetchAndApplyCommands(clearBlocks);
                // Short-circuit: expired messages are pruned only when fetching reported no
                // change.
                return result1 || manager.removeExpiredBlockMsgs();
            } else if (mForceTaskType == DEAL_FORCE_BLOCK_CACHE) {
                manager.loadCachedBlockMsgs();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // With no owner or callback the result is dropped.
            if (ownerRef == null || ownerRef.get() == null || ownerRef.get().callback == null) {
                return;
            }
            ForceBlockManager manager = ownerRef.get();
            // Clears the held task on the main thread so the next startCacheLoad is not blocked.
            manager.cancelTask();//此时已不是工作线程了
            if (mForceTaskType == DEAL_FORCE_BLOCK_UPATE) {
                manager.callback.onForceBlockResult(result);//返回上层，是否修改了缓存
            } else if (mForceTaskType == DEAL_FORCE_BLOCK_CACHE) {
                manager.callback.onCacheLoaded();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ForceBlockManager manager = ownerRef.get();
            // The identity check stops an older, replaced task from clearing the task that
            // executeForceBlock started after it.
            if (manager != null && manager.task == this) {
                manager.cancelTask();
            }
        }
    }

    /**
     * 执行服务器端下发的强制添加/移除栏目指令。
     *
     * @param command                   服务器端传输的所有指令
     */
    private synchronized boolean applyCommandList(List<BlockCommandModel> command) {
        // Gathers all force-adds and force-removes first, then applies them in one batch so blocks
        // are persisted at most once; synchronized so two callers cannot interleave batches.
        if (command == null || command.isEmpty()) {
            return false;
        }
        HashMap<Integer, ChannelModel> addForceApplyList = new HashMap<>();//强制添加
        List<AppGetBlockResult> forceRemoveApplyList = new ArrayList<>();//强制移除
        for (BlockCommandModel model : command) {
            BlockInfoModel blockModel = model.getModel();
            if(blockModel == null){
                continue;
            }
            if(model.getType() == null){
                continue;
            }
            // 查找已订阅的对应栏目
            AppGetBlockResult oldBlockResult = null;
            // Each command scans every subscribed result, so the cost is commands times
            // subscriptions.
            List<AppGetBlockResult> blockResults = BlockManager.getInstance().getBlockResults();
            for (AppGetBlockResult result:blockResults) {
                if (result.getmChannel()!=null && blockModel.getPk().equals(result.getmChannel().getPk()))
                {
                    oldBlockResult = result;
                    break;
                }
            }
            boolean isForceAdd = model.isForceAdd();
            if (isForceAdd){
                //新增的情况
                if(oldBlockResult == null) {
                    //防止已取消屏蔽的栏目仍然添加进来
                    boolean dcopybean = BlockStorage.isDeleted(context,blockModel.getPk());
                    // A force-add is queued only for a column that is not subscribed and that
                    // BlockStorage.isDeleted does not report.
                    if (!dcopybean){
                        // Two commands with the same position share a key, so the later one
                        // replaces the earlier in the map.
                        int index = positionToIndex(model.getPosition());
                        ChannelModel channel = ActionRouter.toChannelModel(blockModel);
                        SettingsStore2 settingsStore = SettingsStore2.getInstance(context);
                        // Records the current time in seconds as the manual sort time each time a
                        // force-add is queued.
                        settingsStore.saveDlosedidManualSortTime(DateUtils.getCurrentTimeSeconds());
                        addForceApplyList.put(index, channel);
                    }
                }
            } else if (model.isForceRemove()){
                //移除的情况
                if(oldBlockResult != null){
                    // A force-remove is queued only for a column that is currently subscribed.
                    forceRemoveApplyList.add(oldBlockResult);
                }
            }
        }
        applyChanges(addForceApplyList, forceRemoveApplyList);
        // Returns true only when at least one command was applied.
        return !addForceApplyList.isEmpty() || !forceRemoveApplyList.isEmpty();
    }

    private boolean addForceBlocks(HashMap<Integer, ChannelModel> apply) {
        if (apply == null || apply.isEmpty()) {
            return false;
        }
        // Sorting inserts lower positions first, so keys 5 and 0 insert index 0 then index 5; a
        // command without a position maps to -1 and goes first.
        Object[] keys = apply.keySet().toArray();
        Arrays.sort(keys);
        int index = 0;
        for (Object key : keys) {
            if (key instanceof Integer) {
                index = (int) key;
            } else {
                continue;
            }
            // Looks the channel up by the unboxed key; a non-Integer key was skipped above.
            ChannelModel item = apply.get(index);
            AppGetBlockResult oldBlockResult = new AppGetBlockResult(item);
            BlockManager.getInstance().addBlockAt(context,"force_add",oldBlockResult, index);
        }
        return true;
    }

    private void applyChanges(HashMap<Integer, ChannelModel> addForceApplyList, List<AppGetBlockResult> forceRemoveApplyList)
    {
        // Both helpers run before the check, and persistBlocks is called once, and only if either
        // one changed something.
        boolean fromForceAdd = addForceBlocks(addForceApplyList);
        boolean fromForceRemove = removeForceBlocks(forceRemoveApplyList);
        boolean isModified = fromForceAdd || fromForceRemove;
        if (isModified) {
            BlockManager.getInstance().persistBlocks();
        }
    }

    private boolean removeForceBlocks(List<AppGetBlockResult> apply) {
        if (apply == null || apply.isEmpty()) {
            return false;
        }

        BlockManager.getInstance().deleteBlocks(context,"force_del",apply);
        return true;
    }

    /**
     * Maps a one-based grid position with three columns per row to a zero-based index: row 2,
     * column 3 gives (2 - 1) × 3 + 3 - 1 = 5. Any null part gives -1, and non-numeric text throws
     * NumberFormatException.
     */
    private int positionToIndex(BlockCommandModel.Position position) {
        if (position == null || position.getRow() == null || position.getCol() == null) {
            return -1;
        }
        int row = Integer.parseInt(position.getRow());
        int col = Integer.parseInt(position.getCol());
        return (row - 1) * 3 + col - 1;
    }

    /**
     * 开始工作线程，获取并处理强制屏蔽栏目列表。
     *
     * @param auto 为true时忽略刷新标记直接请求
     */
    public void executeForceBlock(boolean auto) {
        // A held update is cancelled with interruption and replaced, so the latest call always
        // wins.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);//杀死线程
            task = null;
        }
        task = new ForceBlockTask(new WeakReference<>(this), 1);
        task.execute(auto);//工作线程
    }

    public void startCacheLoad() {
        // Does nothing while any task is held, including a running update.
        if (task != null) {
            return;
        }
        task = new ForceBlockTask(new WeakReference<>(this), 2);
        task.execute();//工作线程
    }

    /**
     * Reads the recorder file shared with removeExpiredBlockMsgs. An empty file leaves a fresh
     * result, and a missing or empty list or a non-normal result returns without touching the
     * adapter.
     */
    private void loadCachedBlockMsgs(){
        File listRecorderFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.BLOCK_MSG_COMMAND_LIST_RECORDER_DIR, "msg_command_list_recorder.zk", context);
        String recorderJson = FileStorage.getInstance().readFile(listRecorderFile);
        AppGetBlockMsgCommandListResult result = new AppGetBlockMsgCommandListResult();
        if(!TextUtils.isEmpty(recorderJson)){
            result = AppBasicProResult.convertFromJsonString(result, recorderJson);
        }
        List<BlockMsgModel> blockMsgList = result.getMsg_list();
        if(blockMsgList == null){
            return;
        }
        if(blockMsgList.size() == 0 || !AppBasicProResult.isNormal(result)){
            return;
        }
        handleBlockMsgs(result.getMsg_list());
    }

    private void cancelTask() {
        // Cancels only a task not already cancelled, but always clears the field.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        task = null;
    }

    /**
     * Keeps only messages whose block pk matches a subscribed column, checking each message
     * against every subscription. It then hands them to saveBlockMsgs and returns that result.
     */
    public boolean handleBlockMsgs(List<BlockMsgModel> msg) {
        if (msg == null || msg.isEmpty()) {
            return false;
        }
        List<BlockMsgModel> listForSave = new ArrayList<>();
        for (BlockMsgModel msgItem : msg){
            String blockPk = msgItem.getBlock_pk();
            List<AppGetBlockResult> updateItems = BlockManager.getInstance().getBlockResults();
            for (AppGetBlockResult Ritem : updateItems) {
                if(blockPk.equals(Ritem.getmChannel().getPk())) {
                    listForSave.add(msgItem);
                    break;
                }
            }
        }
        return saveBlockMsgs(listForSave);
    }

    /**
     * Replaces the adapter's whole map rather than merging, so columns absent from this batch lose
     * their message. Messages already clicked are left out, a later message for the same block pk
     * overwrites an earlier one, and true is returned even if the map ends up empty.
     */
    private boolean saveBlockMsgs(List<BlockMsgModel> msg) {
        BoxSubscribedAdapter blocks = subscribedBlocks;
        if (msg == null || msg.isEmpty() || blocks == null) {
            return false;
        }
        HashMap<String, BlockMsgModel> map = new HashMap<>();
        for (BlockMsgModel item : msg) {
            // 跳过已点击过的消息
            boolean isNewMessage = !BlockStorage.isClicked(item.getPk(), context.getApplicationContext());
            if(isNewMessage){
                map.put(item.getBlock_pk(), item);
            }

        }
        blocks.setBlockMsgMap(map);
        return true;
    }

    /**
     * 释放强制屏蔽管理类的资源
     */
    public void release() {
        // The callback is dropped first, so a task finishing later returns from onPostExecute
        // without calling back.
        callback = null;
        if (task != null)
        {
            task.cancel(true);
            task = null;
        }
        if (subscribedBlocks != null){
            subscribedBlocks = null;
        }
    }
}
