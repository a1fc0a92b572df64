/*
 * Adapts the shared reply screen for writing a post-link comment. It hides the emoji button and
 * reply author, sets the hint and the done text, and fills the field from an intent extra or a
 * saved draft. On send it rejects text over 500 characters, clears the draft, and posts the text
 * on EventBus as a LinkTextHolder, which PostLinkFragment passes to its presenter. Until a send
 * happens, onStop keeps non-empty text as the draft in PostLinkPrefs.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.content.comment.BaseReplyFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;

import app.analytics.StatsManager;
import app.flock.PostLinkPrefs;
import app.links.LinkTextHolder;

import de.greenrobot.event.EventBus;

public class PostLinkCommentFragment extends BaseReplyFragment {

    /**
     * This is set when a send gets past the length check, so onStop stops writing the text back as
     * a draft.
     */
    private boolean mCommentSent;

    @Override
    protected void ensureReplyContentEt() {
        // 以下逻辑：处理一些按钮的显隐和文案
        if (mEditArea == null || mReplyAuthor == null || replyCommentIv == null || replyContentEt == null
                || getReplyActivity() == null || mEmotionBtn == null) {
            // If any view or the host activity is missing, the method returns and leaves the
            // screen unchanged.
            return;
        }
        mEmotionBtn.setVisibility(View.GONE);
        //此处隐藏使得输入框过大填出布局效果。重新布置
        int mEditAreaPaddingTop = mEditArea.getPaddingTop();
        Resources resources = getResources();
        int paddingRight = resources.getDimensionPixelSize(R.dimen.reply_padding_right);
        int paddingBottom = resources.getDimensionPixelSize(R.dimen.reply_padding_bottom);
        mReplyAuthor.setVisibility(View.GONE);
        // The existing top padding is reused for the left and top edges; the right and bottom come
        // from dimension resources.
        mEditArea.setPadding(mEditAreaPaddingTop,mEditAreaPaddingTop,paddingRight,paddingBottom);
        replyContentEt.setHint(resources.getString(R.string.analysis_link_edit_hint));
        ReplyCommentActivity replyActivity = getReplyActivity();
        String initContent = replyActivity.getIntent().getStringExtra("post_link_content_key");
        // The intent extra comes first. The saved draft is used only when the extra is null or
        // empty.
        if (TextUtils.isEmpty(initContent)) {
            PostLinkPrefs prefs = PostLinkPrefs.create(getContext());
            initContent = prefs.getPostCommentContent();
        }

        if (!TextUtils.isEmpty(initContent)) {
            EditText editText = replyContentEt;
            editText.setText(CommentBuilder.setEmotionContent(editText, initContent));
            Editable editable = editText.getText();
            if (editable != null) {
                // This puts the cursor after the last character, so typing continues the
                // pre-filled text.
                Selection.setSelection(editable, editable.length());
            }
        }
        replyCommentIv.setText(resources.getString(R.string.analysis_link_edit_done));
    }

    @Nullable
    @Override
    public ReplyCommentActivity getReplyActivity() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof ReplyCommentActivity){
            return (ReplyCommentActivity) activity;
        }
        return null;
    }

    @Override
    protected void replyComment() {
        //统计
        StatsManager.getInstance().logEvent(getContext(),"InputBox_Send_Click", "");
        //判断是否符合发送条件
        String inputString = getInputContent();
        // Example: 501 characters shows the length tip and returns, keeping both the text and the
        // draft; exactly 500 passes. Empty input is not blocked here.
        if(!TextUtils.isEmpty(inputString) && inputString.length() > 500){
            showCommentTip(context, getString(R.string.article_comment_illegal_content_length));
            return;
        }

        // cleanup cached data
        PostLinkPrefs.create(getContext()).setPostCommentContent("");
        // The send is marked before finish(), so the onStop that follows does not save the sent
        // text again as a draft.
        mCommentSent = true;

        // 回传值
        EventBus.getDefault().post(new LinkTextHolder(getInputContent()));
        getReplyActivity().finish();
    }

    @Override
    public void onStop() {
        // Non-empty text is saved as the draft on every stop until the comment is sent. Empty text
        // leaves any earlier draft in place.
        if (!mCommentSent && replyContentEt != null && !TextUtils.isEmpty(replyContentEt.getText())) {
            String inputString = replyContentEt.getText().toString();
            PostLinkPrefs.create(getContext()).setPostCommentContent(inputString);
            super.onStop();
        }else {
            super.onStop();
        }

    }
}
