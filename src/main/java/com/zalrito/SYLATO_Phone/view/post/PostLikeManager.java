/*
 * Sends like and unlike requests for group posts and allows only one pending request per post pk.
 * A toggle made while a request is pending is queued, and it is resent only if it differs from
 * what that request applied. LikeRequestTask reports each completion as a local
 * "android.intent.action.like.changed" broadcast. onLikeStatusChanged must be called after a
 * request finishes to free its pk; until then, further toggles for that post are only queued.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;

import java.util.Iterator;
import java.util.Vector;

import like.LikeApiTask;

public class PostLikeManager {
    private Context context;
    private final int maxCacheSize = 50;
    /**
     * Posts whose latest state is waiting behind a pending request.
     */
    private Vector<GroupPostModel> likedPosts = new Vector<>();
    /**
     * Pks with a request currently pending.
     */
    private Vector<String> likedPks = new Vector<>();

    class LikeRequestTask extends LikeApiTask {
        public LikeRequestTask(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(Integer response) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.like.changed");
            Bundle extras = new Bundle();
            extras.putString("discussion_id", this.discussionId);
            extras.putString("post_id", this.postId);
            extras.putString("form_where", this.fromWhere);
            extras.putInt("like_num", this.likeNum);
            extras.putString("like_action", this.likeAction);
            extras.putInt("like_stat", response.intValue());
            intent.putExtras(extras);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }
    }

    public PostLikeManager(Context context) {
        this.context = context;
    }

    private void trimCaches() {
        // Keeps the 50 newest entries in each list. A pk evicted from likedPks no longer blocks
        // new requests for that post.
        while (this.likedPosts.size() > 50) {
            this.likedPosts.remove(0);
        }
        while (this.likedPks.size() > 50) {
            this.likedPks.remove(0);
        }
    }

    /**
     * Empty or non-integer text gives "0"; for example "1500" goes through formatCount and gives
     * "1.5K".
     */
    public static String formatLikeCount(String likeText) {
        if (!TextUtils.isEmpty(likeText)) {
            try {
                return formatCount(Integer.valueOf(Integer.parseInt(likeText)));
            } catch (Exception e) {
            }
        }
        return "0";
    }

    /**
     * 0 or less gives "0", and 1 to 999 are shown as-is. Larger values become thousands with one
     * decimal: 1000 gives "1.0K" and 12345 gives "12.3K". String.format uses the default locale,
     * so the decimal separator can differ.
     */
    public static String formatCount(int count) {
        if (count <= 0) {
            return "0";
        }
        if (count <= 999) {
            return String.valueOf(count);
        }
        return String.format("%.1fK", new Object[]{Double.valueOf(((double) count) / 1000.0d)});
    }

    private GroupPostModel findPostByPk(Vector<GroupPostModel> posts, String pk) {
        if (posts == null) {
            return null;
        }
        Iterator<GroupPostModel> it = posts.iterator();
        while (it.hasNext()) {
            GroupPostModel post = it.next();
            String postPk = post.getPk();
            if (!TextUtils.isEmpty(postPk) && postPk.equals(pk)) {
                return post;
            }
        }
        return null;
    }

    private void sendLikeRequest(GroupPostModel post) {
        if (post != null) {
            // The action comes from the post's current isLike: "1" sends "add", and anything else
            // sends "remove".
            String likeAction = "1".equals(post.getIsLike()) ? "add" : "remove";
            String discussId = post.getGroupId();
            new LikeRequestTask(this.context).execute(likeAction, discussId, post.getPk(), "post_like_receiver_come_from_post_list", post.getLikeNum());
        }
    }

    public void updateLike(GroupPostModel post) {
        if (post != null) {
            String postPk = post.getPk();
            trimCaches();
            // A request for this post is already pending: keep only the latest state for a retry
            if (this.likedPks.contains(postPk)) {
                this.likedPosts.remove(post);
                this.likedPosts.add(post);
                return;
            }
            this.likedPks.add(postPk);
            sendLikeRequest(post);
        }
    }

    /**
     * Frees the pk, then takes the queued post if there is one. If the queued isLike already
     * matches the completed action, nothing more is sent. For example, after an "add" completes
     * and the user has since unliked (isLike "0"), updateLike sends a "remove".
     */
    public void onLikeStatusChanged(String postId, String discussId, String action, int requestStat) {
        this.likedPks.remove(postId);
        GroupPostModel post = findPostByPk(this.likedPosts, postId);
        if (post != null) {
            String isLike = post.getIsLike();
            this.likedPosts.remove(post);
            if (("add".equals(action) ? "1" : "0").equals(isLike)) {
                return;
            }
            updateLike(post);
        }
    }

    /**
     * Maps "add" to "1" and every other action to "0", the same mapping used in
     * onLikeStatusChanged.
     */
    public String toLikeFlag(String action) {
        return "add".equals(action) ? "1" : "0";
    }

    /**
     * Negative values are clamped, so -2 gives "0".
     */
    public String toNonNegativeString(int value) {
        if (value < 0) {
            value = 0;
        }
        return String.valueOf(value);
    }
}
