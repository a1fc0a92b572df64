/*
 * Editor fragment for plain comment replies. It parses its arguments into a
 * ReplyCommentDataBuilder on first use, then shows the "reply to" label, the hint and any restored
 * draft. replyComment checks the length, emptiness, network and login; a missing login detours to
 * the login screen under request 12 and retries in onActivityResult. It then either posts the
 * bundle on EventBus for a phone-binding guide, or starts ShareActionTask and sets a success
 * result containing a locally built comment. Every quit stores the current input in
 * CommentRestorer so the next reply screen can restore it.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleBottomBarClickListener;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;

import app.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import app.event.BundleKey;
import app.event.ReplyLoginGuideEvent;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ReplyCommentFragment extends BaseReplyFragment {

    private ReplyCommentDataBuilder dataBuilder;
    /**
     * Cleared after a successful login result, so the retry skips the login check once; reset to
     * true as soon as the check is passed.
     */
    private  boolean needGuideLogin = true;


    protected void ensureBuilder() {
        // The first call parses the fragment's arguments and later calls reuse that builder. quit
        // and needPassBackReplyContent do not call this and check for null instead.
        if (dataBuilder == null) {
            dataBuilder = new ReplyCommentDataBuilder();
            dataBuilder.parse(getArguments());
        }
    }

    @Override
    protected void ensureReplyContentEt() {
        ensureBuilder();

        // The current top padding is reused as the left inset. With an author label the top
        // padding becomes 0, so the text sits right under the label; without a label the top
        // padding is kept.
        int paddingTop = mEditArea.getPaddingTop();
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.reply_padding_right);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.reply_padding_bottom);
        if (!dataBuilder.isNotReplyAuthor()) {
            String replyAuthor = getString(R.string.reply_author) + dataBuilder.getReplyAuthorName();
            mReplyAuthor.setText(replyAuthor);
            mReplyAuthor.setVisibility(View.VISIBLE);
            mEditArea.setPadding(paddingTop, 0, paddingRight, paddingBottom);
        } else {
            mReplyAuthor.setVisibility(View.GONE);
            mEditArea.setPadding(paddingTop, paddingTop, paddingRight, paddingBottom);
            // The hint is set only when there is no reply author; isOnlyFakeUi() is passed as
            // hadBrocastTip.
            replyContentEt.setHint(dataBuilder.getCommentEtHint(isOnlyFakeUi(), getActivity()));
        }

        // The first getReplyContent call may pop a draft from CommentRestorer. The value is cached
        // in the builder, so the second call returns the same text.
        if (!TextUtils.isEmpty(dataBuilder.getReplyContent())) {
            replyContentEt.setText(CommentBuilder.setEmotionContent(replyContentEt,dataBuilder.getReplyContent()));
            Editable editText = replyContentEt.getText();
            if (editText != null) {
                // Places the cursor at the end of the restored text.
                Selection.setSelection(editText, editText.length());
            }
        }

    }

    @Override
    protected String getReplyContent(boolean encode) {
        StringBuilder stringBuilder = new StringBuilder();
        String inputContent = getInputContent();
        if (!TextUtils.isEmpty(inputContent) && !encode) {
            ensureBuilder();
            if (!TextUtils.isEmpty(dataBuilder.getReplyAuthorName())) {
                if (!inputContent.contains(getString(R.string.reply_prefix))) {
                    stringBuilder.append(getString(R.string.reply_prefix));
                    stringBuilder.append(dataBuilder.getReplyAuthorName());
                    stringBuilder.append(":");
                }
            }
        }

        stringBuilder.append(inputContent);
        return stringBuilder.toString();
    }

    @Override
    public void quit(boolean replySuccess) {
        // Runs only if the builder already exists. The current input becomes the builder's
        // replyContent before CommentRestorer keeps it, and this happens on success as well.
        if (dataBuilder != null) {
            dataBuilder.setReplyContent(getInputContent());
            CommentRestorer.put(dataBuilder);
        }
        super.quit(replySuccess);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request started in replyComment (code 12), returning result code 1,
        // triggers a retry.
        if(requestCode != 12){
            return;
        }
        if(resultCode != 1){
            return;
        }
        needGuideLogin = false;
        replyComment();
    }

    @Override
    protected void replyComment() {
        String replyContent = getReplyContent(true);
        // Length is measured on the raw input: 500 characters pass, and 501 show the length tip.
        boolean needMoreWords = !TextUtils.isEmpty(replyContent) && replyContent.length() > 500;
        if (needMoreWords) {
            showCommentTip(context, getString(R.string.article_comment_illegal_content_length));
            return;
        }
        // Only a completely empty input is rejected here; the field is cleared so that the
        // empty-comment hint shows.
        if (TextUtils.isEmpty(getInputContent())) {
            replyContentEt.setText("");
            replyContentEt.setHint(getString(R.string.comment_null_tip));
            return;
        }

        if (getActivity() == null) {
            return;
        }

        Activity activity = getReplyActivity();
        Context appContext = activity.getApplicationContext();

        boolean isNetworkConnect = NetworkUtils.isNetworkConnected(appContext);
        if (!isNetworkConnect) {
            showCommentTip(appContext,getString(R.string.net_error));
            return;
        }

        boolean isUserLogined = AppSettings.getInstance(appContext).isLoggedIn();
        // If the user is not logged in, the login screen opens for a result and a
        // ReplyLoginGuideEvent is posted; onActivityResult resumes the reply from here.
        if(needGuideLogin && !isUserLogined){
            Intent intent = new Intent(activity, SnsLoginActivity.class);
            intent.putExtra("requestSource", 12);
            startActivityForResult(intent, 12);
            // The context field is cast to Activity to apply the slide-in transition.
            ActivityTransitions.pushLeftIn((Activity) context);

            EventBus.getDefault().post(new ReplyLoginGuideEvent());
            return;
        }
        needGuideLogin = true;
        ensureBuilder();
        // The raw input and the prefixed text are both stored, so the bundle carries the two
        // forms.
        dataBuilder.setReplyContent(getReplyContent(true));
        dataBuilder.setCompatOldReplyContent(getReplyContent(false));
        boolean needPresentDialog = BindingPhoneGuideHelper.shouldShowGuide(activity);
        // When the phone-binding guide is needed, the built bundle and the reply flag are posted
        // on EventBus and no result is set here. Otherwise the reply is sent at once and the
        // result intent carries the local comment model.
        if(needPresentDialog){
            BundleKey bundleKey = new BundleKey(dataBuilder.build(),getRepkyFlag());
            EventBus.getDefault().post(bundleKey);
        }else {
            ShareActionTask.start(activity, dataBuilder.build());
            activity.setResult(ReplyCommentActivity.RESULT_CODE_SUCCESS_COMMENT, dataBuilder.buildNewestCommentData(getReplyContent(true), getActivity()));
        }
        if(!TextUtils.isEmpty(dataBuilder.getDraftComment())){
            ArticleBottomBarClickListener.logNewArticleBar(getContext(),"ArticleDraftComment");
        }
        // needPresentDialog is passed through as replySuccess, so quitting reports success only on
        // the guide path.
        quit(needPresentDialog);
    }

    @Override
    public boolean needPassBackReplyContent(){
        // True only when the builder exists and no reply author is named, i.e. a top-level comment
        // whose text should be handed back.
        return dataBuilder!=null?dataBuilder.isNotReplyAuthor():false;
    }

    @Override
    public ReplyCommentActivity getReplyActivity() {
        // Returns null when the host is not a ReplyCommentActivity.
        if (getActivity() != null && getActivity() instanceof ReplyCommentActivity) {
            return (ReplyCommentActivity) getActivity();
        }
        return null;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

}
