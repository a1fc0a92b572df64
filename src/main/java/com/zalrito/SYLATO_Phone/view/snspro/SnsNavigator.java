/*
 * Static entry points that build intents for the social screens and start them from a given
 * activity. Most of them return early on a null activity. The dynamic, fans, follows and homepage
 * openers also play the push-left transition after starting. Homepage openers proceed only for
 * users that pass isSYLATOUser. openHomepageForResult and openReplyEditor start their screens for
 * a result, with fixed request codes.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

import app.util.UrlUtils;

public class SnsNavigator {
    /**
     * This method has no null check, so the activity must be non-null. The comment-list URL from
     * the common API info has feed_id and feed_uid appended through UrlUtils, and the same ids are
     * also passed to the intent as separate arguments.
     */
    public static void openComments(Activity activity, String feedPk, String feedUid) {
        HashMap<String, String> defaultNetWorkParams = new HashMap<>();
        defaultNetWorkParams.put("feed_id", feedPk);
        defaultNetWorkParams.put("feed_uid", feedUid);

        Intent intent = SnsCommentActivity.createIntent(
                activity,
                UrlUtils.appendMapParams(
                        defaultNetWorkParams,
                        SnsApi.getInstance().getCommonApi().getInfo().getSns_comment_list()
                ),
                feedPk,
                feedUid
        );
        activity.startActivity(intent);
    }

    public static void openDynamic(Activity activity, SnsUserModel snsUserModel) {
        if (activity == null) return;
        Intent intent = DynamicActivity.newIntent(activity, snsUserModel);
        activity.startActivity(intent);
        ActivityTransitions.pushLeftIn(activity);
    }

    public static void openFans(Activity activity, String uid) {
        if (activity == null) return;
        Intent intent = SnsFriendActivity.createIntent(activity, SnsFriendActivity.FragmentType.isFansFragment, uid);
        activity.startActivity(intent);
        ActivityTransitions.pushLeftIn(activity);
    }

    public static void openFollows(Activity activity, String uid) {
        if (activity == null) return;
        Intent intent = SnsFriendActivity.createIntent(activity, SnsFriendActivity.FragmentType.isFollowFragment, uid);
        activity.startActivity(intent);
        ActivityTransitions.pushLeftIn(activity);
    }

    /**
     * The activity must be non-null here as well, and no transition is played.
     */
    public static void openFullContent(Activity activity, FeedModel feedModel) {
        Intent intent = SnsFriendActivity.createFullContentIntent(activity, SnsFriendActivity.FragmentType.isFullContentFragment, feedModel);
        activity.startActivity(intent);
    }

    public static void openHomepage(Activity activity, SnsUserModel snsUserModel) {
        // Users that are not SYLATO users get no homepage, and the call does nothing.
        if (activity == null || snsUserModel == null || !snsUserModel.isSYLATOUser())
            return;
        Intent intent = HomepageActivity.newIntent(activity, SnsFriendActivity.FragmentType.isDynamicFragment, snsUserModel);
        activity.startActivity(intent);
        ActivityTransitions.pushLeftIn(activity);
    }

    public static void openHomepageForResult(Activity activity, String uid, String icon, String name) {
        // An empty uid or the literal "0" returns before a model is built. For example, uid "0"
        // opens nothing, even when an icon and a name are given.
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) return;
        SnsUserModel user = new SnsUserModel();
        user.setUid(uid);
        user.setIcon(icon);
        user.setName(name);

        // The same isSYLATOUser gate as in openHomepage applies, here to a model that carries only
        // uid, icon and name.
        if (activity == null || !user.isSYLATOUser()) return;

        Intent intent = HomepageActivity.newIntent(activity, SnsFriendActivity.FragmentType.isDynamicFragment, user);
        // Request code 666 is what the calling activity's onActivityResult must match to receive
        // the homepage's result.
        activity.startActivityForResult(intent, 666);
        ActivityTransitions.pushLeftIn(activity);
    }

    public static void openLikeUsers(Activity activity, String feedUid, String feedPk, String replyPk, String contentPk) {
        if (activity == null) return;
        Intent intent = SnsFriendActivity.createLikeIntent(
                activity,
                SnsFriendActivity.FragmentType.isLikeUserFragment,
                feedUid,
                replyPk,
                feedPk,
                contentPk
        );
        activity.startActivity(intent);
    }

    /**
     * The caller's bundle becomes the intent extras, and request code 819 identifies the result.
     * overridePendingTransition(0, 0) switches screens without animation.
     */
    public static void openReplyEditor(Activity activity, Bundle args) {
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtras(args);
        activity.startActivityForResult(intent, 819);
        activity.overridePendingTransition(0, 0);
    }

    public static void openReplyComment(Activity activity, String feedUid, String feedId, String author) {

        // The author argument is stored through withContent, so the editor receives it as the
        // content field.
        Bundle b = new SnsCommentArgs()
                .withFeedId(feedId)
                .withContent(author)
                .withFeedUid(feedUid)
                .build();

        openReplyEditor(activity, b);
    }

    public static void openFriendSearch(Activity activity, int type, String direction) {
        if (activity == null) return;
        Intent intent = SnsFriendSearchActivity.createIntent(activity, type, direction);
        activity.startActivity(intent);
    }

}
