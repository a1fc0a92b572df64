/*
 * Carries everything a comment reply needs between screens. Callers chain the setters; build()
 * flattens the fields into the ShareParams bundle under fixed string keys, and the reply screen
 * rebuilds the data with parse(). The type is fixed to isReplyBuilder, which makes
 * ReplyCommentActivity create a ReplyCommentFragment. The class also derives UI text (the author
 * name and the input hint) and restores an unsent draft from CommentRestorer, keyed by the replied
 * comment's id or else the article's id. After a post, buildNewestCommentData assembles a comment
 * model from the current account so the caller can show the new comment.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.StringDef;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareParams;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import app.analytics.CommentSource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 回复评论数据建造
 */
public final class ReplyCommentDataBuilder extends ShareParams {
    /**
     * These values equal the literal keys that build() and parse() use, so other readers of the
     * bundle can refer to them by constant.
     */
    public static final String ARG_ARTICLE_PK_KEY = "articlePk";
    public static final String ARG_COMMENT_PK_KEY = "commentPk";
    public static final String ARG_REPLY_CONTENT_KEY = "replyContent";

    private boolean isWeekend;
    private SnsUserModel replyAuthor;
    /**
     * When true, buildNewestCommentData does not attach replyAuthor to the new comment, even if it
     * has a name.
     */
    private boolean replyFloorHost;
    private String replyCommentPk;
    private String commentPk;
    private String articlePk;
    private String blockPk;//文章所属栏目
    private String replyContent;
    //记录用户输入的回复
    private String compatOldReplyContent;
    /**
     * build() does not write this field, so it exists only in this instance;
     * buildNewestCommentData falls back to a string resource when it is empty.
     */
    private String newestTitle;//最新评论标题
    private boolean isChecked;//否选中快评
    private CommentSource actionType;//评论类型
    private String replyComeFrom;//评论来源
    private String replyUrl;
    /**
     * Stored under "args_main_comment_pk_key", the same key the result intent from
     * buildNewestCommentData uses.
     */
    private String mainCommentPk;

    private int readProgress;
    private String mDraftComment; // 草稿

    public ReplyCommentDataBuilder() {
        super(ShareParamsType.isReplyBuilder);
        isWeekend = false;
    }

    @Override
    public Bundle build() {
        // super.build() supplies the base bundle, including the type, and this class's fields are
        // added on top. The keys must stay identical to those in parse(), or values are silently
        // lost in transit.
        Bundle replyCommentData = super.build();

        replyCommentData.putParcelable("replyAuthor", replyAuthor);
        replyCommentData.putBoolean("replyFloorHost", replyFloorHost);
        replyCommentData.putString("replyCommentPk", replyCommentPk);
        replyCommentData.putString("commentPk", commentPk);
        replyCommentData.putString("args_main_comment_pk_key", mainCommentPk);
        replyCommentData.putString("replyUrl", replyUrl);
        replyCommentData.putBoolean("isWeekend", isWeekend);
        replyCommentData.putString("replyContent", replyContent);
        replyCommentData.putString("compatOldReplyContent",compatOldReplyContent);
        replyCommentData.putString("articlePk", articlePk);
        replyCommentData.putString("blockPk", blockPk);
        replyCommentData.putSerializable("actionType", actionType);
        replyCommentData.putBoolean("isChecked", isChecked);
        replyCommentData.putString("replyComeFrom", replyComeFrom);


        replyCommentData.putInt("readProgress", readProgress);
        replyCommentData.putString("draftcomment",mDraftComment); // 草稿

        return replyCommentData;
    }

    @Override
    public void parse(Bundle bundle) {
        // A null bundle leaves every field unchanged. A missing key yields the Bundle default:
        // null for objects, false for booleans and 0 for readProgress. Only this class's own
        // fields are read here.
        if (bundle == null) {
            return;
        }

        replyAuthor = bundle.getParcelable("replyAuthor");
        replyFloorHost = bundle.getBoolean("replyFloorHost");
        replyCommentPk = bundle.getString("replyCommentPk");
        commentPk = bundle.getString("commentPk");
        mainCommentPk = bundle.getString("args_main_comment_pk_key");
        replyUrl = bundle.getString("replyUrl");
        isWeekend = bundle.getBoolean("isWeekend");
        articlePk = bundle.getString("articlePk");
        replyContent = bundle.getString("replyContent");
        compatOldReplyContent  = bundle.getString("compatOldReplyContent");
        blockPk = bundle.getString("blockPk");
        // A missing key gives null; any other Serializable stored under this key would fail at
        // this cast.
        actionType = (CommentSource)bundle.getSerializable("actionType");
        isChecked = bundle.getBoolean("isChecked");
        replyComeFrom = bundle.getString("replyComeFrom");
        readProgress = bundle.getInt("readProgress");
        mDraftComment = bundle.getString("draftcomment");
    }

    public boolean isWeekend() {
        return isWeekend;

    }

