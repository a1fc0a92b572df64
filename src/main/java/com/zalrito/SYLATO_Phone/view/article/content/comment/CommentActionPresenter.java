package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

/** Keeps a comment list in step with what the user did to comments elsewhere. */
public interface CommentActionPresenter {

    /** A comment was deleted (the Intent carries which). */
    void deleteComment(Intent data);

    /** Marks the shown comments the user liked or objected to. */
    void ensureLikeAndObjected(@NonNull Context context);

    void ensureOneModelLikeAndObjected(@NonNull Context context, @NonNull ArticleWriterProModel model);

    /** Puts a new comment (or reply, under parentCommentPK) into the list. */
    void insertComment(@NonNull ArticleWriterProModel commentModel, String parentCommentPK, @NonNull Context context, boolean showCommentShare);
}
