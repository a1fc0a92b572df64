/*
 * Bridges web page commands to a native comment bar shown under the web content. A "show" command
 * stores the client params and the share callback name, then builds the bar once and makes it
 * visible; "hide" only hides it; "send" opens the reply screen for the comment named in that
 * command. Activity results from the reply screen must be passed to handleReplyResult, which
 * restores draft text through the presenter. A later dispatch of type "send" turns the
 * reply-result bundle into a JS call. The stored client params are read when the bar is clicked,
 * by the presenter as data provider, and by result handling, so each new "show" changes the target
 * for all three.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.zalrito.future.R;

import app.util.DensityUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarPresenter;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;

public class CommentBarJsHandler extends JsCallbackHandler implements ArticleCommentBarPresenter.CommentDataProvider {

    /**
     * Created together with commentBar on the first "show"; stays null before that and after
     * dispose.
     */
    @Nullable
    private ArticleCommentBarPresenter commentBarController;
    /**
     * Looked up from the activity on first use and kept until dispose.
     */
    @Nullable
    private FrameLayout contentContainer;
    @Nullable
    private View commentBar;
    /**
     * Params from the most recent "show" command; the bar's click listener reads this field at
     * click time rather than capturing it.
     */
    @Nullable
    private ZkCmdClientParam clientParams;
    /**
     * Updated on every "show", but only read while the bar is first built, so a later "show" with
     * a different name leaves an existing share button as it was.
     */
    @Nullable
    private String shareJsCallbackName;


    /**
     * The same comment pk is passed as both the reply comment pk and the comment pk, while the
     * main comment pk is passed separately.
     */
    @NonNull
    private static Bundle buildReplyParams(@NonNull ZkCmdClientParam cmdClientParam) {
        String replyCommentPk = cmdClientParam.getCommentPk();
        "buildReplyParams replyCommentPk: ".concat(String.valueOf(replyCommentPk)).concat(" getMainCommentPk: ").concat(String.valueOf(cmdClientParam.getMainCommentPk()));
        ReplyCommentDataBuilder replyCommentDataBuilder = new ReplyCommentDataBuilder();
        return replyCommentDataBuilder.setArticlePk(cmdClientParam.getContentPk())
                .setReplyUrl(cmdClientParam.getSendCommentUrl())
                .setReplyCommentPk(replyCommentPk)
                .setCommentPk(replyCommentPk)
                .setReplyAuthor(cmdClientParam.getAuthor())
                .setMainCommentPk(cmdClientParam.getMainCommentPk())
                .build();
    }


    /**
     * The first call builds the bar, its presenter and the optional share decoration, then adds
     * the bar to the container. Later calls only refresh the text and change visibility. If the
     * activity has no view with the webview_content_view id, the call does nothing and no bar is
     * created.
     */
    private void setCommentBoxVisible(@NonNull Activity activity, boolean shown) {
        if (contentContainer == null) {
            contentContainer = (FrameLayout) activity.findViewById(R.id.webview_content_view);
        }
        // A local copy keeps the null-checked value for the rest of the method.
        @Nullable FrameLayout contentContainer = this.contentContainer;
        if (contentContainer == null) {
            return;
        }
        if (commentBar == null) {
            ArticleCommentBottomNewBarView commentBarView = new ArticleCommentBottomNewBarView(activity);
            commentBarView.setBackgroundColor(Color.WHITE);
            // The bar is 50dp tall, spans the full width and is pinned to the bottom of the frame,
            // above the web content.
            int height = DensityUtils.dpToPx(activity, 50);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.BOTTOM;
            commentBarController = new ArticleCommentBarPresenter(activity, commentBarView);
            // This reads clientParams when clicked, so it always uses the params from the latest
            // "show".
            commentBarController.setClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    openReplyPage(activity, clientParams);
                }
            });
            // This only changes the view when a share callback name was set by the "show" that
            // first built the bar.
            decorateCommentBar(commentBarView);
            // The presenter pulls reply extras from this handler through
            // getCommentReplyBundleData.
            commentBarController.setDataProvider(this);
            commentBar = commentBarView;
            contentContainer.addView(commentBarView, layoutParams);
        }
        // This runs on every show and hide. With success false and no text, it shows an empty
        // draft when the params have no author and clears the text otherwise.
        setRestoreCommentContent(false, null, false);
        "changeCommentBoxVisibility shouldShowCommentBox: ".concat(String.valueOf(shown));
        // commentBar is non-null here because the block above creates it whenever it was missing.
        commentBar.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * 为超级话题评论栏添加分享按钮并调整输入框样式
     *
     * @param commentBarView 评论栏视图
     */
    private void decorateCommentBar(@NonNull ArticleCommentBottomNewBarView commentBarView) {
        "ensureCommentBar mShareJsCallbackName: ".concat(String.valueOf(shareJsCallbackName));
        // Without a share callback name the default bar layout is kept unchanged.
        if (TextUtils.isEmpty(shareJsCallbackName)) {
            return;
        }
        // The name is copied into a final local, so clicks use the name that was current when the
        // bar was built.
        final String callbackName = shareJsCallbackName;
        final Context context = commentBarView.getContext();
        View contentDivider = commentBarView.findViewById(R.id.comment_content_divider);
        if (contentDivider != null) {
            contentDivider.setVisibility(View.GONE);
        }
        View topDivider = commentBarView.findViewById(R.id.top_divider);
        if (topDivider != null) {
            topDivider.setVisibility(View.GONE);
        }
        ImageView surperShareImageView = new ImageView(context);
        surperShareImageView.setId(R.id.super_topic_bottom_share);
        surperShareImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        surperShareImageView.setImageResource(R.drawable.ic_toolbar_share_super_topic);
        surperShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                @Nullable WebView webView = CommentBarJsHandler.this.webView;
                if (webView != null) {
                    // For example, a callback named "onShare" produces "javascript:onShare({})".
                    String format = String.format("javascript:%s({})", callbackName);
                    evaluateJs(webView, format);
                }
            }
        });
        // The icon takes its own width and the full bar height; it is positioned by the
        // ConstraintSet below.
        ConstraintLayout.LayoutParams surperShareLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surperShareImageView.setPadding(0, 0, DensityUtils.dpToPx(context, 2), 0);
        commentBarView.addView(surperShareImageView, surperShareLp);
        TextView commentContentTextView = ((TextView) commentBarView.findViewById(R.id.comment_content_tv));
        if(commentContentTextView != null){
            commentContentTextView.setTag(R.id.comment_area_show_pen_flag, true);
            commentContentTextView.setCompoundDrawables(null, null, null, null);
            commentContentTextView.setBackgroundResource(R.drawable.article_super_topic_comment_bg);
            // The cast requires the text view's parent to be a ConstraintLayout; any other parent
            // would throw ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) commentContentTextView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The text field now runs from the parent's start to its end, and its 54dp right
            // margin leaves room for the share icon.
            layoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftMargin = DensityUtils.dpToPx(context, 20);
            layoutParams.rightMargin = DensityUtils.dpToPx(context, 54);
            layoutParams.topMargin = DensityUtils.dpToPx(context, 8);
            layoutParams.bottomMargin = DensityUtils.dpToPx(context, 8);
            commentContentTextView.setLayoutParams(layoutParams);
            commentContentTextView.setGravity(Gravity.CENTER_VERTICAL);
            commentContentTextView.setPadding(DensityUtils.dpToPx(context, 16), 0, 0, 0);
        }
        // The clone captures the current constraints, including the share icon, which needs its id
        // set beforehand so connect can refer to it.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(commentBarView);
        constraintSet.connect(R.id.super_topic_bottom_share, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(R.id.super_topic_bottom_share, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.super_topic_bottom_share, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        // The icon's left edge follows the text field's right edge, and the icon is also pinned to
        // the parent's top, bottom and right.
        constraintSet.connect(R.id.super_topic_bottom_share, ConstraintSet.LEFT, R.id.comment_content_tv, ConstraintSet.RIGHT);
        // INVISIBLE hides the send label but keeps its layout space.
        commentBarView.findViewById(R.id.comment_send_tv).setVisibility(View.INVISIBLE);
        constraintSet.applyTo(commentBarView);
    }

    /**
     * This does nothing if the activity or the params are null. Request code 14 lets
     * handleReplyResult recognise the result, and the "reply_flag" extra is sent along with the
     * built reply extras.
     */
    private static void openReplyPage(@Nullable Activity activity, @Nullable ZkCmdClientParam replyCommentParams) {
        if (activity == null || replyCommentParams == null) {
            return;
        }
        Bundle extras = buildReplyParams(replyCommentParams);
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtras(extras);
        String intentFlagKey = "reply_flag";
        intent.putExtra(intentFlagKey, "ZkCommentCmdPresent");
        int requestCode = REPLY_REQUEST_CODE;
        activity.startActivityForResult(intent, requestCode);
        ReplyCommentActivity.overridePendingTransition(activity);
    }


    /**
     * Shared by openReplyPage and handleReplyResult; the two must agree on this value.
     */
    private static final int REPLY_REQUEST_CODE = 14;

    /**
     * Produces a statement only for the "send" type with a bundle holding an ArticleWriterProModel
     * that has a non-empty pk. In every other case it returns null, and dispatch then falls back
     * to "javascript:name({})".
     */
    @Nullable
    @Override
    String buildJsStatement(@NonNull String jsCallbackName, @NonNull String jsCallbackType, @Nullable Bundle startBundle) {
        if (startBundle == null || !jsCallbackType.equals(REPLY)) {
            return null;
        }
        @Nullable ArticleWriterProModel writerProModel = (ArticleWriterProModel) startBundle.getParcelable("comment_model_args_key");
        if (writerProModel == null) {
            return null;
        }
        if (TextUtils.isEmpty(writerProModel.getPk())) {
            return null;
        }
        String replyContentPk = startBundle.getString("args_reply_content_pk_key");
        String mainCommentPk = startBundle.getString("args_main_comment_pk_key");

        // The JSON is built from the model together with the reply content pk and the main comment
        // pk from the bundle, either of which may be null.
        @NonNull String jsonParams = ZkCmdJsonHelper.createEndCommentJson(writerProModel, replyContentPk, mainCommentPk);
        String processSendCommentResult_jsonObjParams = "processSendCommentResult jsonObjParams: ".concat(String.valueOf(jsonParams));
        // For example, callback "cb" with JSON {"a":1} gives "javascript:cb({"a":1})".
        String jsStatement = String.format("javascript:%s(%s)", jsCallbackName, jsonParams);
        String processSendCommentResult_jsStatement = "processSendCommentResult jsStatement: ".concat(jsStatement);
        return jsStatement;
    }

    /**
     * Acts only on request code 14, and only after a "show" has set clientParams. Result 2
     * restores the draft with success true and no text, marking it as a reply when the params have
     * no author. Result 3 reads the returned text and flag from the data intent. Every other
     * result code is ignored.
     */
    void handleReplyResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REPLY_REQUEST_CODE && clientParams != null) {
            switch (resultCode) {
                case 2:
                    setRestoreCommentContent(true, null, clientParams.getAuthor() == null);
                    break;
                case 3:
                    String text = data.getStringExtra("args_reply_content_key");
                    // The extra is blanked on this intent after it is read, so a later reader of
                    // the same intent gets an empty string.
                    data.putExtra("args_reply_content_key", "");
                    boolean textIsReplyContent = data.getBooleanExtra("args_need_pass_back_comment_key", false);
                    setRestoreCommentContent(false, text, textIsReplyContent);
                    break;
                default:
                    break;
            }
        }
    }

    private static final String SHOW = "show";
    private static final String REPLY = "send";
    private static final String HIDE = "hide";

    /**
     * Returns false for "show" and "send", and true for "hide" and for any unrecognised type.
     */
    @Override
    boolean handleProtocol(@NonNull ZkCmdProtocolParams p, @NonNull Activity activity) {
        String commentCommandType = p.getType();
        "processWebProtocol commentCommandType: ".concat(commentCommandType);
        boolean jsCall = true;
        switch (commentCommandType) {
            case SHOW:
                jsCall = false;
                // The params and the share callback name are stored before the bar is built,
                // because building and decoration read them.
                clientParams = p.getClientParams();
                shareJsCallbackName = p.getShareJsCallback();
                setCommentBoxVisible(activity, true);
                break;
            case HIDE:
                setCommentBoxVisible(activity, false);
                break;
            // Uses the params of this command, not the stored clientParams, then falls through
            // into the empty default.
            case REPLY:
                jsCall = false;
                openReplyPage(activity, p.getClientParams());
            default:
        }
        return jsCall;
    }

    /**
     * The bar is removed only when both the container and the bar exist. shareJsCallbackName is
     * not cleared here.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (commentBarController != null) {
            commentBarController.onDestroy();
            commentBarController = null;
        }
        if (contentContainer != null && commentBar != null) {
            commentBar.setOnClickListener(null);
            contentContainer.removeView(commentBar);
            contentContainer = null;
            commentBar = null;
        }
        clientParams = null;
    }

    /**
     * Reply extras are given only when params exist and have no author; otherwise the result is
     * null.
     */
    @Nullable
    @Override
    public Bundle getCommentReplyBundleData() {
        return clientParams != null && clientParams.getAuthor() == null ? buildReplyParams(clientParams) : null;
    }

    @Nullable
    @Override
    public ReplyCommentDataBuilder getReplyCommentDataBuilder() {
        // This implementation always returns null.
        return null;
    }

    /**
     * Does nothing until a "show" has set params and built the presenter. When the params have no
     * author, or when success is true, the draft for the content pk is shown with the given text.
     * Otherwise the bar text is cleared.
     */
    @Override
    public void setRestoreCommentContent(boolean success, String contentReply, boolean isReply) {
        if (clientParams != null && commentBarController != null) {
            if (clientParams.getAuthor() == null || success) {
                commentBarController.showDraftComment(clientParams.getContentPk(), contentReply, isReply);
            } else {
                commentBarController.setCommentText(null);
            }
        }
    }
}
