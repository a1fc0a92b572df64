/*
 * Reply box for SNS comments, built on BaseReplyFragment; the reply target and any draft come from
 * SnsCommentArgs parsed lazily from the fragment arguments. ensureReplyContentEt shows either a
 * label naming the author being replied to or a hint, then restores the draft. replyComment checks
 * the input, passes the built arguments to ShareActionTask and finishes the activity.
 * getReplyContent prefixes the author's name for normal replies.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.content.comment.BaseReplyFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ReplySnsCommentFragment extends BaseReplyFragment {

    private SnsCommentArgs replyBuilder;

    /**
     * Parses the arguments once; each method here that reads replyBuilder calls this first.
     */
    protected void ensureBuilder() {
        if (replyBuilder == null) {
            replyBuilder = new SnsCommentArgs();
            replyBuilder.parse(getArguments());
        }
    }

    @Override
    protected void ensureReplyContentEt() {
        ensureBuilder();
        // The top padding is reused as the side margin; when the author label shows, the top
        // padding drops to zero.
        int marginToLeft = mEditArea.getPaddingTop();
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.reply_padding_bottom);
        if (!replyBuilder.isNotReplyAuthor()) {
            String authorName = getString(R.string.reply_prefix) + replyBuilder.getReplyAuthorName();

            mReplyAuthor.setText(authorName);
            mReplyAuthor.setVisibility(View.VISIBLE);
            mEditArea.setPadding(marginToLeft, 0, marginToLeft, marginBottom);
        } else {
            mReplyAuthor.setVisibility(View.GONE);
            mEditArea.setPadding(marginToLeft, marginToLeft, marginToLeft, marginBottom);
            // A hint is set only when the reply is not aimed at an author.
            String hint = replyBuilder.getCommentEtHint(isOnlyFakeUi(), getActivity());
            this.replyContentEt.setHint(hint);
        }

        if (!TextUtils.isEmpty(replyBuilder.getContent())) {
            this.replyContentEt.setText(CommentBuilder.setEmotionContent(replyContentEt, replyBuilder.getContent()));
            Editable editable = replyContentEt.getText();
            if (editable != null) {
                // Puts the cursor at the end of the restored draft.
                Selection.setSelection(editable, editable.length());
            }
        }
    }

    @Override
    public ReplyCommentActivity getReplyActivity() {
        // Returns null when the fragment is hosted by any other activity.
        if (getActivity() != null && getActivity() instanceof ReplyCommentActivity) {
            return (ReplyCommentActivity) getActivity();
        }
        return null;
    }

    @Override
    protected String getReplyContent(boolean isFastReply) {
        StringBuilder contentString = new StringBuilder();
        String inputContent = getInputContent();

        if (!TextUtils.isEmpty(inputContent)) {//非快捷回复且有输入内容的情况
            if (!isFastReply) {
                ensureBuilder();
                String replyAuthorName = replyBuilder.getReplyAuthorName();
                if (!TextUtils.isEmpty(replyAuthorName) && !inputContent.contains(getString(R.string.reply_prefix))) {
                    contentString.append(getString(R.string.reply_prefix))
                            .append(replyBuilder.getReplyAuthorName())
                            .append(": ");
                }
            }
        }
        contentString.append(inputContent);
        return contentString.toString();
    }

    @Override
    protected void replyComment() {
        String replyContent = getInputContent();
        // Empty input clears the field and shows a hint instead of sending.
        if (TextUtils.isEmpty(replyContent)) {//修改文案
            replyContentEt.setText("");
            replyContentEt.setHint(getString(R.string.comment_null_tip));
            return;
        }

        // Input over 500 characters is refused with a tip; exactly 500 is allowed.
        if (replyContent != null && replyContent.length() > 500) {
            showCommentTip(context, getString(R.string.article_comment_illegal_content_length));
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Without a network connection, a tip is shown and nothing is sent.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            showCommentTip(activity, getString(R.string.net_error));
            return;
        }
        ensureBuilder();
        // The content is read again from the input so the built arguments carry the current text;
        // the activity finishes right after the task starts.
        replyBuilder.withContent(getInputContent());
        ShareActionTask.start(activity, replyBuilder.build());
        getActivity().finish();
    }

    @Override
    protected int getImmersiveColor() {
        return getColor(R.color.white_template_comment_send_tv_color);
    }
}
