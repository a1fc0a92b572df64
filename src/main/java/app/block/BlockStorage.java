/*
 * Static helpers behind the block list. They edit the cached list and pk map under the class lock,
 * write the list to disk as JSON, and read and write JSON files of deleted channels, click records
 * and per-account actions. broadcastBlock announces each change locally and, when
 * AppUtils.isDownloadServiceRunning reports true, as a global broadcast too. recordAction adds one
 * action to the logged-in account's entry in the "synchronized" file; if that save succeeds it
 * sets the "dlosedid_change_action_key" flag that BlockManager.isBlockAvailable reads. Delete
 * records are loaded by loadDeleteRecords, checked by isDeleted and rewritten in full by
 * updateDeleteRecord.
 */
package app.block;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.AppSettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBlockMsgClickedRecord;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockDeleteRecordResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DlosedidAccount;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DlosedidAction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.device.StoragePaths;
import app.util.DateUtils;
import app.util.AppUtils;
import app.util.FileStorage;
import app.util.ObjectJsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockStorage {
    /**
     * Does nothing if the list, the result or its channel is null, or if the pk is already in
     * blockedPks, so each pk appears at most once. Valid positions run from 0 to list.size(): with
     * three items, position 3 inserts at the end, and 5 or -1 appends.
     */
    public static synchronized void addResultIfAbsent(@NonNull List<AppGetBlockResult> list, ArrayMap<String, Boolean> blockedPks, AppGetBlockResult result, int position) {
        if (list != null) {
            if (result != null) {
                if (result.getmChannel() != null) {
                    ChannelModel mChannel = result.getmChannel();
                    // The duplicate test trusts the map instead of scanning the list, so it holds
                    // only while the map matches the list.
                    if (blockedPks.keySet().contains(mChannel.getPk())) {
                        return;
                    }
                    blockedPks.put(mChannel.getPk(), Boolean.TRUE);
                    if (position >= 0 && position <= list.size()) {
                        list.add(position, result);
                    } else {
                        list.add(result);
                    }
                }
            }
        }
    }

    /**
     * Compares pk with the stored delete records, ignoring case; an empty record file gives false.
     */
    public static boolean isDeleted(Context context, String pk) {
        List<AppGetBlockDeleteRecordResult> records = loadDeleteRecords(context);
        if (records == null || records.isEmpty()) {
            return false;
        }
        for (AppGetBlockDeleteRecordResult record : records) {
            if (record.getPk().equalsIgnoreCase(pk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads click records from click_record.zk and matches pk ignoring case; an empty file leaves
     * the list empty and gives false.
     */
    public static boolean isClicked(String pk, Context context) {
        ArrayList records = new ArrayList();
        FileStorage storage = FileStorage.getInstance();
        File file = storage.getOrCreateFile(StoragePaths.CHANNEL_CLICK_RECORD_DIR, "click_record.zk", context);
        String json = storage.readFile(file);
        if (!TextUtils.isEmpty(json)) {
            records = new Gson().fromJson(json, new TypeToken<ArrayList<AppBlockMsgClickedRecord>>() {
            }.getType());
        }
        Iterator it = records.iterator();
        while (it.hasNext()) {
            if (((AppBlockMsgClickedRecord) it.next()).getPk().equalsIgnoreCase(pk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when either list is null or empty, and otherwise a possibly empty list of the
     * results actually removed. Each pk leaves the map even when no list entry matches it, and
     * only the first list entry with that pk is removed.
     */
    public static synchronized List<AppGetBlockResult> removeResults(List<AppGetBlockResult> list, ArrayMap<String, Boolean> blockedPks, List<AppGetBlockResult> toRemove) {
        if (list != null && !list.isEmpty() && toRemove != null && !toRemove.isEmpty()) {
            List<AppGetBlockResult> removed = new ArrayList<>();
            for (AppGetBlockResult result : toRemove) {
                if (result.getmChannel() == null) {
                    continue;
                }
                String pk = result.getmChannel().getPk();
                if (blockedPks != null) {
                    blockedPks.remove(pk);
                }
                // indexOfPk gives -1 for an absent pk and removeAt turns that into null, so
                // unmatched requests are skipped.
                AppGetBlockResult removedResult = removeAt(list, indexOfPk(list, pk));
                if (removedResult != null) {
                    removed.add(removedResult);
                }
            }
            return removed;
        }
        return null;
    }

    /**
     * Returns null instead of throwing for an empty list or any index outside 0 to size - 1.
     */
    public static AppGetBlockResult removeAt(List<AppGetBlockResult> list, int index) {
        if (list != null && !list.isEmpty() && index >= 0 && index < list.size()) {
            return list.remove(index);
        }
        return null;
    }

    /**
     * Recreates the media directory if the path is missing or is not a directory, and deletes
     * anything named "synchronized" that is not a regular file. If the file does not exist, the
     * FileInputStream constructor throws and null is returned; saveAccountAction treats that as no
     * stored accounts.
     */
    public static FileInputStream openSyncFile(@NonNull Context context) {
        File dir = new File(FileStorage.getInstance().joinFilesPath(StoragePaths.DATA_MEDIA_DIR, context));
        if (!dir.exists() || !dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }
        File syncFile = new File(dir, "synchronized");
        if (!syncFile.isFile()) {
            syncFile.delete();
        }
        try {
            return new FileInputStream(syncFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty list when the file is empty or Gson throws while parsing.
     */
    public static List<AppGetBlockDeleteRecordResult> loadDeleteRecords(Context context) {
        FileStorage storage = FileStorage.getInstance();
        ArrayList records = new ArrayList();
        String json = storage.readFile(storage.getOrCreateDirFile(StoragePaths.CHANNEL_DELETE_RECORD_DIR, "delete_record.zk", context));
        try {
            if (!TextUtils.isEmpty(json)) {
                records = (ArrayList) new Gson().fromJson(json, new TypeToken<ArrayList<AppGetBlockDeleteRecordResult>>() {
                }.getType());
            }
            return records;
        } catch (Exception e) {
            e.printStackTrace();
            return records;
        }
    }

    /**
     * Exact, case-sensitive match on the channel pk. i starts at -1 and is raised before each
     * test, so the first entry is index 0; -1 means not found.
     */
    public static int indexOfPk(List<AppGetBlockResult> list, @NonNull String pk) {
        if (list != null && !list.isEmpty() && !TextUtils.isEmpty(pk)) {
            int i = -1;
            for (AppGetBlockResult result : list) {
                i++;
                if (result.getmChannel() != null && TextUtils.equals(result.getmChannel().getPk(), pk)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Reads the whole account list, takes out the entry for the logged-in uid while keeping its
     * actions, adds the new action, and writes the list back with that account at the end. Returns
     * false without writing when no uid is logged in, and false on any JSON or I/O error.
     */
    private static boolean saveAccountAction(Context context, String pk, String title, String type) {
        String loginUid = AppSettings.getInstance(context).getLoginUid();
        if (loginUid == null || loginUid.trim().equals("")) {
            return false;
        }
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            List<DlosedidAccount> accounts = new ArrayList<>();
            DlosedidAccount account = new DlosedidAccount();
            Type listType = new TypeToken<List<DlosedidAccount>>() {
            }.getType();
            Gson gson = new GsonBuilder().create();
            fileInputStream = openSyncFile(context);
            if (fileInputStream != null) {
                JsonReader jsonReader = new JsonReader(new InputStreamReader(fileInputStream));
                accounts = gson.fromJson(jsonReader, listType);
                if (accounts != null) {
                    // Take over the entry already stored for this account
                    int index = -1;
                    for (DlosedidAccount stored : accounts) {
                        if (stored.getUid().equals(loginUid)) {
                            index = accounts.indexOf(stored);
                            break;
                        }
                    }
                    // Taking out the old entry stops the re-added account from appearing twice for
                    // the same uid.
                    if (index != -1) {
                        DlosedidAccount previous = accounts.remove(index);
                        account.setActions(previous.getActions());
                        account.setUid(previous.getUid());
                    }
                } else {
                    // Gson returns null for an empty file, so a new list is started.
                    accounts = new ArrayList<>();
                }
                fileInputStream.close();
                jsonReader.close();
            }
            DlosedidAction dlosedidAction = new DlosedidAction();
            dlosedidAction.setPk(pk);
            dlosedidAction.setTitle(title);
            dlosedidAction.setType(type);
            // The same seconds string stamps both the action time and the account's last_time.
            String currentTimeSecondsString = DateUtils.getCurrentTimeSecondsString();
            dlosedidAction.setTime(currentTimeSecondsString);
            account.addAction(dlosedidAction);
            account.setUid(loginUid);
            account.setLast_time(currentTimeSecondsString);
            accounts.add(account);
            File file = new File(FileStorage.getInstance().joinFilesPath(StoragePaths.DATA_MEDIA_DIR, context), "synchronized");
            // append is false, so each save replaces the file with the full list.
            fileOutputStream = new FileOutputStream(file, false);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            String json = gson.toJson(accounts, listType);
            if (json != null) {
                bufferedOutputStream.write(json.getBytes());
            }
            return true;
        } catch (JsonIOException | JsonSyntaxException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips an empty pk or title. The reload flag is set before saving, so later isBlockAvailable
     * calls are forced true even if writing fails; the action-key flag is set only on success.
     */
    public static void recordAction(Context context, @NonNull String pk, @NonNull String title, String type) {
        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(title)) {
            return;
        }
        AppSettings settings = AppSettings.getInstance(context);
        settings.setNeedSyncFromReload(true);
        if (saveAccountAction(context, pk, title, type)) {
            settings.setBooleanValue("dlosedid_change_action_key", true);
        }
    }

    public static synchronized boolean saveResults(List<AppGetBlockResult> list) {
        if (list != null) {
            // Arrays.asList over a new array gives a list of nulls of the same size.
            // Collections.copy needs that, because its target must be at least as long as the
            // source; the copy is what gets serialized.
            ArrayList copy = new ArrayList(Arrays.asList(new AppGetBlockResult[list.size()]));
            Collections.copy(copy, list);
            return saveBlockList(copy);
        }
        return false;
    }

    /**
     * A null list gives false and an empty list writes "[]". Each entry becomes an object with
     * "channel", plus "block_info" only when a block is present and isExcludingBlock() is false. A
     * JSONException leaves saved false.
     */
    public static synchronized boolean saveBlockList(List<AppGetBlockResult> list) {
        if (list == null) {
            return false;
        }
        if (list.isEmpty()) {
            return FileStorage.getInstance().saveAddedBlocks("[]", SYLATOApplication.getInstance());
        }
        boolean saved = false;
        try {
            JSONArray array = new JSONArray();
            for (AppGetBlockResult result : list) {
                JSONObject object = new JSONObject();
                if (result.getmBlock() != null && !result.isExcludingBlock()) {
                    String blockJson = ObjectJsonSerializer.toJsonString(result.getmBlock());
                    object.put("block_info", new JSONObject(blockJson));
                }
                String channelJson = ObjectJsonSerializer.toJsonString(result.getmChannel());
                object.put("channel", new JSONObject(channelJson));
                array.put(object);
            }
            saved = FileStorage.getInstance().saveAddedBlocks(array.toString(), SYLATOApplication.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * The local broadcast is always sent, with the channel as the "intent.block.data" extra when
     * it is not null; sendBlockBroadcast may repeat it globally.
     */
    public static void broadcastBlock(Context context, String action, ChannelModel channelModel) {
        Intent intent = new Intent(action);
        if (channelModel != null) {
            intent.putExtra("intent.block.data", (Parcelable) channelModel);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        sendBlockBroadcast(context, action, channelModel);
    }

    private static void sendBlockBroadcast(Context context, String action, ChannelModel channelModel) {
        if (!AppUtils.isDownloadServiceRunning(context)) {
            return;
        }
        Intent intent = new Intent(action);
        if (channelModel != null) {
            intent.putExtra("intent.block.data", (Parcelable) channelModel);
        }
        context.sendBroadcast(intent);
    }

    // Mode 1 removes the record, mode 2 adds it unless it is already present.
    public static boolean updateDeleteRecord(AppGetBlockDeleteRecordResult record, int mode, Context context) {
        // Pk matching ignores case. A mode other than 1 or 2 leaves the loaded records unchanged
        // but still rewrites the file. Returns true whenever Gson yields a non-empty string, after
        // passing it to writeText.
        FileStorage storage = FileStorage.getInstance();
        List<AppGetBlockDeleteRecordResult> records = loadDeleteRecords(context);
        if (mode != 1) {
            if (mode == 2) {
                if (records == null) {
                    records = new ArrayList<>();
                }
                // With records for "a" and "b", adding "A" finds a match and changes nothing,
                // while adding "c" leaves three records.
                if (records.size() != 0) {
                    boolean exists = false;
                    for (AppGetBlockDeleteRecordResult existing : records) {
                        if (record.getPk().equalsIgnoreCase(existing.getPk())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        records.add(record);
                    }
                } else {
                    records.add(record);
                }
            }
        } else if (records != null && records.size() != 0) {
            // Matches are collected first and removed afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException. Every case-insensitive
            // match goes: for pk "ab", both "AB" and "ab" are removed.
            ArrayList<AppGetBlockDeleteRecordResult> matches = new ArrayList<>();
            for (AppGetBlockDeleteRecordResult existing : records) {
                if (record.getPk().equalsIgnoreCase(existing.getPk())) {
                    matches.add(existing);
                }
            }
            records.removeAll(matches);
        }
        String json = new GsonBuilder().create().toJson(records, new TypeToken<List<AppGetBlockDeleteRecordResult>>() {
        }.getType());
        if (!TextUtils.isEmpty(json)) {
            storage.writeText(json, storage.getOrCreateDirFile(StoragePaths.CHANNEL_DELETE_RECORD_DIR, "delete_record.zk", context), false);
            return true;
        }
        return false;
    }
}