    public final String getReplyCommentPk() {
        return replyCommentPk;
    }

    public final String getCommentPk() {
        return commentPk;
    }

    public final String getArticlePk() {
        return articlePk;
    }

    public final String getBlockPk() {
        return blockPk;
    }

    public final String getReplyUrl() {
        return replyUrl;
    }

    public final CommentSource getActionType() {
        return actionType;
    }

    /**
     * 获取最新评论标题
     */
    public final String getNewestTitle() {
        return this.newestTitle;
    }

    /**
     * 返回是否选中快评
     */
    public final boolean isChecked() {
        return this.isChecked;
    }

    /**
     * 返回评论来源
     */
    public final String replyComeFrom() {
        return this.replyComeFrom;
    }

    public final String getReplyAuthorName() {
        // Returns null rather than an empty string when the author or the author's name is
        // missing.
        if (replyAuthor != null && !TextUtils.isEmpty(replyAuthor.getName())) {
            return replyAuthor.getName();
        }
        return null;
    }

    public final String getReplyContent(){
        new StringBuilder().append("getReplyContent replyContent: ").append(replyContent)
                .append(" replyCommentPk: ").append(replyCommentPk)
                .append(" articlePk: ").append(articlePk);
        // When no content was passed in, a saved draft is taken from CommentRestorer.
        // replyCommentPk is preferred, otherwise articlePk is used. For example, with an empty
        // replyContent and a replyCommentPk of "c1", the draft stored under "c1" is popped. The
        // result is kept in replyContent, so later calls return it without popping again as long
        // as it is non-empty.
        if(TextUtils.isEmpty(replyContent)){
            if(!TextUtils.isEmpty(replyCommentPk)){
                replyContent = CommentRestorer.getInstance().pop(replyCommentPk);
            }
            else if(!TextUtils.isEmpty(articlePk)){
                replyContent = CommentRestorer.getInstance().pop(articlePk);
            }
        }
        return replyContent;
    }

    /**
     * A null context returns an empty hint. Otherwise the default is comment_tip, replaced by
     * article_comment_saymore only when there is no named reply author and hadBrocastTip is true.
     */
    public String getCommentEtHint(boolean hadBrocastTip,Context context) {
        if(context == null){
            return "";
        }
        String string = context.getString(R.string.comment_tip);
        boolean isNotReplyAuthor = isNotReplyAuthor();
        if(isNotReplyAuthor && hadBrocastTip) {
            string = context.getString(R.string.article_comment_saymore);
        }
        return string;
    }

    /**
     * True when there is no author or the author's name is empty. The fragment shows the "reply
     * to" label only when this is false, and passes the typed text back to the caller only when it
     * is true.
     */
    boolean isNotReplyAuthor(){
        return replyAuthor==null || TextUtils.isEmpty(replyAuthor.getName());
    }

    /**
     * Every setter returns this, so a caller can configure the whole builder in one chained
     * expression before calling build().
     */
    public final ReplyCommentDataBuilder setReplyAuthor(SnsUserModel replyAuthor) {
        this.replyAuthor = replyAuthor;
        return this;
    }

    public final ReplyCommentDataBuilder setReplyFloorHost(boolean replyFloorHost) {
        this.replyFloorHost = replyFloorHost;
        return this;
    }

    public final ReplyCommentDataBuilder setReplyCommentPk(String replyCommentPk) {
        this.replyCommentPk = replyCommentPk;
        return this;
    }

    public final ReplyCommentDataBuilder setCommentPk(String commentPk) {
        this.commentPk = commentPk;
        return this;
    }

    public ReplyCommentDataBuilder setMainCommentPk(String mainCommentPk) {
        this.mainCommentPk = mainCommentPk;
        return this;
    }

    public final ReplyCommentDataBuilder setArticlePk(String articlePk) {
        this.articlePk = articlePk;
        return this;
    }

    public final ReplyCommentDataBuilder setBlockPk(String blockPk) {
        this.blockPk = blockPk;
        return this;
    }

    public final ReplyCommentDataBuilder setReplyContent(String replyContent) {
        this.replyContent = replyContent;
        return this;
    }

    public ReplyCommentDataBuilder setCompatOldReplyContent(String compatOldReplyContent) {
        this.compatOldReplyContent = compatOldReplyContent;
        return this;
    }

    public final ReplyCommentDataBuilder setReplyUrl(String replyUrl) {
        this.replyUrl = replyUrl;
        return this;
    }

    public ReplyCommentDataBuilder setIsWeekend(boolean isWeekend) {
        this.isWeekend = isWeekend;
        return this;
    }

    public final ReplyCommentDataBuilder setActionType(CommentSource actionType) {
        this.actionType = actionType;
        return this;
    }

    /**
     * 设置最新评论标题
     */
    public final ReplyCommentDataBuilder setNewestTitle(String newestTitle) {
        this.newestTitle = newestTitle;
        return this;
    }

