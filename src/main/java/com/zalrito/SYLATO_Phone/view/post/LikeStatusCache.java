/*
 * Keeps, per logged-in user, a map from post or feed id to a like flag ("1" means liked), plus the
 * ids in the order they were first recorded. It stores them in one cache file through
 * PostCacheManager. restore loads the current user's entry when the user key changes, and
 * recordLikeStatus adds local like toggles. The applyTo methods rewrite freshly loaded server
 * results so they match those toggles. save writes the collections on a background task and also
 * clears the loading flag that restore sets, so calls are expected to alternate restore, then
 * save. One instance is shared process-wide and holds the application context.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsFriendResult;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.snspro.AppSnsResult;
import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsLikeListModel;

import app.config.AppSettings;
import app.device.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class LikeStatusCache {
    private static LikeStatusCache instance;
    private Context context;
    private String currentUserId;
    /**
     * Id to like flag; the apply methods treat "1" as liked and every other value, including null,
     * as not liked.
     */
    private ConcurrentHashMap<String, String> likeStatusMap;
    /**
     * Ids in first-recorded order, oldest at index 0, which trimLikeCache evicts first.
     */
    private Vector<String> likedIds;
    /**
     * Set by restore and cleared only by save; while it is true, restore returns without doing
     * anything.
     */
    private boolean loading = false;

    static class SaveLikeStatusTask extends AsyncTask<String, Long, Boolean> {
        /**
         * Static, so it is shared by every task instance; while it is true, any later save returns
         * FALSE without writing.
         */
        private static boolean saving = false;
        private String cacheFilePath;
        private LikeStatusModel likeStatusModel;
        private PostCacheManager postService;
        private String userKey;

        public SaveLikeStatusTask(Context context2, String filePath, String keyName, LikeStatusModel model) {
            this.postService = new PostCacheManager(context2);
            this.cacheFilePath = filePath;
            this.userKey = keyName;
            this.likeStatusModel = model;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Returns FALSE without touching the file when a write is already marked in progress
            // or when the path, key or model is missing.
            if (saving || TextUtils.isEmpty(this.cacheFilePath) || TextUtils.isEmpty(this.userKey) || this.likeStatusModel == null) {
                return Boolean.FALSE;
            }
            saving = true;
            StringBuilder sb = new StringBuilder();
            sb.append("==  saveLikeStatusMap mLikeStatusModel size:");
            sb.append(this.likeStatusModel.getLikedIds().size());
            // The model built in save wraps the cache's own map and list, so this write sees
            // whatever they hold when it runs on the background thread.
            this.postService.saveCachedObject(this.cacheFilePath, this.userKey, this.likeStatusModel);
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean saveSucess) {
            super.onPostExecute(saveSucess);
            // The flag resets only on success. Memory and currentUserId are kept, so likes
            // recorded meanwhile are written by the next save.
            if (saveSucess.booleanValue()) {
                saving = false;
            }
        }
    }

    /**
     * Persisted form of the cache, a map and an id list, which restore reads back through its
     * getters.
     */
    public class LikeStatusModel {
        ConcurrentHashMap<String, String> likeStatusMap;
        Vector<String> likedIds;

        public LikeStatusModel() {
        }

        public final ConcurrentHashMap<String, String> getLikeStatusMap() {
            return this.likeStatusMap;
        }

        public final void setLikeStatusMap(ConcurrentHashMap<String, String> concurrentHashMap) {
            this.likeStatusMap = concurrentHashMap;
        }

        public final Vector<String> getLikedIds() {
            return this.likedIds;
        }

        public final void setLikedIds(Vector<String> vector) {
            this.likedIds = vector;
        }
    }

    private LikeStatusCache(Context context2) {
        // Holding the application context means the singleton never keeps an activity alive.
        this.context = context2.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; the contexts passed in later calls are ignored.
     */
    public static LikeStatusCache getInstance(Context context2) {
        if (instance == null) {
            synchronized (LikeStatusCache.class) {
                if (instance == null) {
                    instance = new LikeStatusCache(context2);
                }
            }
        }
        return instance;
    }

    private String getUserKey() {
        String uid = AppSettings.getInstance(this.context).getLoginUid();
        // Logged-out sessions all map to the "anonymous" key, so they share one stored entry.
        return TextUtils.isEmpty(uid) ? "anonymous" : uid;
    }

    /**
     * Every user shares the same file; entries inside it are separated by the user key.
     */
    private String getCacheFilePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(StoragePaths.DATA_STR_DIR);
        sb.append(File.separator);
        sb.append("topic-like-cache");
        return sb.toString();
    }

    /**
     * Runs only when both collections exist and the list is non-empty. It evicts the oldest ids,
     * together with their map entries, until at most 100 remain; for example, with 103 ids the
     * first three are dropped. It then resets both collections if their sizes differ by 100 or
     * more, for example a map of 150 against a list of 50 (150 - 100 >= 50).
     */
    private void trimLikeCache() {
        Vector<String> vector;
        ConcurrentHashMap<String, String> concurrentHashMap = this.likeStatusMap;
        if (concurrentHashMap != null && (vector = this.likedIds) != null && vector.size() > 0) {
            while (this.likedIds.size() > 100) {
                this.likeStatusMap.remove(this.likedIds.remove(0));
            }
            // Map and id list drifted too far apart: start over
            if (this.likeStatusMap.size() - 100 >= this.likedIds.size() || this.likedIds.size() - 100 >= this.likeStatusMap.size()) {
                this.likeStatusMap.clear();
                this.likedIds.clear();
            }
        }
    }

    /**
     * Drops the references instead of emptying the collections, so a model already handed to a
     * pending save keeps its data; nulling currentUserId makes the next restore read the file
     * again.
     */
    public void clear() {
        this.likeStatusMap = null;
        this.likedIds = null;
        this.currentUserId = null;
    }

    /**
     * For each post whose pk is tracked and whose isLike disagrees with the cached flag, sets
     * isLike and moves likeNum by the step from KolLikeFlagHelper. With cache "1", isLike "0",
     * likeNum "12" and a step of 1, the post becomes "1" and "13". In the opposite case the count
     * goes down but is clamped at 0. An unparseable likeNum counts as 0.
     */
    public void applyToGroupPosts(AppGroupPostResult result) {
        ArrayList<GroupPostModel> posts;
        ConcurrentHashMap<String, String> concurrentHashMap = this.likeStatusMap;
        // Nothing is done when no likes are cached, when the result is not normal, or when it has
        // no topic list.
        if (concurrentHashMap != null && concurrentHashMap.size() != 0 && AppBasicProResult.isNormal(result) && (posts = result.getGroupTopics()) != null) {
            Iterator<GroupPostModel> it = posts.iterator();
            while (it.hasNext()) {
                GroupPostModel post = it.next();
                if (post != null) {
                    String topicId = post.getPk();
                    if (this.likeStatusMap.containsKey(topicId)) {
                        String likeStatus = this.likeStatusMap.get(topicId);
                        String likeStat = post.getIsLike();
                        int kolInteractStyle = KolLikeFlagHelper.getLikeStyle(this.context);
                        if ("1".equals(likeStatus) && !"1".equals(likeStat)) {
                            post.setIsLike("1");
                            StringBuilder sb = new StringBuilder();
                            sb.append(parseLikeNum(post.getLikeNum()) + kolInteractStyle);
                            sb.append("");
                            post.setLikeNum(sb.toString());
                        } else if (!"1".equals(likeStatus) && "1".equals(likeStat)) {
                            post.setIsLike("0");
                            int likeNum = parseLikeNum(post.getLikeNum()) - kolInteractStyle;
                            if (likeNum < 0) {
                                likeNum = 0;
                            }
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(likeNum);
                            sb2.append("");
                            post.setLikeNum(sb2.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes a list of users match the cached flag for dynamicId: it adds the logged-in user when
     * the flag is "1" and the user is absent, and removes them otherwise. It does nothing unless
     * dynamicId is tracked.
     */
    public void applyToFriendList(AppSnsFriendResult result, String dynamicId) {
        ConcurrentHashMap<String, String> concurrentHashMap = this.likeStatusMap;
        if (concurrentHashMap != null && concurrentHashMap.size() != 0 && !TextUtils.isEmpty(dynamicId) && this.likeStatusMap.containsKey(dynamicId) && result != null) {
            ArrayList<SnsUserModel> friends = result.getUsers();
            SnsUserModel curLogin = SnsUserHelper.getSnsUserModel(this.context);
            String likeStatus = this.likeStatusMap.get(dynamicId);
            boolean isContains = false;
            // Swaps curLogin for the list's own element with the same uid, so the later remove
            // targets the element actually in the list.
            for (int i = 0; i < friends.size(); i++) {
                if (friends.get(i).getUid().equals(curLogin.getUid())) {
                    curLogin = friends.get(i);
                    isContains = true;
                }
            }
            if ("1".equals(likeStatus)) {
                if (!isContains) {
                    friends.add(curLogin);
                }
            } else if (!"1".equals(likeStatus)) {
                friends.remove(curLogin);
            }
        }
    }

    /**
     * For each tracked feed whose like list disagrees with the cached flag, adds or removes the
     * current user's avatar through SnsLikeListModel.
     */
    public void applyToFeeds(AppSnsResult result) {
        ArrayList<FeedModel> posts;
        ConcurrentHashMap<String, String> concurrentHashMap = this.likeStatusMap;
        if (concurrentHashMap != null && concurrentHashMap.size() != 0 && this.context != null && AppBasicProResult.isNormal(result) && (posts = result.getGroupTopics()) != null) {
            Iterator<FeedModel> it = posts.iterator();
            while (it.hasNext()) {
                FeedModel post = it.next();
                if (post != null) {
                    String feedId = post.getFeed_id();
                    if (!TextUtils.isEmpty(feedId) && this.likeStatusMap.containsKey(feedId)) {
                        SnsLikeListModel model = post.getDynamicLikeList();
                        if (model != null) {
                            String likeStatus = this.likeStatusMap.get(feedId);
                            String isLiked = model.getIsLiked();
                            if ("1".equals(likeStatus) && !"1".equals(isLiked)) {
                                model.addAvatar(this.context);
                            } else if (!"1".equals(likeStatus) && "1".equals(isLiked)) {
                                model.removeAvatar(this.context);
                            }
                        } else {
                            // A tracked feed without a like list is skipped; later feeds are
                            // still updated.
                            continue;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the group-post and feed result types are patched; any other object, or null, is
     * ignored.
     */
    public void applyToResult(Object result) {
        if (result instanceof AppGroupPostResult) {
            applyToGroupPosts((AppGroupPostResult) result);
        }
        if (result instanceof AppSnsResult) {
            applyToFeeds((AppSnsResult) result);
        }
    }

    /**
     * Returns 0 for null, empty or non-integer text; for example "1.2K" gives 0 and "-3" gives -3.
     */
    public int parseLikeNum(String likeNum) {
        int likeNumValue = 0;
        if (!TextUtils.isEmpty(likeNum)) {
            try {
                likeNumValue = Integer.valueOf(likeNum).intValue();
            } catch (NumberFormatException e) {
            }
        }
        return likeNumValue;
    }

    /**
     * Does nothing when postService is null or a previous restore has not yet been followed by
     * save.
     */
    public void restore(PostCacheManager postService) {
        if (postService != null && !this.loading) {
            this.loading = true;
            String userKey = getUserKey();
            // Reads the file only when the user key differs from the last loaded one; a missing
            // entry keeps the current collections unless they belong to another user.
            if (!TextUtils.isEmpty(userKey) && !userKey.equals(this.currentUserId)) {
                if (this.currentUserId != null) {
                    // Before switching to a different user, this drops the previous user's likes
                    // so they cannot be applied to the new user's results.
                    clear();
                }
                this.currentUserId = userKey;
                LikeStatusModel model = postService.loadCachedObject(getCacheFilePath(), this.currentUserId);
                if (model != null) {
                    this.likeStatusMap = model.getLikeStatusMap();
                    this.likedIds = model.getLikedIds();
                }
            }
        }
    }

    public void save() {
        // Clearing loading comes first, so a later restore is re-enabled even when nothing is
        // written below.
        this.loading = false;
        // Writes only when a user was loaded by restore and a map exists; likes recorded before
        // any restore are not saved.
        if (!TextUtils.isEmpty(this.currentUserId) && this.likeStatusMap != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("==  saveLikeStatusMap likeStatusMap size : ");
            sb.append(this.likeStatusMap.size());
            String cacheFilePath = getCacheFilePath();
            LikeStatusModel model = new LikeStatusModel();
            model.setLikedIds(this.likedIds);
            model.setLikeStatusMap(this.likeStatusMap);
            new SaveLikeStatusTask(this.context, cacheFilePath, this.currentUserId, model).execute(new String[0]);
        }
    }

    /**
     * Creates the collections on first use. An empty topicId is ignored.
     */
    public void recordLikeStatus(String topicId, String likeStatus) {
        if (this.likeStatusMap == null) {
            this.likeStatusMap = new ConcurrentHashMap<>();
        }
        if (this.likedIds == null) {
            this.likedIds = new Vector<>();
        }
        if (!TextUtils.isEmpty(topicId)) {
            // Trimming happens before the insert, so the list can hold 101 ids until the next call
            // trims it back to 100.
            trimLikeCache();
            // Re-recording an existing id only replaces its flag; its position in likedIds, and so
            // its eviction order, stays the same.
            this.likeStatusMap.put(topicId, likeStatus);
            if (!this.likedIds.contains(topicId)) {
                this.likedIds.add(topicId);
            }
        }
    }
}
