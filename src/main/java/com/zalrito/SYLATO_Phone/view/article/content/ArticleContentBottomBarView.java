/*
 * A bottom toolbar for the article page: it inflates its layout through ElderViewStyler, looks up
 * its child views once and keeps them in fields. Callers attach click listeners to the
 * comment-count, favorite and share controls, and push in the comment count text and the favorite
 * flag. switchAppSkin repaints the bar from BoxStyleAttrs and the current night-mode setting, then
 * passes the change on to the embedded comment bar. The favorite icon depends on both the stored
 * flag and night mode, so it is reselected when either one changes.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentCountItemView;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.RoundTextView;

import app.elders.ElderViewStyler;

import ui.DimensionHelper;

public class ArticleContentBottomBarView extends ConstraintLayout {
    private View mCommentCountV;
    private ArticleCommentBottomNewBarView mCommentV;
    private TextView mCommentCountBubbleTv;
    private View mTopDividerV;
    private ImageView mShareIv;
    private ImageView mFavoriteIv;
    private View mRootV;
    /**
     * Favorite state is stored so that ensureFavorite can redraw the icon after a skin switch
     * without the caller passing it again; it starts false.
     */
    private boolean mIsFavorited = false;

    /**
     * Every constructor ends in init, so the child fields are filled whichever constructor the
     * inflater or calling code uses.
     */
    public ArticleContentBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public ArticleContentBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ArticleContentBottomBarView(Context context) {
        super(context);
        this.init();
    }

    /**
     * A favorited bar always uses the has-favorited icon. An unfavorited bar uses the night icon
     * or the white icon, depending on the current theme. Either choice then goes through
     * DimensionHelper.getThemedDrawableRes; for example, unfavorited in night mode resolves from
     * ic_toolbar_favorite_theme_night.
     */
    private void ensureFavorite() {
        int resId = this.mIsFavorited
                ? DimensionHelper.getThemedDrawableRes(this.getContext(), R.drawable.ic_toolbar_has_favorited_theme_white)
                : DimensionHelper.getThemedDrawableRes(this.getContext(), AppThemeManager.currentTheme.isNightMode() ? R.drawable.ic_toolbar_favorite_theme_night : R.drawable.ic_toolbar_favorite_theme_white);
        this.mFavoriteIv.setImageResource(resId);
    }

    private void init() {
        // The layout must be inflated before the lookups below; any id missing from it leaves its
        // field null.
        ElderViewStyler.inflateBottomBar(this);
        this.mCommentV = (ArticleCommentBottomNewBarView)this.findViewById(R.id.comment_bottom_new_bar_v);
        this.mCommentCountV = this.findViewById(R.id.comment_count_iv);
        this.mCommentCountBubbleTv = (TextView)this.findViewById(R.id.comment_menu_item_bubble_tv);
        this.mFavoriteIv = (ImageView)this.findViewById(R.id.favorite_iv);
        this.mShareIv = (ImageView)this.findViewById(R.id.share_iv);
        this.mTopDividerV = this.findViewById(R.id.bottom_bar_top_divided_line);
        this.mRootV = this.findViewById(R.id.bottom_bar_root_v);
    }

    /**
     * The visibility changes only when the bubble found is a RoundTextView; for any other view
     * type the call does nothing.
     */
    public void setCommentCountBubbleVisible(int visibility) {
        if(this.mCommentCountBubbleTv instanceof RoundTextView) {
            this.mCommentCountBubbleTv.setVisibility(visibility);
        }

    }

    /**
     * A RoundTextView bubble takes any text, even empty text, and draws its round background only
     * for non-empty text, so passing "" leaves a bare bubble. Any other TextView ignores null or
     * whitespace-only text and keeps the previous count.
     */
    public void setCommentCountText(String text) {
        if(this.mCommentCountBubbleTv instanceof RoundTextView) {
            this.mCommentCountBubbleTv.setText(text);
            ((RoundTextView)this.mCommentCountBubbleTv).setRoundBackground(!TextUtils.isEmpty(text), this.getResources().getColor(R.color.article_comment_bubble_bg));
        } else if(text != null && !text.trim().equals("")) {
            this.mCommentCountBubbleTv.setText(text);
        }

        // A CommentCountItemView always has its own text cleared, so the number appears only in
        // the bubble.
        if(this.mCommentCountV instanceof CommentCountItemView) {
            ((CommentCountItemView)this.mCommentCountV).setText("");
        }

    }

    public void setCommentCountVClickListener(OnClickListener listener) {
        this.mCommentCountV.setOnClickListener(listener);
    }

    public void setFavorite(boolean isFavorited) {
        this.mIsFavorited = isFavorited;
        this.ensureFavorite();
    }

    public void setFavoriteVClickListener(OnClickListener listener) {
        this.mFavoriteIv.setOnClickListener(listener);
    }

    public void setFavoriteVisible(int visibility) {
        this.mFavoriteIv.setVisibility(visibility);
    }

    public void setShareVClickListener(OnClickListener listener) {
        this.mShareIv.setOnClickListener(listener);
    }

    /**
     * Colours come from BoxStyleAttrs, which must already hold the new theme's values when this is
     * called.
     */
    public void switchAppSkin() {
        this.mRootV.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        ElderViewStyler.applyElderToolbarStyle(this.mShareIv, this.mCommentCountV, this);
        if(this.mCommentCountV instanceof CommentCountItemView) {
            CommentCountItemView commentCountItemView = (CommentCountItemView)this.mCommentCountV;
            commentCountItemView.setBackPaintColor(BoxStyleAttrs.colorToolbarIcon);
            commentCountItemView.setCirclePaintColor(BoxStyleAttrs.colorToolbarBackground);
            // In night mode the count text takes article_content_comment_count_text_color;
            // otherwise it is white. refreshSkin then applies all three new paint colours.
            if(AppThemeManager.currentTheme.isNightMode()) {
                commentCountItemView.setTextPaintColor(ResourcesCompat.getColor(this.getContext().getResources(), R.color.article_content_comment_count_text_color, this.getContext().getTheme()));
            } else {
                commentCountItemView.setTextPaintColor(ResourcesCompat.getColor(this.getContext().getResources(), R.color.white, this.getContext().getTheme()));
            }

            commentCountItemView.refreshSkin();
        }

        // Night mode hides the top divider and gives it the toolbar background colour; day mode
        // shows it in divider_color.
        if(AppThemeManager.currentTheme.isNightMode()) {
            this.mTopDividerV.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            this.mTopDividerV.setVisibility(View.GONE);
        } else {
            int dividerColor = ContextCompat.getColor(this.getContext(), R.color.divider_color);
            this.mTopDividerV.setBackgroundColor(dividerColor);
            this.mTopDividerV.setVisibility(View.VISIBLE);
        }

        this.mCommentV.switchAppSkin();
        // The unfavorited icon depends on night mode, so it is chosen again after the theme
        // changes.
        this.ensureFavorite();
    }

    public ArticleCommentBottomNewBarView getArticleCommentBottomNewBarView() {
        return this.mCommentV;
    }
}
