/*
 * Keeps a list of top-level comment models, each holding child replies, in step with the comment
 * adapter. It removes deleted comments described by a result Intent, applies stored liked and
 * objected records, and inserts new comments as replies or as new top-level entries. Each of these
 * public operations mutates the list given to the constructor in place. All except
 * ensureOneModelLikeAndObjected then call notifyDataSetChanged once.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleCommentAdapter;
import com.zalrito.SYLATO_Phone.view.article.content.ShareCommentPopupWinowShareDB;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentActionPresenterImpl implements CommentActionPresenter {
    @NonNull
    private final ArticleCommentAdapter mCommentAdapter;
    @NonNull
    private final List<ArticleWriterProModel> mCommentDatas;

    public CommentActionPresenterImpl(@NonNull ArticleCommentAdapter commentAdapter, @NonNull List<ArticleWriterProModel> commentDatas) {
        mCommentAdapter = commentAdapter;
        mCommentDatas = commentDatas;
    }

    /**
     * The main key is the top-level comment's pk and the sub key is the pk of the deleted comment.
     * Empty keys return without touching the list or notifying the adapter. When the two keys are
     * equal, the top-level comment itself was deleted: it is marked stat "2" and kept, unless its
     * child list exists and is empty, in which case it is removed.
     */
    @Override
    public void deleteComment(Intent data) {

        String args_article_main_key = data.getStringExtra("args_article_main_key");
        String args_article_sub_key = data.getStringExtra("args_article_sub_key");

        ArticleWriterProModel commentModel = data.getParcelableExtra("comment_model_args_key");

        if (TextUtils.isEmpty(args_article_main_key) || TextUtils.isEmpty(args_article_sub_key)) {
            return;
        }

        for (ArticleWriterProModel model : this.mCommentDatas) {
            if (model != null && TextUtils.equals(model.getPk(), args_article_main_key)) {
                List<ArticleWriterProModel> childCommentList = model.getChildCommentList();

                if (!TextUtils.equals(model.getPk(), args_article_sub_key)) {
                    if (childCommentList != null && !childCommentList.isEmpty()) {

                        // Example: with three children, one is removed, leaving two, so the
                        // commentModel from the Intent is appended, restoring three. The parent is
                        // dropped if it is marked deleted and has no children left.
                        for (ArticleWriterProModel childComment : childCommentList) {
                            if (childComment != null && TextUtils.equals(childComment.getPk(), args_article_sub_key)) {
                                childCommentList.remove(childComment);
                                if (commentModel != null && childCommentList.size() < 3) {
                                    childCommentList.add(commentModel);
                                }
                                if (model.isDeleteStat() && childCommentList.isEmpty()) {
                                    // Removing from mCommentDatas during its iteration is followed
                                    // by the inner break and then the outer break, so the
                                    // iteration never continues after the removal.
                                    this.mCommentDatas.remove(model);
                                }
                                break;
                            }
                        }

                        // Decrements the reply count whenever the child list is non-empty, even if
                        // no child matched the sub key.
                        model.setReplyNum("" + (model.getReplyNum() - 1));
                        break;
                    }
                } else {
                    model.setStat("2");
                    if (childCommentList != null && childCommentList.isEmpty()) {
                        this.mCommentDatas.remove(model);
                    }
                    break;
                }
            }
        }

        this.mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Skips null entries and notifies the adapter once, after all models are updated. An empty
     * list returns without notifying.
     */
    @Override
    public void ensureLikeAndObjected(@NonNull Context context) {
        if (this.mCommentDatas.isEmpty()) {
            return;
        }

        for (ArticleWriterProModel model : this.mCommentDatas) {
            if (model == null) {
                continue;
            }
            ensureOneModelLikeAndObjected(context, model);
        }
        this.mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the liked and objected pk lists once per call, then sets the flags on the model and on
     * each non-null child by pk membership. It does not notify the adapter; callers do that.
     */
    @Override
    public void ensureOneModelLikeAndObjected(@NonNull Context context, @NonNull ArticleWriterProModel model) {
        List<String> likePkList = CommentUtils.getAllCommentLikedRecorder(context);
        List<String> objectedPKList = CommentObjectUtils.getAllCommentObjectedRecorder(context);

        model.setLiked(likePkList.contains(model.getPk()), KolLikeFlagHelper.getLikeStyle(context));
        model.setObjected(objectedPKList.contains(model.getPk()));

        List<ArticleWriterProModel> childCommentList = model.getChildCommentList();
        if (childCommentList != null && !childCommentList.isEmpty()) {
            for (ArticleWriterProModel childComment : childCommentList) {
                if (childComment == null) {
                    continue;
                }
                childComment.setLiked(likePkList.contains(childComment.getPk()), KolLikeFlagHelper.getLikeStyle(context));
                childComment.setObjected(objectedPKList.contains(childComment.getPk()));
            }
        }
    }

    /**
     * If parentCommentPK matches a top-level pk, the comment is appended to that parent's child
     * list (created if null) and its reply count is incremented by one. Otherwise it is inserted
     * at index 0 as a new top-level comment. The new pk is recorded in
     * ShareCommentPopupWinowShareDB, and the share flag is set before the adapter refresh.
     */
    @Override
    public void insertComment(@NonNull ArticleWriterProModel commentModel, String parentCommentPK, @NonNull Context context, boolean showCommentShare) {
        boolean isMatchParent = false;
        for (ArticleWriterProModel model : this.mCommentDatas) {
            if (model != null && TextUtils.equals(model.getPk(), parentCommentPK)) {
                model.setReplyNum("" + (model.getReplyNum() + 1));

                List<ArticleWriterProModel> childCommentList = model.getChildCommentList();
                if (childCommentList == null) {
                    childCommentList = new ArrayList<>();
                }
                childCommentList.add(commentModel);
                model.setChildCommentList(childCommentList);
                isMatchParent = true;
                break;
            }
        }

        if (!isMatchParent) {
            this.mCommentDatas.add(0, commentModel);
        }

        ShareCommentPopupWinowShareDB.getInstance(context).setCommentModelPK(commentModel.getPk());

        this.mCommentAdapter.setShowCommentShare(showCommentShare);
        this.mCommentAdapter.notifyDataSetChanged();
    }
}
