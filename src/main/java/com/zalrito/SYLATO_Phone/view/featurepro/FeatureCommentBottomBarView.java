/*
 * Adds a comment bar at the foot of a feature page, built on the article comment bar. A tap on the
 * bar opens the reply page through the FeatureProFragment, and the send button builds a reply and
 * starts a ShareActionTask with it. Both actions do nothing until setProFragment has been called.
 * Each time the bar is shown it reloads the draft for the stored pk, and updateScrollVisibility
 * decides when to show it from the list's scroll position.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarPresenter;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;

import app.util.NetworkUtils;

/**
 * 特型评论
 */
public class FeatureCommentBottomBarView extends ArticleCommentBottomNewBarView {
    public FeatureCommentBottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FeatureCommentBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private FeatureProFragment proFragment;
    private String inputContent;
    private String pk;
    private boolean commentAllowed = true;

    @Override
    protected void init() {
        super.init();
        this.initGuideline();
        this.applySkin();
        //评论先不做初始化，需要外部传递进来pk
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoReplyPage();
            }
        });
        // Sending goes through sendComment, which checks the fragment, the text and the network
        // before anything is sent.
        commentSendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
    }

    @Override
    protected void setBarShown(boolean shown) {
        // Every show reloads with the stored pk and a null draft; the bar's comment state is
        // reapplied from commentAllowed.
        super.setBarShown(shown);
        if(shown){
            loadComment(pk,null,false);
        }
    }

    public void applySkin() {
        this.switchAppSkin();
    }

    protected String buildReplyContent(ReplyCommentDataBuilder replyDataBuilder){
        String replyContent = null;
        if (this.proFragment == null) {
            return replyContent;
        }
        StringBuilder contentBuilder = new StringBuilder();
        String commentContent = this.getInputContent();
        // The prefix is added only when there is text, a known reply author, and the text doesn't
        // already contain the prefix. Text "nice" for author "A" becomes the reply_prefix string,
        // then "A: nice".
        if (!TextUtils.isEmpty(commentContent) && !TextUtils.isEmpty(replyDataBuilder.getReplyAuthorName())) {
            if (!commentContent.contains(this.getContext().getString(R.string.reply_prefix))) {
                contentBuilder.append(this.getContext().getString(R.string.reply_prefix));
                contentBuilder.append(replyDataBuilder.getReplyAuthorName());
                contentBuilder.append(": ");
            }
        }
        contentBuilder.append(commentContent);
        replyContent = contentBuilder.toString();

        return replyContent;
    }

    protected void gotoReplyPage(){
        if(this.proFragment!=null){
            this.proFragment.gotoReply();
        }
    }

    protected void sendComment(){
        if (this.proFragment == null) {
            return;
        }

        // Empty input sends nothing and puts the empty-comment hint in the field instead.
        if(TextUtils.isEmpty(this.getInputContent())){
            this.commentContentTv.setHint(R.string.comment_null_tip);
            return;
        }
        if (NetworkUtils.isNetworkConnected(getContext()) == false) {// 没有网络
            ArticleCommentBarPresenter.sendCommentNotification(this.getContext(),this.getContext().getString(R.string.net_error));
            return;
        }
        ReplyCommentDataBuilder replyDataBuilder =this.proFragment.getReplyDataBuilder();

        // Without a builder from the fragment, a new one is parsed from the fragment's Bundle.
        if(replyDataBuilder == null){
            android.os.Bundle dataBuilderStr = this.proFragment.buildReplyDataBuilder(true);
            replyDataBuilder = new ReplyCommentDataBuilder();
            replyDataBuilder.parse(dataBuilderStr);
        }

        String replyContent = this.buildReplyContent(replyDataBuilder);
        replyDataBuilder.setReplyContent(replyContent);
        ShareActionTask.start(getContext(), replyDataBuilder.build());
        // Runs right after the task starts, not after it finishes.
        this.proFragment.refreshReplyStateDefault(true,null);

    }

    public void updateScrollVisibility(ListView listView,final int displayLastPosition) {
        if (listView == null) {
            return;
        }
        int lastVisiblePosition = listView.getLastVisiblePosition();
        int listViewCount = listView.getCount(); // adapter 数量
        boolean shouldFullShown = false;// 判断上下是否完整显示，如果完整显示 并在显示区域，则需要显示，否则隐藏
        // The last child shown on screen; with no children getChildAt(-1) returns null, and the
        // bar's visibility is left unchanged.
        View child = listView.getChildAt(listView.getChildCount() - 1); // 最后一个view
        //不为空还去取值
        if(child==null){
            return;
        }
        // The bar counts as fully shown unless its top is non-zero and lies no more than barHeight
        // below the last child's top.
        if(this.getTop()!=0&&(this.getTop()-child.getTop())<=barHeight){
            shouldFullShown = false;
        }else{
            shouldFullShown = true;
        }

        // With displayLastPosition 5: last visible 6 shows the bar; 5 shows it only when fully
        // shown. If the list holds exactly 5 items, last visible 4 shows it when fully shown.
        // Anything else hides it.
        if (lastVisiblePosition > displayLastPosition) {//之后的就全部显示
            this.setBarShown(true);
        } else if (lastVisiblePosition == displayLastPosition && shouldFullShown) {
            this.setBarShown(true);
        } else if (listViewCount == displayLastPosition
                && lastVisiblePosition == (displayLastPosition - 1)
                && shouldFullShown == true) {
            this.setBarShown(true);
        } else {
            this.setBarShown(false);
        }
    }


    public void initGuideline() {
        Resources resources = this.getContext().getResources();
        int margin = resources
                .getDimensionPixelOffset(R.dimen.article_comment_bottom_bar_guideline_margin);
        this.setGuideLineMargin(margin);
    }

    /**
     * 获取资源用文章Model
     *
     * @param pk             文章pk
     * @param commentDraft   评论草稿
     * @param isAllowComment 是否被允许评论
     */
    public void loadComment(String pk, String commentDraft, boolean isAllowComment) {
        this.setPk(pk);
        // isAllowComment only goes to restoreCommentText; the state applied on the next line comes
        // from the stored commentAllowed.
        this.inputContent = ArticleCommentBarPresenter.restoreCommentText(this, pk, commentDraft, isAllowComment);
        this.setWhetherIsBanComment(this.commentAllowed);
    }

    /**
     * 设置评论按钮初始状态
     */
    public void setWhetherIsBanComment(boolean isAllowComment) {
        this.commentAllowed = isAllowComment;
        if (this.commentAllowed) {
            commentContentTv.setHint(R.string.article_content_bottom_bar_comment_hint);
        } else {
            commentContentTv.setHint(R.string.article_content_bottom_bar_ban_comment);
            // Re-allowing comments later sets the hint back but does not restore this click
            // listener.
            this.commentContentTv.setOnClickListener(null);
        }
    }

    public String getInputContent() {
        return inputContent;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setProFragment(FeatureProFragment proFragment) {
        this.proFragment = proFragment;
    }


    public int getmImmersiveColor() {
        return getResources().getColor(R.color.white_template_comment_send_tv_color);
    }
}
