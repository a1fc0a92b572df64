/*
 * Routes user actions on article comments to screens, dialogs and the host listener.
 * enterCommentDetailEvent packs a root comment into a Bundle and opens CommentActivity. The delete
 * flow asks for confirmation and checks the network before handing off to the
 * OnItemClickCommentDetailListener, while copy and share act directly. The activity and listener
 * are fixed at construction, and the share event object is kept so that destory can release it
 * when the host is done.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;

import app.util.ClipboardUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;

/**
 *
 * 文章评论列表的 监听类
 * 点击评论进入评论详情 activity
 * 长按评论 item
 * 点击分享评论
 */

public class CommentListenerPresenterImpl {
    @NonNull
    private final FragmentActivity mActivity;
    @NonNull
    private final OnItemClickCommentDetailListener mListener;
    /**
     * Holds only the most recent share event. Each shareCommentEvent call replaces it, and destory
     * releases only this one.
     */
    private CommentDetailsShareEvent mCommentDetailsShareEvent;

    public CommentListenerPresenterImpl(@NonNull FragmentActivity activity, @NonNull OnItemClickCommentDetailListener listener) {
        mActivity = activity;
        mListener = listener;
    }


    /**
     * 点击Comment 进入CommentDetail
     */
    public  void enterCommentDetailEvent(ArticleWriterProModel rootComment,String moduleUrl,String commentType, ArticleModel articleModel) {

        if (rootComment==null || mActivity==null){
            return;
        }

        // The URL the server sent is preferred. When it is empty, a detail URL is formatted from
        // the article pk, the comment type and the root comment pk.
        String commentDetailUrl=rootComment.getMoreUrl();

        if (TextUtils.isEmpty(commentDetailUrl)){
            commentDetailUrl = String.format("http://api.example/weibo/api_comment_article_url.php?act=mainComment&pk=%s&comment_type=%s&root_comment_pk=%s",
                    rootComment.getArticlePk(),commentType,rootComment.getPk());
            // The built URL is written back onto the model, so later taps on the same comment
            // reuse it instead of rebuilding it.
            rootComment.setMoreUrl(commentDetailUrl);
        }

        ReplyCommentDataBuilder commentBuilder = new ReplyCommentDataBuilder();
        commentBuilder.setCommentPk(rootComment.getPk());
        commentBuilder.setArticlePk(rootComment.getArticlePk());
        commentBuilder.setBlockPk(moduleUrl);
        // The builder supplies the comment, article and block keys, and the extras below are added
        // on top. "api_url_key" and "comment_type" are the keys CommentLoader reads to pick its
        // request URL and comment type.
        Bundle bundle = commentBuilder.build();

        bundle.putParcelable("args_sub_comment", rootComment.getArticleWriterProModel());
        bundle.putParcelable("share_comment_article_key",articleModel);
        bundle.putString("api_url_key", commentDetailUrl);
        bundle.putString("comment_type",commentType);
        bundle.putParcelable("comment_username", rootComment.getAutherInfoObj());
        bundle.putInt("come_from_where",1);
        Intent intent = CommentActivity.newIntent(mActivity,bundle);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.a_to_b_of_in,R.anim.a_to_b_of_out);

    }

    public void onClickCopyCommentEvent(String userName,String content){
        // The long-press menu is dismissed first. Then the user name and content go to the
        // clipboard, with the copy tip string resource.
        DefaultMenuDialogFragment.dismissMenu(mActivity.getSupportFragmentManager());
        ClipboardUtils.copyToClipboard(mActivity,userName,content, R.string.article_comment_longclick_copy_tip);
    }

    /**
     * 展示删除评论的对话框
     */
    public void onShowDeleteCommentEvent(final ArticleWriterProModel commentProModel, final int position) {
        YesNoDialogFragment mYesNoDialogFragment = new YesNoDialogFragment();
        mYesNoDialogFragment.setMessage(mActivity.getResources().getString(R.string.delete_confirm));
        mYesNoDialogFragment.setListener(new YesNoDialogFragment.EmptyButtonListener() {
            @Override
            public void onYesButtonClick(View view) {
                // The network is checked when the user confirms, not when the dialog opens. If the
                // device is offline at that moment, only a toast is shown and the listener is
                // never called.
                if (NetworkUtils.isNetworkConnected(mActivity)) {
                    mListener.onClickDeleteCommentEvent(commentProModel, position);
                } else {
                    DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, mActivity);
                }
            }
        });
        mYesNoDialogFragment.show(mActivity.getSupportFragmentManager(), YesNoDialogFragment.TAG);
    }

    /**
     * 分享评论
     */
    public void shareCommentEvent(ShareCommentModel mShareCommentModel){
        if (mShareCommentModel != null && mActivity != null){
            mCommentDetailsShareEvent = new CommentDetailsShareEvent(mActivity,mShareCommentModel);
            mCommentDetailsShareEvent.drawShareCommentPic();
        }
    }

    public void destory(){
        if (mCommentDetailsShareEvent != null){
            mCommentDetailsShareEvent.destory();
        }
    }
}
