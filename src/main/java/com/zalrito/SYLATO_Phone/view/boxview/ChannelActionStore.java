/*
 * Records channel block actions for upload in two ways. The static methods keep a JSON list of
 * ChannelActionModel in the Appblockactionstat file in the internal data folder. The
 * appblockactionstatkey setting marks that this list needs syncing: saving sets it, and loading or
 * removing down to an empty list clears it. An instance gathers actions in memory, mapping each
 * action type to comma-joined channel keys. flush starts SyncUserBlockTask for the saved file when
 * flagged and for the in-memory entries.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelActionModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.SyncUserBlockTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.AppSettings;
import app.device.StoragePaths;
import app.util.FileStorage;

public class ChannelActionStore {
    /* 将buffers这些数据保存到缓存 */
    public static void saveActions(Context context, List<ChannelActionModel> buffers) {
        if (buffers == null || buffers.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        // New records are appended to what is already saved, so repeated calls accumulate; a
        // missing or unreadable file starts an empty list.
        List<ChannelActionModel> savedBuffers = loadActions(context);
        if (savedBuffers == null) {
            savedBuffers = new ArrayList<>();
        }
        savedBuffers.addAll(buffers);
        AppSettings.getInstance(context).setBooleanValue("appblockactionstatkey", true);
        String dir = FileStorage.getInstance().joinInternalPath(StoragePaths.DATA_STR_DIR, context);
        FileStorage.getInstance().writeText(gson.toJson(savedBuffers), new File(dir, "Appblockactionstat"), false);
    }

    /**
     * Keyed by action type; each value is the channel keys joined by commas in the order they were
     * added.
     */
    private SimpleArrayMap<String, String> pendingEntries = new SimpleArrayMap<>();

    /* 添加统计 */
    private void appendValue(String actionType, String channelPk) {
        String packagedText = pendingEntries.get(actionType);
        // Example: adding 12 then 34 under pre_add leaves pre_add mapped to 12,34; duplicates are
        // kept.
        if (!TextUtils.isEmpty(packagedText)) {
            /* 已存在统计，添加到已有数据上 */
            packagedText = packagedText + "," + channelPk;
        } else {
            /* 重新添加统计 */
            packagedText = channelPk;
        }
        pendingEntries.put(actionType, packagedText);
    }

    public static void uploadPendingStats(Context context) {
        AppSettings appSettings = AppSettings.getInstance(context);
        /* 读取缓存记录并上传 */
        boolean needToSync = appSettings.getBooleanWithDefault("appblockactionstatkey", false);
        if (needToSync) {
            new SyncUserBlockTask(context).execute();
        }
    }

    /* 从缓存中移除与buffers开头相同的记录，并写回文件 */
    public static void removeActions(Context context, List<ChannelActionModel> buffers) {
        if (buffers == null || buffers.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        List<ChannelActionModel> savedBuffers = loadActions(context);
        if (savedBuffers != null) {
            // Each pass compares only the first saved record with the first entry of buffers and
            // removes both on a match. On a mismatch nothing moves, so removal stops at the first
            // difference. Example: saved A,B,C with buffers A,B leaves saved C, while saved A,B
            // with buffers B stays unchanged. The caller's buffers list loses its matched heads
            // too. Each pass removes at most one saved record, so savedBuffers never holds fewer
            // entries than length1.
            int length1 = savedBuffers.size();
            while (length1 > 0) {
                ChannelActionModel oneAction = savedBuffers.get(0);
                int length2 = buffers.size();
                while (length2 > 0) {
                    ChannelActionModel aKeptAction = buffers.get(0);
                    if (oneAction.equals(aKeptAction)) {
                        buffers.remove(0);
                        savedBuffers.remove(0);
                        break;
                    }
                    length2--;
                }
                length1--;
            }
        }
        if (savedBuffers == null || savedBuffers.isEmpty()) {
            AppSettings.getInstance(context).setBooleanValue("appblockactionstatkey", false);
        }
        String dir = FileStorage.getInstance().joinInternalPath(StoragePaths.DATA_STR_DIR, context);
        // With no saved records Gson writes the text null, which loadActions reads back as no
        // records.
        FileStorage.getInstance().writeText(gson.toJson(savedBuffers), new File(dir, "Appblockactionstat"), false);
    }
    /* 读取缓存的频道操作记录，无记录时清除待上传标记 */
    public static List<ChannelActionModel> loadActions(Context context) {
        String dir = FileStorage.getInstance().joinInternalPath(StoragePaths.DATA_STR_DIR, context);
        String cache = FileStorage.getInstance().readTextFromDir(dir, "Appblockactionstat");
        Gson gson = new Gson();
        List<ChannelActionModel> actions = null;
        try {
            actions = gson.fromJson(cache, new TypeToken<List<ChannelActionModel>>() {}.getType());
        } catch (Exception e) {
            /* 解析失败时按无记录处理 */
        }
        // Reading itself clears the sync flag when the file is empty, missing or unparsable, so
        // calling loadActions can switch off a pending upload.
        if (actions == null || actions.isEmpty()) {
            AppSettings.getInstance(context).setBooleanValue("appblockactionstatkey", false);
        }
        return actions;
    }

    private static ChannelActionStore sharedInstance;

    /** The store shared by the box screen; other callers build their own with new. */
    public static synchronized ChannelActionStore getInstance(Context context) {
        // The context argument is not used; the store is created on the first call and kept for
        // the process.
        if (sharedInstance == null) {
            sharedInstance = new ChannelActionStore();
        }
        return sharedInstance;
    }

    /** Drops the in-memory entries not yet flushed; saved records stay on disk. */
    public void clear() {
        pendingEntries.clear();
    }

    /* 将统计发送到服务器 */
    public void flush(Context context) {
        /* 读取缓存记录并上传 */
        ChannelActionStore.uploadPendingStats(context);

        if (pendingEntries != null && !pendingEntries.isEmpty()) {
            // The entries stay in the map after the task starts; only clear empties them.
            new SyncUserBlockTask(context, pendingEntries).execute();
        }
    }

    /* 添加预添加频道到pending */
    public void addPreAddBlocks(List<AppGetBlockResult> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        for (AppGetBlockResult blockResult : results) {
            String pk = blockResult.getmChannel().getPk();
            appendValue("pre_add", pk);
        }
    }
    /* 添加指定类型的操作到pending */
    public void addEntry(String actionType, String channelPk) {
        appendValue(actionType, channelPk);
    }

    /* 添加 sync_add 操作到pending */
    public  void addSyncAdd(String channelPk) {
        appendValue("sync_add", channelPk);
    }

    /* 添加 sync_del 操作到pending */
    public void addSyncDel(String channelPk) {
        appendValue("sync_del", channelPk);
    }
}