    /**
     * 设置是否选中快评
     */
    public final ReplyCommentDataBuilder setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }

    /**
     * 评论来源
     */
    @Retention(value = RetentionPolicy.SOURCE)
    @StringDef({ReplyFromArticle, ReplyFromDetails})
    public @interface ComeFromType {
    }

    /**
     * 设置来源
     */
    public final ReplyCommentDataBuilder setReplyComeFrom(String replyComeFrom) {
        this.replyComeFrom = replyComeFrom;
        return this;
    }

    //来源分类
    public static final String ReplyFromArticle = "ReplyFromArticle";//文章内
    public static final String ReplyFromDetails = "ReplyFromDetails";//评论详情

    public ReplyCommentDataBuilder setReadProgress(int readProgress) {
        this.readProgress = readProgress;
        return this;
    }

    public ReplyCommentDataBuilder setDraftComment(String mDraftComment) {
        this.mDraftComment = mDraftComment;
        return this;
    }

    public String getDraftComment() {
        return mDraftComment;
    }

    public int getReadProgress() {
        return readProgress;
    }
    public String getMainCommentPk() {
        return mainCommentPk;
    }

    public String getCompatOldReplyContent() {
        return compatOldReplyContent;
    }

    /**
     * With a null context, an empty intent is returned. Otherwise the intent carries the comment
     * ids and a header comment model built from the signed-in account, so the caller can display
     * the just-posted reply.
     */
    public Intent buildNewestCommentData(String replyComment, Context context) {
        Intent intent = new Intent();

        if(context == null){
            return intent;
        }

        // Account details come from the Sylato info, while the user model shown in the social
        // section is read separately; either may be null.
        SylatoInfoModel sylatoInfoModel = SnsUserHelper.getSylatoInfo(context);
        SnsUserModel zalriToUser = SnsUserHelper.getSnsShowUser(context);

        String userName = null;
        String userIcon = null;
        String userUid = null;
        UserFlagInfoModel userFlagInfoModel = null;
        ArrayList<UserFlagModel> userFlags = null;
        if (sylatoInfoModel != null) {
            userName = sylatoInfoModel.getUsername();
            userIcon = sylatoInfoModel.getIcon();
            userUid = sylatoInfoModel.getUid();
            userFlagInfoModel = sylatoInfoModel.getUserFlagInfoModel();

            // Copies the account uid onto the shown-user model when that model has none, so the
            // uid comparison below can match.
            if (zalriToUser!=null && TextUtils.isEmpty(zalriToUser.getUid())) {
                zalriToUser.setUid(userUid);
            }
        }

        // User flags are copied only when the uids match. TextUtils.equals treats two nulls as
        // equal, so with no account info and a shown user without a uid, that user's flags are
        // still used.
        if (zalriToUser!=null && TextUtils.equals(userUid, zalriToUser.getUid())) {
            userFlags = zalriToUser.getUserFlag();
        }

        Context applicationContext = context;
        if (TextUtils.isEmpty(userName)) {
            // Falls back to a placeholder name from resources when the account has no username.
            userName = applicationContext.getString(R.string.comment_curuser_name);
        }

        ArticleWriterProModel comment = new ArticleWriterProModel();

        // The ids of the comment and of the main comment let the caller locate the thread the new
        // reply belongs to.
        intent.putExtra("args_reply_content_pk_key", this.commentPk);
        intent.putExtra("args_main_comment_pk_key", this.mainCommentPk);

        comment.setUserFlag(userFlags);
        comment.setPk(this.replyCommentPk);

        // Both branches set the same content; only a named reply author that is not the floor host
        // is also attached to the model.
        if(replyAuthor!=null && !TextUtils.isEmpty(replyAuthor.getName()) && !replyFloorHost){
            comment.setReplyAutherInfoObj(replyAuthor);
            comment.setContent(replyComment);
        }else{
            comment.setContent(replyComment);
        }
        comment.setAutherName(userName);
        comment.setAutherIcon(userIcon);
        comment.setAutherPk(userUid);
        //like
        comment.setLiked(false, KolLikeFlagHelper.getLikeStyle(context));
        comment.setArticlePk(this.articlePk);
        // The publish time is a fixed resource string rather than a timestamp.
        comment.setPublishTimeDescri(applicationContext.getString(R.string.comment_now_time));
        String title = this.newestTitle;
        if (TextUtils.isEmpty(newestTitle)) {
            title = applicationContext.getString(R.string.comment_newest_title);
        }
        comment.setHeaderTitle(title);

        if(zalriToUser!=null) {
            // Writes the account's flag info, which may be null, onto the shown-user model before
            // attaching it as the comment's author.
            zalriToUser.setUserFlagInfoModel(userFlagInfoModel);
            comment.setAutherInfoObj(zalriToUser);
        }
        comment.setHeader(true);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("comment_model_args_key", (Parcelable) comment);
        return intent;
    }
}
