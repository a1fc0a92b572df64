/*
 * Keeps like actions in memory, saves them for each user and sends them to the server from
 * background tasks. recordLike marks an action unsynced, stamps its time, stores it in an id-keyed
 * map and makes it the one pending action. postLike then runs a commit task that tries to send
 * that action, marks it synced on a normal reply and writes the whole map to storage through
 * GsonUtils. commitAll resends the stored actions for the current uid. queryLiked loads stored
 * records when the map is empty, copies the stored state onto the caller's action and reports it
 * on the main thread.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LikeModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeParams;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.config.AppSettings;
import app.device.DeviceParams;
import app.util.DateUtils;
import app.util.NetworkUtils;

/**
 * 赞操作管理类
 */
public class ArticleComponentManager {

    private AppSettings settings = null;
    private Context appContext;
    private AppService appService = null;
    private static ArticleComponentManager instance;
    private LikeCallback callback = null;
    /**
     * Keyed by generateId(), so a later action with the same id replaces the earlier one;
     * Hashtable synchronizes each single call.
     */
    private Map<String, LikeAction> likeRecorder = null;
    /**
     * Holds at most one action, because recordLike clears it before adding; the next commit task
     * takes that action.
     */
    private List<LikeAction> pendingLikes = new ArrayList<>(1);

    private ArticleComponentManager(Context context) {
        settings = AppSettings.getInstance(context);
        //api管理
        appService = AppService.getInstance();
        likeRecorder = new Hashtable<>();
        // Keeps the application context rather than the passed one, so the singleton holds no
        // reference to the caller's context object.
        appContext = context.getApplicationContext();
    }

