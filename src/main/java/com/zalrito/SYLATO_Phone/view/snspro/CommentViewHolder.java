/*
 * Holds the views of one comment row and fills them from a comment model. The row shows the author
 * name, publish time, HTML content, an optional quoted reply, and the avatar, which opens the
 * author's homepage when clicked. bindViews looks up every child view once and hides the optional
 * parts. bind then updates visibility from the deleting flag on every call, but rebuilds the text,
 * the listener and the theme only when a different model arrives. The adapter sets the footer
 * divider separately after each bind.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class CommentViewHolder {

    private View itemView;
    private View divider;
    private SnsAvatarIcon avatarIcon;
    private TextView authorNameText;
    private TextView issueTimeText;
    private TextView likeNumText;
    private TextView contentText;
    private TextView replyContentText;
    
    private TextView dividerText;
    private View dividerLine;
    private View footerDivider;
    private View contentLayout;
    private View footerItem;
    private SylatoLoading footerLoading;
    private TextView footerTipText;

    private ThemeResourceHolder themeConfig;

    private Context context;

    private ArticleWriterProModel model;

    /**
     * A null theme holder is replaced with a new one, so applyTheme can read colours without null
     * checks.
     */
    public CommentViewHolder(Context context, View convertView, ThemeResourceHolder themeConfig) {

        this.context = context;
        this.themeConfig = themeConfig;
        if (this.themeConfig == null) {
            this.themeConfig = new ThemeResourceHolder(this.context, false);
        }
        this.bindViews(convertView);
    }

    /**
     * Cleared before each new model, so a row recycled from an earlier comment does not keep that
     * text when the new model's content is empty.
     */
    private void clearContentText() {
        if (contentText != null) {
            contentText.setText("");
        }
    }

    /**
     * Without author info, the avatar keeps whatever it showed for the previous model bound to
     * this row.
     */
    private void bindAvatar() {
        if (this.model != null && this.model.getAutherInfoObj() != null) {
            avatarIcon.setValue( this.model.getAutherInfoObj() );
        }
    }

    private void bindViews(View convertView) {
        itemView = convertView.findViewById(R.id.comment_itemv);
        divider = convertView.findViewById(R.id.comment_divider);
        authorNameText = (TextView) convertView.findViewById(R.id.comment_authorname_tv);
        issueTimeText = (TextView) convertView.findViewById(R.id.comment_issutime_tv);
        likeNumText = (TextView) convertView.findViewById(R.id.comment_likenum_tv);
        contentText = (TextView) convertView.findViewById(R.id.comment_content_tv);
        replyContentText = (TextView) convertView.findViewById(R.id.reply_content_tv);
        avatarIcon = (SnsAvatarIcon) convertView.findViewById(R.id.comment_avatar_iv);

        dividerText = (TextView) convertView.findViewById(R.id.comment_divider_tv);
        dividerLine = convertView.findViewById(R.id.comment_divider_linev);
        footerDivider = convertView.findViewById(R.id.footer_divider);
        contentLayout = convertView.findViewById(R.id.comment_item_content_layout);
        footerItem = convertView.findViewById(R.id.footer_itemv);
        footerLoading = (SylatoLoading) convertView.findViewById(R.id.footer_loadingv);
        footerTipText = (TextView) convertView.findViewById(R.id.footer_tip_tv);

        // These start hidden. bind later reveals only the reply text. The other views stay hidden
        // throughout this class.
        divider.setVisibility(View.GONE);
        dividerText.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        likeNumText.setVisibility(View.GONE);
        footerTipText.setVisibility(View.GONE);
        footerLoading.setVisibility(View.GONE);
        replyContentText.setVisibility(View.GONE);
    }
    
    private void applyTheme() {
        authorNameText.setTextColor(themeConfig.commentNameColor);
        issueTimeText.setTextColor(themeConfig.channelItemNameSelectedColor);
        contentText.setTextColor(themeConfig.commentContentColor);
        footerDivider.setBackgroundColor(themeConfig.listDividerColor);
        replyContentText.setTextColor(themeConfig.replyContentColor);
        replyContentText.setBackgroundColor(themeConfig.commentReplyBackgroundColor);
        // setBackgroundResource replaces any background set before it, so the reply view ends up
        // with the selector drawable rather than the colour set just above.
        contentLayout.setBackgroundResource(R.drawable.selector_article_comment_bk_color);
        replyContentText.setBackgroundResource(R.drawable.selector_article_comment_reply_bk_color);
    }

    void setFooterDividerVisible(boolean isLast) {
        if (isLast) {
            footerDivider.setVisibility(View.GONE);
        } else {
            footerDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null model is ignored. A model equal to the one already bound only has its item
     * visibility refreshed from hasDeleting; other changes on that same object do not show until
     * a different model is bound.
     */
    public void bind(ArticleWriterProModel model) {
        if (model == null) {
            return;
        }
        // Visibility is set before the equality check. Toggling hasDeleting on the model that is
        // already bound therefore takes effect on the next bind, with no full rebind.
        if (model.hasDeleting()) {
            this.itemView.setVisibility(View.GONE);
        } else {
            this.itemView.setVisibility(View.VISIBLE);
        }
        // Whether a model counts as already bound depends on ArticleWriterProModel.equals.
        if (model.equals(this.model)) {
            return;
        }
        this.clearContentText();
        this.model = model;

        SpannableTextBuilder builder = SpannableTextBuilder.getInstance();
        SpannableStringBuilder authorName = builder.buildAuthorName(this.model, this.context,
                this.model.hasDeleting(), authorNameText);
        authorNameText.setText(authorName);

        this.issueTimeText.setText(this.model.getPublishTimeDscri());

        String content = this.model.getContent();
        if (!TextUtils.isEmpty(content)) {
            // The content is parsed as HTML. The cast holds because Html.fromHtml returns a
            // Spannable builder.
            Spannable spanContent = (Spannable) Html.fromHtml(content);
            contentText.setText(CommentBuilder.setEmotionContent(contentText, spanContent));
        }

        ArticleWriterProModel replyComment = this.model.getReplyComment();
        // Reset first, so a recycled row never shows the previous comment's reply when this model
        // has no reply or an incomplete one.
        replyContentText.setText(null);
        replyContentText.setVisibility(View.GONE);
        if (replyComment != null) {
            String replyAvatar = replyComment.getAutherName();
            String replyCmntContent = replyComment.getContent();
            // The quoted reply appears only when both the reply author's name and the reply
            // content are non-empty.
            if (!TextUtils.isEmpty(replyAvatar) && !TextUtils.isEmpty(replyCmntContent)) {
                replyContentText.setVisibility(View.VISIBLE);
                replyContentText.setText(SpannableTextBuilder.getInstance().buildArticleWriterLine(replyComment, this.context, replyContentText));
            } else {
                replyContentText.setVisibility(View.GONE);
            }
        }

        // The listener reads the model field at click time, so it opens the homepage of whichever
        // model is currently bound.
        setAvatarClickListener();
        bindAvatar();
        applyTheme();
    }

    /**
     * 点击头像可以使用户导航到个人主页
     */
    private void setAvatarClickListener() {
        avatarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing unless the context is an Activity, because opening the
                // homepage for a result needs one.
                if (context instanceof Activity) {
                    if (model != null) {
                        SnsNavigator.openHomepageForResult((Activity) context, model.getAutherPk(), model.getAutherIcon(), model.getAutherName());
                    }
                }
            }
        });
    }
}
