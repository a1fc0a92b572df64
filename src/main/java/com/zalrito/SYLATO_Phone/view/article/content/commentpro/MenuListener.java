/*
 * Turns a tapped entry of the comment long-press menu into a call on
 * OnItemClickCommentDetailListener, logging statistics for some entries. Only
 * ArticleCommentBuilder dialogs are handled. The builder carries the comment, its list position,
 * the author name and the content set up by CommentMenuImp.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.dialogFragment.ArticleCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;

import app.analytics.StatsManager;

public class MenuListener implements VerticalItemMenuLayout.OnVerticalMenuItemClickListener {

    OnItemClickCommentDetailListener listener;
    Context context;

    public MenuListener(OnItemClickCommentDetailListener listener, Context context){
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onVerticalMenuItemClick(DialogBuilder pDialogBuilder, VerticalItemMenuLayout.VerticalMenuItemType pVerticalMenuItemType) {
        // Any other builder type is ignored, and so is any item type not listed in the switch
        // below.
        if (pDialogBuilder instanceof ArticleCommentBuilder){
            ArticleCommentBuilder articleBuilder = (ArticleCommentBuilder) pDialogBuilder;
            // Reply and delete pass straight through with the comment and its position.
            switch (pVerticalMenuItemType){
                case Is_Article_Reply:
                    listener.onClickReplyCommentEvent( articleBuilder.getArticle(), articleBuilder.getPosition());
                    break;
                case Is_Article_Delete:
                    listener.onClickDeleteCommentEvent( articleBuilder.getArticle(), articleBuilder.getPosition());
                    break;
                case Is_Article_Object:
                    listener.onClickObjectCommentEvent( articleBuilder.getArticle(), articleBuilder.getPosition());
                    // After the object callback, the like callback also runs when the comment is
                    // currently liked.
                    if (articleBuilder.getArticle().isLiked()){
                        listener.onClickLikeCommentEvent( articleBuilder.getArticle(), articleBuilder.getPosition());
                    }
                    StatsManager.getInstance().logEvent(context,"CommentMenuOpposeClick", "CommentMenuOpposeClick");
                    break;
                case Is_Article_Inform:
                    listener.onClickInformCommentEvent( articleBuilder.getArticle(), articleBuilder.getPosition());
                    // Report and copy log under the same event name and are told apart by their
                    // localized label strings.
                    String press_report_text = context.getString(R.string.comment_press_report);
                    StatsManager.getInstance().logEvent(context,"CommentPress", press_report_text);
                    break;
                case Is_Article_Comment_Copy:
                    String press_copy_text = context.getString(R.string.comment_press_copy);
                    StatsManager.getInstance().logEvent(context,"CommentPress", press_copy_text);
                    // The author name and colon-stripped content stored by CommentMenuImp are what
                    // get passed on.
                    listener.onClickCopyCommentEvent(articleBuilder.getAuthorName(),articleBuilder.getContent());
                    break;
            }
        }
    }
}
