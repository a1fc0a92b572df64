/*
 * Drives the comment bar at the bottom of an article page: it shows a saved draft, sets the hint
 * and clickability from an enabled flag, and sends the comment. The text that is sent is
 * draftComment, which only showDraftComment sets. Sending needs a CommentDataProvider from
 * setDataProvider. That provider supplies a ReplyCommentDataBuilder, or a Bundle to parse into
 * one. The text then gets a reply-author prefix, goes to ShareActionTask, and the provider is told
 * to restore content. The constructor registers on the EventBus and onDestroy unregisters. A
 * NamedToggle event whose name matches the reply's article pk and is enabled re-runs
 * showDraftComment.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.event.NamedToggle;

import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentRestorer;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;

import app.util.NetworkUtils;
import app.util.NotificationHelper;

import de.greenrobot.event.EventBus;

public class ArticleCommentBarPresenter {
    private ArticleCommentBottomNewBarView barView;
    private CommentDataProvider dataProvider;
    private Context context;
    /**
     * Set only by showDraftComment; getCommentText and getDraftComment both return it, so
     * submitComment sends exactly this value.
     */
    private String draftComment;
    /**
     * The last value given to setCommentEnabled; it is reapplied after each text change so the
     * hint and click listener stay in step with it.
     */
    private boolean enabled = true;
    /**
     * Kept so that enabling can reattach it after disabling removed it from the bar.
     */
    private View.OnClickListener clickListener;

    public ArticleCommentBarPresenter(@NonNull Context context, @NonNull ArticleCommentBottomNewBarView commentNewBarView) {
        this.context =context;
        this.barView = commentNewBarView;
        bindListeners();
        registerEventBus();
    }
    /**
     * A builder from the provider takes precedence; the bundle is parsed only when the provider
     * gives no builder. Returns null when there is no provider or when both sources are null.
     */
    private ReplyCommentDataBuilder buildReplyData(){
        if (dataProvider==null){
            return null;
        }
        ReplyCommentDataBuilder commentDataBuilder=dataProvider.getReplyCommentDataBuilder();
        Bundle replyBundle=dataProvider.getCommentReplyBundleData();
        if (commentDataBuilder==null && replyBundle!=null){
            commentDataBuilder=new ReplyCommentDataBuilder();
            commentDataBuilder.parse(replyBundle);
        }
        return commentDataBuilder;
    }
    private void registerEventBus() {
        // Unregistering first means repeated calls leave exactly one registration.
        unregisterEventBus();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Example: draft "nice" replying to author "Ann" gives reply_prefix + "Ann: nice". The prefix
     * is skipped when the draft or the author name is empty, or when the draft already contains
     * it, so it is never doubled.
     */
    public String composeReplyText(ReplyCommentDataBuilder replyCommentDataBuilder) {
        if (context == null) {
            return null;
        }
        StringBuilder finalTextBuilder = new StringBuilder();
        String commentText = getCommentText();
        if (!TextUtils.isEmpty(commentText) &&
                !TextUtils.isEmpty(replyCommentDataBuilder.getReplyAuthorName()) &&
                !commentText.contains(context.getString(R.string.reply_prefix))) {
            finalTextBuilder.append(context.getString(R.string.reply_prefix));
            finalTextBuilder.append(replyCommentDataBuilder.getReplyAuthorName());
            finalTextBuilder.append(": ");
        }
        return finalTextBuilder.append(commentText).toString();
    }

    public void bindListeners(){
        barView.setSendCommentOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        // The guide-line margin and the skin are applied right away, from the constructor path.
        updateGuideLineMargin(true);
        switchSkin();
    }

    public void submitComment() {
        // Without a provider, context or bar view, sending does nothing.
        if (dataProvider==null || context==null || barView==null){
            return;
        }
        String commentText=getCommentText();
        // An empty draft swaps the hint for a tip instead of sending.
        if (TextUtils.isEmpty(commentText)) {
            barView.setCommentHintText(R.string.comment_null_tip);
            return;
        }
        // When offline, a notification is shown and the draft stays untouched.
        if (!NetworkUtils.isNetworkConnected(context)) {//断网检测
            sendCommentNotification(context, context.getString(R.string.net_error));
            return;
        }

        ReplyCommentDataBuilder commentDataBuilder=buildReplyData();
        if (commentDataBuilder==null){
            return;
        }
        // The reply content is set just before build(), so the prefix reflects the current draft.
        commentDataBuilder.setReplyContent(composeReplyText(commentDataBuilder));
        ShareActionTask.start(context,commentDataBuilder.build());
        if (!TextUtils.isEmpty(draftComment)) {
            ArticleBottomBarClickListener.logNewArticleBar(context, "ArticleDraftComment");
        }
        // Reports the send to the provider with no article id; what the flags do is up to the
        // provider.
        dataProvider.setRestoreCommentContent(true,null,true);
    }
    public String getDraftComment() {
        return draftComment;
    }
    public String getCommentText() {
        return draftComment;
    }
    public void updateGuideLineMargin(boolean visible) {
        // The resource dimension is in pixels; a hidden guide line gets margin 0.
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.article_comment_bottom_bar_guideline_margin);
        margin = visible ? margin : 0;
        barView.setGuideLineMargin(margin);
    }

    public void setDataProvider(@Nullable CommentDataProvider provider){
        this.dataProvider=provider;
    }
    public void setClickListener(@Nullable View.OnClickListener clickListener){
        this.clickListener=clickListener;
        // The listener is attached now and also stored; a later disable removes it from the bar
        // but keeps the field.
        barView.setOnClickListener(clickListener);
    }

    public void setCommentText(String text){
        barView.setCommentText(text);
        setCommentEnabled(enabled);
    }
    /**
     * With needRestore false, the given text is ignored and the draft is read from CommentRestorer
     * by article id; with true, the given text is used as is. A non-empty result is shown with a
     * draft prefix span, an empty one is set plainly. The result is then stored back, so an empty
     * or null value replaces any stored draft for that article.
     */
    public static String restoreCommentText(ArticleCommentBottomNewBarView commentBarView, String articleId,String text, boolean needRestore) {
        if (commentBarView == null) {
            return null;
        }
        String commentText = text;
        if (!needRestore) {
            commentText = CommentRestorer.getInstance().getUserMainComment(articleId);
        }

        if (TextUtils.isEmpty(commentText)) {
            commentBarView.setCommentText(commentText);
        } else {
            commentBarView.setCommentText(SpannableTextBuilder.getInstance().buildDraftPrefix(commentBarView.getContext(), commentText));
        }
        CommentRestorer.getInstance().putUserMainComment(articleId, commentText);

        return commentText;
    }
    public void showDraftComment(String articleId,String text, boolean needRestore) {
        String commentText = restoreCommentText(barView, articleId ,text, needRestore);
        // KeepCommentDraft is logged only when a non-empty draft differs from the one already
        // held, so showing the same draft again is not logged twice.
        if (!TextUtils.isEmpty(commentText) && !commentText.equals(draftComment) && context != null) {
            ArticleBottomBarClickListener.logNewArticleBar(context, "KeepCommentDraft");
        }
        draftComment = commentText;
        setCommentEnabled(enabled);
    }
    public void onEventMainThread(NamedToggle namedToggle){
        // The builder is used here only for its article pk, to match against the event.
        ReplyCommentDataBuilder commentDataBuilder=buildReplyData();
        if (commentDataBuilder==null){
            return;
        }
        String articlePk = commentDataBuilder.getArticlePk();

        // This passes null text with needRestore true, so restoreCommentText shows an empty bar
        // and stores null as that article's draft.
        if (!TextUtils.isEmpty(articlePk) &&articlePk.equals(namedToggle.name) && namedToggle.enabled){
            showDraftComment(namedToggle.name,null,true);
        }
    }

    /**
     * Disabling also removes the bar's click listener. Enabling changes the hint and reattaches
     * the stored click listener.
     */
    public void setCommentEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            barView.setCommentHintText(R.string.article_content_bottom_bar_comment_super_topic_hint);
            barView.setOnClickListener(clickListener);
        } else {
            barView.setCommentHintText(R.string.article_content_bottom_bar_ban_comment);
            barView.setOnClickListener(null);
        }
    }
    public void switchSkin() {
        if (barView!=null){
            barView.switchAppSkin();
        }
    }
    public void onDestroy(){
        unregisterEventBus();
    }
    public void onSendClick(){
        submitComment();
    }
    public static void sendCommentNotification(Context context, String tick) {
        // Broadcast intent with an empty action. Request code 1001 is also the notification id.
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, and FLAG_IMMUTABLE is required
        // for PendingIntents on Android 12 and later.
        Intent nowIntent = new Intent("");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1001, nowIntent,  PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showTimedNotification(context,1001,tick,context.getResources().getString(R.string.sylato_notification_default_title),tick,pendingIntent,true);
    }
    /**
     * Supplies the reply target and receives the post-send restore call; either getter may return
     * null.
     */
    public interface CommentDataProvider{
        @Nullable
        Bundle getCommentReplyBundleData();
        @Nullable
        ReplyCommentDataBuilder getReplyCommentDataBuilder();
        void setRestoreCommentContent(boolean needRestore, String articleId, boolean isRestore);
    }
}
