/*
 * Reloads the user's added blocks from AppService and republishes them. execute builds the
 * filtered list. postExecute then clears the changed-block flag through
 * setDlosedidChangeAddedBlock, posts the login reminder if a channel is pending, and hands the
 * list to BlockManager. It then sends sync broadcast type 2 and posts FlockIdHolder(2) on
 * EventBus. Both steps are skipped once the context has been collected.
 */
package app.block;

import android.content.Context;

import app.config.AppSettings;
import de.greenrobot.event.EventBus;
import app.flock.FlockIdHolder;
import app.login.LoginRemindHelper;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalBlockSync extends BlockSyncBase {
    private List<AppGetBlockResult> blocks;
    private WeakReference<Context> contextRef;

    public LocalBlockSync(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Drops read-history, old today-news and app-recommend channels. Unlike the startup load, it
     * fills no colors, inserts no today-news block and saves nothing. A null or empty stored list
     * yields an empty list.
     */
    private List<AppGetBlockResult> loadFilteredBlocks() {
        List<AppGetBlockResult> arrayList = new ArrayList<>();
        List<AppGetBlockResult> allAddedBlockInfo = AppService.getInstance().getAllAddedBlockInfo();
        if (allAddedBlockInfo != null && !allAddedBlockInfo.isEmpty()) {
            for (int i = 0; i < allAddedBlockInfo.size(); i++) {
                AppGetBlockResult appGetBlockResult = allAddedBlockInfo.get(i);
                if (!appGetBlockResult.getmChannel().isReadHistory() && !appGetBlockResult.getmChannel().isOldTodayNews() && !appGetBlockResult.getmChannel().isAppRecommend()) {
                    arrayList.add(appGetBlockResult);
                }
            }
        }
        return arrayList;
    }

    @Override // app.block.BlockSyncBase, app.block.BlockTaskCallback
    public void postExecute() {
        WeakReference<Context> weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            Context context = this.contextRef.get();
            AppSettings.getInstance(context).setDlosedidChangeAddedBlock(false);
            if (LoginRemindHelper.getPendingChannel() != null) {
                LoginRemindHelper.postRemindEvent();
            }
            BlockManager.getInstance().setBlocks(this.blocks);
            sendSyncBroadcast(context, 2);
            EventBus.getDefault().post(new FlockIdHolder(2));
        }
    }

    @Override // app.block.BlockTaskCallback
    public void execute() {
        WeakReference<Context> weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            this.blocks = loadFilteredBlocks();
        }
    }

    @Override // app.block.BlockTaskCallback
    public void preExecute() {
    }
}
