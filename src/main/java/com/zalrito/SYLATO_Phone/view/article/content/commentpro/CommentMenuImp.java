/*
 * Builds and shows the long-press menu for a comment. onLongClickItemEvent picks which entries to
 * show from who wrote the comment and its level. It packs them with the comment into an
 * ArticleCommentBuilder and shows a DefaultMenuDialogFragment, whose clicks go to the listener
 * given at construction. The context must be a FragmentActivity, because it is cast to one to get
 * the fragment manager.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.ArticleCommentBuilder;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;

import app.analytics.StatsManager;

/**
 * 关于评论的dialog
 * 包含长按 评论后弹出 的弹框
 */

public class CommentMenuImp {

    private Context context;
    private VerticalItemMenuLayout.OnVerticalMenuItemClickListener verticalItemMenuListener;


    public CommentMenuImp(Context context,VerticalItemMenuLayout.OnVerticalMenuItemClickListener verticalItemMenuListener) {
        this.context =context;
        this.verticalItemMenuListener = verticalItemMenuListener;
    }
    /**
     * 长按 评论 弹出评论菜单 dialog
     */
    public void onLongClickItemEvent(ArticleWriterProModel pCommentProModel, int position, String userPk, String userName, String content){

        // Null models and deleted comments get no menu at all.
        if (pCommentProModel!=null && !pCommentProModel.isDeleteStat()){

            // When the comment is already objected, the first entry shows the objected label
            // instead of the object label.
            boolean articleIsLiked = pCommentProModel.isObjected();

            String copyName = context.getString(R.string.comment_menu_copy);
            String informName = context.getString(R.string.comment_menu_report);
            String objectName = context.getString(R.string.comment_menu_object);

            String is_Article_Comment_Copy = VerticalItemMenuLayout.VerticalMenuItemType.Is_Article_Comment_Copy.name();
            String is_Article_Inform = VerticalItemMenuLayout.VerticalMenuItemType.Is_Article_Inform.name();

            // Parallel arrays: titleArray holds the shown labels and titleArrayNames the matching
            // VerticalMenuItemType names, in the same order. Both must change together.
            String[] titleArray;
            String[] titleArrayNames;

            // For the user's own comment, the menu has copy only. A second-level comment by
            // someone else gets copy and report. All other comments get object, copy and report.
            if (CommentUtils.isCurUser(context,userPk)){
                titleArray = new String[]{copyName};
                titleArrayNames = new String[]{is_Article_Comment_Copy};
            } else if (pCommentProModel.isSecondComment()){
                titleArray = new String[]{copyName,informName};
                titleArrayNames = new String[]{is_Article_Comment_Copy,is_Article_Inform};
            } else {
                titleArray = new String[]{articleIsLiked?context.getString(R.string.comment_objected):objectName, copyName,informName};
                titleArrayNames = new String[]{VerticalItemMenuLayout.VerticalMenuItemType.Is_Article_Object.name(),is_Article_Comment_Copy, is_Article_Inform};
            }

            // The content keeps only the text after the first colon, so "name:hello" becomes
            // "hello". With no colon, indexOf gives -1, the start index becomes 0 and the whole
            // string is kept.
            ArticleCommentBuilder mArticleCommentBuilder = new ArticleCommentBuilder()
                    .setArticle(pCommentProModel)
                    .setPosition(position)
                    .setTitleArray(titleArray)
                    .setTitleArrayNames(titleArrayNames)
                    .setAuthorName(userName)
                    .setContent(content.substring(content.indexOf(":")+1))
                    ;
            DefaultMenuDialogFragment mDialogFragment = DefaultMenuDialogFragment.newInstance(mArticleCommentBuilder);
            mDialogFragment.setMenuItemClickListener(verticalItemMenuListener);

            DefaultMenuDialogFragment.showMenu(((FragmentActivity)context).getSupportFragmentManager(), mDialogFragment);
            StatsManager.getInstance().logEvent(context, "CommentMenuClick", "CommentMenuClick");

        }
    }
}
