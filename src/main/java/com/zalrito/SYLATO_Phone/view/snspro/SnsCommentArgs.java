/*
 * Carries the state of an SNS comment or reply through a Bundle. The with* setters fill the
 * fields. build writes them, plus the ShareParams values, under fixed keys, and parse reads the
 * same keys back, so the two must stay in step. buildIntent puts a new comment model, authored by
 * the current user, into a result Intent together with these arguments.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.share.ShareParams;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

public class SnsCommentArgs  extends ShareParams {

    private String feedUid;
    private String feedId;

    private String replyCommentId;
    /**
     * Written to and read from the bundle, but no method here sets it; it is protected, so
     * subclasses can reach it.
     */
    protected String childCommentId;
    private String uid;
    private String content;
    private String replyAuthorName;

    private String restoredReplyContent;
    private ArticleWriterProModel replyArticle ;

    /**
     * A null context returns an empty Intent, with neither the comment model nor the bundle
     * extras.
     */
    public Intent buildIntent(String pk, String content, Context context) {
        Intent intent = new Intent();


        if (context == null)
            return intent;

        // These locals shadow the fields of the same name; the comment's author comes from
        // SnsUserHelper's info, not from the uid field.
        String autherName = null;
        String uid = null;
        String icon = null;
        SylatoInfoModel model = SnsUserHelper.getSylatoInfo(context);
        if (model != null) {
            autherName = model.getUsername();
            icon  = model.getIcon();
            uid = model.getUid();
        }

        // With no username, the author name falls back to a localized placeholder; icon and uid
        // stay null when there is no info model.
        if (TextUtils.isEmpty(autherName))
            autherName = context.getString(R.string.comment_curuser_name);

        ArticleWriterProModel cmntModel = new ArticleWriterProModel();
        // The quoted comment's own reply is cleared, so nesting stops at one level. This also
        // changes the replyArticle object that these args hold.
        if (replyArticle != null){

            cmntModel.setReplyComment(replyArticle);
            replyArticle.setReplyComment(null);

        }
        cmntModel.setContent(content);
        cmntModel.setAutherName(autherName);
        cmntModel.setAutherIcon(icon);
        cmntModel.setAutherPk(uid);
        cmntModel.setPublishTimeDescri(context.getString(R.string.comment_now_time));
        cmntModel.setPk(pk);

        // The cast picks the Parcelable overload of putExtra; every args field is then added as
        // well through build.
        intent.putExtra("comment_model_args_key", (Parcelable) cmntModel);
        intent.putExtras(this.build());
        return intent;
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putString("feed_uid", feedUid);
        bundle.putString("feed_id", feedId);
        bundle.putString("reply_comment_id", replyCommentId);
        bundle.putString("child_comment_id", childCommentId);
        bundle.putString("_uid", uid);
        bundle.putString("content", content);
        bundle.putString("replyAuthorName", replyAuthorName);
        bundle.putString("restoredReplyContent", restoredReplyContent);
        bundle.putParcelable("articlewritepromodel", replyArticle);
        return bundle;
    }

    public String getCommentEtHint(boolean isReply, Context context) {
        if (context == null)
            return "";

        String  hint = context.getString(R.string.comment_tip);
        // The "say more" hint is used only for a reply with no reply author name; every other case
        // gets the generic comment hint.
        if (isNotReplyAuthor() && isReply) {
            hint = context.getString(R.string.article_comment_saymore);
        }

        return hint;
    }

    @Override
    public void parse(Bundle bundle) {
        feedUid = bundle.getString("feed_uid");
        feedId = bundle.getString("feed_id");
        replyCommentId = bundle.getString("reply_comment_id");
        childCommentId = bundle.getString("child_comment_id");
        uid = bundle.getString("_uid");
        content = bundle.getString("content");
        replyAuthorName = bundle.getString("replyAuthorName");
        restoredReplyContent = bundle.getString("restoredReplyContent");
        // Bundle.getParcelable returns null when the key is absent, leaving replyArticle null.
        replyArticle = (ArticleWriterProModel) bundle.getParcelable("articlewritepromodel");
    }

    public SnsCommentArgs() {
        super(ShareParams.ShareParamsType.isSnsReplyBuilder);
    }

    public final String getReplyCommentId() {
        return replyCommentId;
    }

    public final String getContent() {
        return content;
    }

    public final String getFeedId() {
        return feedId;
    }

    public final String getFeedUid() {
        return feedUid;
    }

    public final SnsCommentArgs withReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
        return this;
    }

    public final SnsCommentArgs withContent(String content) {
        this.content = content;
        return this;
    }

    public final String getReplyAuthorName() {
        return replyAuthorName;
    }

    public final SnsCommentArgs withReplyArticle(ArticleWriterProModel replyArticle) {
        this.replyArticle = replyArticle;
        return this;
    }

    public final SnsCommentArgs withFeedId(String feedId) {
        this.feedId = feedId;
        return this;
    }

    boolean isNotReplyAuthor() {
        // True when the name is null or empty; getCommentEtHint checks this before choosing the
        // reply hint.
        return replyAuthorName == null || TextUtils.isEmpty(replyAuthorName);
    }

    public final SnsCommentArgs withFeedUid(String feedUid) {
        this.feedUid = feedUid;
        return this;
    }

    public final SnsCommentArgs withReplyAuthorName(String replyAuthorName) {
        this.replyAuthorName = replyAuthorName;
        return this;
    }
}