    /**
     * 获取单实例，保证其全局一致性
     */
    public static ArticleComponentManager getInstance(Context context) {
        synchronized (ArticleComponentManager.class) {
            if (instance == null) {
                synchronized (ArticleComponentManager.class) {
                    if (instance == null) {
                        // The first caller's context builds the instance; contexts passed on later
                        // calls are ignored.
                        instance = new ArticleComponentManager(context);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 纪录赞操作。
     */
    public void recordLike(LikeAction like) {
        if (like != null) {
            // Sync state "0" is set here and is replaced with "1" by commitAction once the server
            // reply is normal.
            like.setSync_state("0");
            like.setAction_time(DateUtils.getCurrentTimeSecondsString());
            putLikeRecord(like);
            synchronized (this) {
                // Clearing first keeps only the newest action pending; an earlier action not yet
                // taken by a commit task leaves the queue but stays in likeRecorder.
                pendingLikes.clear();
                pendingLikes.add(like);
            }
        }
    }

    /**
     * 清空历史纪录
     */
    public void clearCache() {
        if (likeRecorder != null) {
            likeRecorder.clear();
        }
        synchronized (this) {
            if (pendingLikes != null) {
                pendingLikes.clear();
            }
        }
    }

    /**
     * 客户端点击的赞状态回调接口
     */
    public interface LikeCallback {
        void onLikeResult(LikeAction action);
    }

    /**
     * 返回赞状态
     * @param like 传入参数
     */
    public void queryLiked(LikeAction like, LikeCallback callback) {
        String id = like != null ? like.generateId() : "null";
        new StringBuilder().append("getLiked-generateId: ").append(id);
        // The lookup runs off the main thread, and onPostExecute hands the result to callback on
        // the main thread; a null callback just drops the result.
        new LikeTask(LikeOperation.typeOfGet)
                .setTarget(like)
                .setCallback(callback)
                .execute();
    }

    /**
     * 在内存中纪录赞操作。
     */
    synchronized void putLikeRecord(LikeAction action) {
        if (action != null) {
            // An action with the same generated id overwrites the stored one, so the map holds the
            // latest state per id.
            likeRecorder.put(action.generateId(), action);
        }
    }

    /**
     * 保存图文赞的数据到文本。
     */
    void saveLikeRecords() {
        // With an empty map nothing is written, so stored records are not replaced by an empty
        // list.
        if (likeRecorder != null && !likeRecorder.isEmpty()) {
            new StringBuilder().append("LikeManager mAllLikeRecorder size: ").append(likeRecorder.size());
            LikeParams likeParams = new LikeParams();
            likeParams.setUid(getUid());
            // saveLikeParams merges these with the stored entry for this uid (mergeLikeParams), so
            // stored records that are not in memory are kept.
            likeParams.setActions(new ArrayList<>(likeRecorder.values()));
            likeParams.setVersion(DeviceParams.getInstance().appVersion);
            GsonUtils.saveLikeParams(likeParams, appContext);
        }
    }

    public void release() {
    }

    /**
     * commitAction sets this to true before its server request and back to false after it.
     */
    boolean committing = false;

    public void commitPending() {
        new LikeTask(LikeOperation.typeOfCommit).execute();
    }

    /**
     * Records the like and sends it at once.
     */
    public void postLike(LikeAction like) {
        // recordLike must run first so the pending list is filled before the commit task removes
        // its head in the background.
        recordLike(like);
        commitPending();
    }

    public void commitAll() {
        new LikeTask(LikeOperation.typeOfCommitAll).execute();
    }

    String getUid() {
        String uid = settings.getLoginUid();
        // Without a login uid, "0" is used for both storage lookups and requests, so all
        // logged-out likes share one stored entry.
        return uid == null ? "0" : uid;
    }

    enum LikeOperation {
        typeOfCommitAll,
        typeOfCommit,
        typeOfGet
    }

    /**
     * Each task carries out one operation; an AsyncTask runs only once, so every public call
     * builds a new task.
     */
    class LikeTask extends AsyncTask<Void, Void, Boolean> {
        LikeOperation operation;
        LikeCallback callback;
        LikeAction target;
        LikeAction current;

        public LikeTask(LikeOperation operation) {
            this.operation = operation;
        }

        synchronized void commitStored() {
            // Reads the stored list for the current uid; when nothing is stored, params is null
            // and nothing is sent.
            LikeParams params = GsonUtils.readLikeParams(appContext, getUid());

            if (params != null) {
                for (LikeAction a : params.getActions()) {
                    commitAction(a);
                }
            }
        }

        synchronized void commitAction(LikeAction action) {

            String id = action != null ? action.generateId() : "null";
            String isLiked = action != null ? action.generateId() : "null";
            new StringBuilder().append("commitTask-generateId: ").append(id);
            new StringBuilder().append("commitTask-isLiked: ").append(isLiked);

            // Null or synced actions are skipped, as is the offline case; a skipped action stays
            // unsynced, so a later commitAll can send it again.
            if (action != null && !action.isSynced() && NetworkUtils.isNetworkConnected(appContext)) {

                committing = true;
                String url = action.getLike_count_url();
                // Weekend actions use the save url for ADD and the remove url otherwise, falling
                // back to the common API's wl_ urls when the action's own url is empty. Other
                // actions use the like-count url.
                if (action.isWeekend()) {
                    AppCommonApiModel commonApi = com.zalrito.SYLATO_Phone.view.sns.SnsApi
                            .getInstance().getCommonApi().getInfo();
                    url = LikeAction.LikeActType.ADD.getValue().equals(action.getAct()) ? (TextUtils.isEmpty(action.getLike_save_url()) ? commonApi.getWl_like_save_url() : action.getLike_save_url())
                            : (TextUtils.isEmpty(action.getLike_remove_url()) ? commonApi.getWl_like_remove_url() : action.getLike_remove_url());
                }
                LikeModel result = appService.commitLikeInfo_OL(url, getUid(), action.getPk(),
                        action.getMedia_pk(), action.getApp_id(), action.getType(),
                        action.getAct(), action.getAction_time());
                // Only a non-null normal reply marks the action synced and puts it back in the
                // map, so the following saveLikeRecords stores state "1".
                if (result != null && result.isNormal()) {
                    action.setSync_state("1");
                    putLikeRecord(action);
                }
                committing = false;
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean succeed = true;

            switch (operation) {
                case typeOfGet:
                    if (likeRecorder != null && target != null) {
                        loadRecords();
                        current = target;
                        // When no record exists for the id, applyLocal returns and the target is
                        // reported unchanged.
                        applyLocal(likeRecorder.get(target.generateId()));
                    }
                    break;
                case typeOfCommit:
                    LikeAction next = null;
                    // Locks the outer instance, the same lock recordLike uses, so taking and
                    // adding the pending action cannot interleave.
                    synchronized (ArticleComponentManager.this) {
                        if (pendingLikes != null && !pendingLikes.isEmpty()) {
                            next = pendingLikes.remove(0);
                        }
                    }
                    if (next != null) {
                        commitAction(next);
                        // Runs even when the send was skipped, so an unsent action is saved with
                        // state "0".
                        saveLikeRecords();
                    }
                    break;
                case typeOfCommitAll:
                    commitStored();
                    saveLikeRecords();
                    break;
            }

            // Stays true in every branch, so onPostExecute passes current to the callback.
            return succeed;
        }

        void loadRecords() {
            // Storage is read only when the map is empty; once any record is in memory, for
            // example from recordLike, stored records for other ids are not loaded here.
            if (likeRecorder == null || likeRecorder.isEmpty()) {
                LikeParams params = GsonUtils.readLikeParams(appContext, getUid());

                if (params != null) {
                    for (LikeAction a : params.getActions()) {
                        putLikeRecord(a);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            switch (operation) {
                case typeOfGet:
                    if (callback != null) {
                        if (aBoolean) {
                            // current stays null when target or likeRecorder was null, so the
                            // callback then receives null.
                            callback.onLikeResult(current);
                        } else {
                            callback.onLikeResult(null);
                        }
                    }
                    break;
            }
        }

        void applyLocal(LikeAction local) {
            if (local == null) {
                return;
            }

            new StringBuilder()
                    .append("typeOfGet subjectToLocal isLiked: ")
                    .append(local.isLiked());

            // Copies the like count, the user flag and the sync state. The action time is copied
            // only when it is non-blank, so otherwise the target keeps its own time.
            current.setLike(local.getLike());
            current.setUser_like(local.getUser_like());
            current.setSync_state(local.getSync_state());
            String time = local.getAction_time();
            if (time != null && !"".equals(time.trim())) {
                current.setAction_time(time);
            }
        }

        /**
         * Returns this so the setters can be chained before execute().
         */
        public LikeTask setCallback(LikeCallback callback) {
            this.callback = callback;
            return this;
        }

        public LikeTask setTarget(LikeAction target) {
            this.target = target;
            return this;
        }
    }

}
