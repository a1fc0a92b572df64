/*
 * A list row for one recommended article: a title, an info row of author, special text and icon,
 * an optional thumbnail or add-channel button on the right, and a separator at the bottom.
 * onFinishInflate looks up the children, and onMeasure places them by hand by writing margins and
 * gravity into their FrameLayout params. bindRightImage chooses what the thumbnail shows.
 * refreshTheme recolours the row for day or night mode and then calls refreshCard, which applies
 * read-state colours keyed by the held item's pk.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendUtil;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BlockImageHelper;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixLayoutUtil;
import com.zalrito.SYLATO_Phone.view.recommend.ReadTextColorHelper;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshableItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

import java.util.List;

public class ArticleContentRecommendItemView extends FrameLayout implements RefreshableItem {
    private TextView authorView;
    private TextView titleView;
    private RecommendBorderImageView rightImageView;
    private TextView specialView;
    private ImageView specialIconView;
    private ImageView addChannelView;
    private View separatorView;
    private View.OnClickListener clickListener;
    private DisplayImageOptions displayOptions;
    private DisplayImageOptions.Builder circleBuilder;
    private RecommendItemModel recommendItem;
    private ReadTextColorHelper readColorHelper = null;

    /**
     * Builds one circle-style option set with RGB_565 bitmaps the first time and reuses it on
     * every later call. It clears the drawable and cancels any pending load on this ImageView
     * before starting the new one, so a reused row does not show or receive a bitmap from an
     * earlier URL.
     */
    private void bindImage(ImageView imageView, String url) {
        if (this.displayOptions == null) {
            this.displayOptions = ImageOptions.createCircleBuilder().extraForDownloader(ImageOptions.createDecoderListener()).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        imageView.setImageDrawable(null);
        ImageLoaderHelper.cancelDisplayTask2(imageView);
        ImageLoaderHelper.displayImageWithContext(url, imageView, this.displayOptions, getContext());
    }

    /**
     * A block card (no thumbnail media, but block info) gets the block image. Any other item uses
     * a thumbnail URL tried in this order: the first media's min URL, that media's m_url, then the
     * article's thumbnail pic. A null item leaves the row as it was.
     */
    private void bindRightImage(RecommendItemModel recommendItemModel) {
        if (recommendItemModel == null) {
            return;
        }
        // The outline colour resolved against the current theme is the border for day-mode block
        // cards and for every non-block item.
        int value =ResourcesCompat.getColor(getResources(),R.color.image_outline_color,getContext().getTheme());
        if (isBlockCard(recommendItemModel)) {
            if (circleBuilder == null) {
                circleBuilder = ImageOptions.createCircleBuilder();
            }

            if (AppThemeManager.currentTheme.isNightMode()) {
                // In night mode the border of a block card takes its colour from the block info
                // rather than the outline colour.
                rightImageView.setBorderColor(BlockImageHelper.getBlockColor(null, recommendItemModel.getBlock_info(), true));
            } else {
                rightImageView.setBorderColor(value);
            }
            addChannelView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.VISIBLE);
            // The block image is sized to the column width, and 2/3 is passed as the ratio for its
            // height. This matches the height/width scale set on the view in onFinishInflate.
            int w = AlveRixLayoutUtil.getColumnWidth(getContext());
            int h = AlveRixLayoutUtil.scaleByRatio(w, 2 / 3f);
            BlockImageHelper.displayBlockImage(getContext(), recommendItemModel.getBlock_info(), rightImageView, w, h, circleBuilder);
        } else {
            rightImageView.setBorderColor(value);
            String url = null;
            List<ArticleMediaModel> medias = recommendItemModel.getThumbnail_medias();
            if (medias != null && !medias.isEmpty()) {
                ArticleMediaModel articleMediaModel = medias.get(0);
                url = articleMediaModel.getMinUrl();
                if (TextUtils.isEmpty(url)){
                    url = articleMediaModel.getM_url();
                }
            }
            if (TextUtils.isEmpty(url) && recommendItemModel.getArticle() != null) {
                url = recommendItemModel.getArticle().getThumbnail_pic();
            }
            // With no URL from any source, the image is hidden. The add-channel button's
            // visibility is not changed on this path.
            if (TextUtils.isEmpty(url)) {
                rightImageView.setVisibility(View.GONE);
            } else {
                addChannelView.setVisibility(View.GONE);
                rightImageView.setVisibility(View.VISIBLE);
                String articleOpenType = RecommendUtil.getArticleOpenType(recommendItemModel);
                // Both video open types get the small play badge; any other type clears the video
                // flag so a reused view drops an old badge.
                if ("video".equals(articleOpenType) || "article_short_video".equals(articleOpenType)) {
                    rightImageView.setFlagResId(R.drawable.icon_video_play_small);
                    rightImageView.setVideo(true);
                } else {
                    rightImageView.setVideo(false);
                }
                bindImage(rightImageView, url);
            }
        }
    }

    /**
     * True only when the item is non-null, has a null or empty thumbnail media list, reports
     * isBlock, and has non-null block info. An item that has any thumbnail media is never a block
     * card.
     */
    private boolean isBlockCard(RecommendItemModel recommendItemModel) {
        if (recommendItemModel == null) {
            return false;
        } else {
            List<ArticleMediaModel> mediaModels = recommendItemModel.getThumbnail_medias();
            return ((mediaModels == null || mediaModels.isEmpty()) && recommendItemModel.isBlock() && recommendItemModel.getBlock_info() != null);
        }
    }

    /**
     * Sets day or night colours on the separator and text views, and sets the image background. A
     * block card is bound again because its border colour depends on night mode.
     */
    public void refreshTheme() {
        rightImageView.setBackgroundResource(R.color.alverix_image_border);

        if (AppThemeManager.currentTheme.isNightMode()) {
            this.separatorView.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            this.titleView.setTextColor(getColorValue(R.color.list_title_unread_night_color));
            this.authorView.setTextColor(getColorValue(R.color.list_subtitle_unread_night_color));
            this.specialView.setTextColor(getColorValue(R.color.list_subtitle_unread_night_color));
        } else {
            this.separatorView.setBackgroundColor(getResources().getColor(R.color.divider_color));
            this.titleView.setTextColor(getColorValue(R.color.sylato_title_color));
            this.authorView.setTextColor(getColorValue(R.color.sylato_subtitle_color));
            this.specialView.setTextColor(getColorValue(R.color.sylato_subtitle_color));
        }
        if (isBlockCard(this.recommendItem)) {
            rightImageView.setNeedMask(false);
            bindRightImage(this.recommendItem);
        } else {
            rightImageView.setNeedMask(false);
            rightImageView.postInvalidate();
        }
        // Runs after the theme colours are set, so any read-state colours it applies are not
        // overwritten by them.
        refreshCard();
    }

    @Override
    public void refreshCard() {
        // Does nothing without an item or with an empty pk. The helper is created once and pointed
        // at the same three text views on each call before it checks the read state for the pk.
        if (recommendItem != null && !TextUtils.isEmpty(recommendItem.getPk())) {
            if (readColorHelper == null) {
                readColorHelper = new ReadTextColorHelper();
            }
            readColorHelper.setTitleView(titleView);
            readColorHelper.setAuthorView(authorView);
            readColorHelper.setSourceView(specialView);
            readColorHelper.refreshIfRead(getContext(), recommendItem.getPk());
        }
    }

    private int getColorValue(int colorRes) {
        return ResourcesCompat.getColor(getResources(),colorRes,getContext().getTheme());
    }

    public ArticleContentRecommendItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ArticleContentRecommendItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Every child field stays null until this runs, so binding and theming depend on inflation
     * having finished. onMeasure null-checks each child for that reason. The image width is fixed
     * to one column width, and its height follows from the fixed 2/3 scale.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(in.srain.cube.R.id.title);
        authorView = (TextView) findViewById(R.id.author);
        specialView = (TextView) findViewById(R.id.special);
        specialIconView = (ImageView) findViewById(R.id.special_icon);
        separatorView = findViewById(R.id.card_view_separator);
        rightImageView = (RecommendBorderImageView) findViewById(R.id.right_image);
        rightImageView.setNeedFixedHeightWidthRadio(true);
        rightImageView.setHeightWidthScale(2 / 3f);
        int w = AlveRixLayoutUtil.getColumnWidth(getContext());
        rightImageView.getLayoutParams().width = w;
        addChannelView = (ImageView) findViewById(R.id.recommand_add_channel);
    }

    // Images sit on the right, the title above a row of author, special text and icon; the text block is centred vertically.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each visible child is measured with no width or height already used. The image and
        // add-channel button are pinned right and vertically centred.
        boolean rightImageShown = false;
        FrameLayout.LayoutParams rightImageParams = null;
        int rightImageWidth = 0;
        if (rightImageView != null && rightImageView.getVisibility() != View.GONE) {
            measureChildWithMargins(rightImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            rightImageParams = (FrameLayout.LayoutParams) rightImageView.getLayoutParams();
            rightImageParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            rightImageWidth = rightImageView.getMeasuredWidth();
            rightImageShown = true;
        }
        boolean addChannelShown = false;
        FrameLayout.LayoutParams addChannelParams = null;
        int addChannelWidth = 0;
        if (addChannelView != null && addChannelView.getVisibility() != View.GONE) {
            measureChildWithMargins(addChannelView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            addChannelParams = (FrameLayout.LayoutParams) addChannelView.getLayoutParams();
            addChannelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addChannelWidth = addChannelView.getMeasuredWidth();
            addChannelShown = true;
        }
        boolean titleShown = false;
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            titleShown = true;
        }
        boolean authorShown = false;
        if (authorView != null && authorView.getVisibility() != View.GONE) {
            measureChildWithMargins(authorView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            authorShown = true;
        }
        boolean specialShown = false;
        if (specialView != null && specialView.getVisibility() != View.GONE) {
            measureChildWithMargins(specialView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            specialShown = true;
        }
        boolean specialIconShown = false;
        if (specialIconView != null && specialIconView.getVisibility() != View.GONE) {
            measureChildWithMargins(specialIconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            specialIconShown = true;
        }
        int imageHeight = 0;
        if (rightImageShown) {
            // When both the image and add-channel button are visible, imageHeight is the taller of
            // the two, counting top and bottom margins.
            imageHeight = Math.max(0, rightImageView.getMeasuredHeight() + rightImageParams.topMargin + rightImageParams.bottomMargin);
        }
        if (addChannelShown) {
            imageHeight = Math.max(imageHeight, addChannelView.getMeasuredHeight() + addChannelParams.topMargin + addChannelParams.bottomMargin);
        }
        int titleHeight = 0;
        FrameLayout.LayoutParams titleParams = null;
        if (titleShown) {
            titleHeight = titleView.getMeasuredHeight();
            titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        }
        FrameLayout.LayoutParams authorParams = null;
        int authorHeight = 0;
        int authorWidth = 0;
        if (authorShown) {
            authorParams = (FrameLayout.LayoutParams) authorView.getLayoutParams();
            authorHeight = authorView.getMeasuredHeight();
            authorWidth = authorView.getMeasuredWidth();
        }
        FrameLayout.LayoutParams specialParams = null;
        int specialHeight = 0;
        int specialWidth = 0;
        if (specialShown) {
            specialParams = (FrameLayout.LayoutParams) specialView.getLayoutParams();
            specialHeight = specialView.getMeasuredHeight();
            specialWidth = specialView.getMeasuredWidth();
        }
        int specialIconHeight = 0;
        FrameLayout.LayoutParams specialIconParams = null;
        if (specialIconShown) {
            specialIconHeight = specialIconView.getMeasuredHeight();
            specialIconView.getMeasuredWidth();
            specialIconParams = (FrameLayout.LayoutParams) specialIconView.getLayoutParams();
        }
        // The info row is as tall as its tallest part: author, special text or icon.
        int infoHeight = Math.max(authorHeight, Math.max(specialHeight, specialIconHeight));
        // The content height is the largest of title plus info row, the right image, and the
        // suggested minimum. For example, title 60, info 30 and image 120 give 120.
        int contentHeight = Math.max(Math.max(titleHeight + infoHeight, imageHeight), getSuggestedMinimumHeight());
        int imageWidth = Math.max(rightImageWidth, addChannelWidth);
        // Centres the text block in the content height. With the numbers above, top = (120 - 60 -
        // 30) / 2 = 15, so the title sits at 15 and the info row at 75 plus the title's bottom
        // margin.
        int top = (contentHeight - titleHeight - infoHeight) / 2;
        if (titleParams != null) {
            titleParams.topMargin = top;
            // The title's right margin is the wider of image and add-channel, which keeps the
            // title's text clear of the right-hand column.
            titleParams.rightMargin = imageWidth;
            top = top + titleHeight + titleParams.bottomMargin;
        }
        if (authorParams != null) {
            authorParams.topMargin = top;
        }
        // The info row is laid out left to right using margins. Special text starts at the
        // author's measured width, and the icon starts after the author and special widths.
        int left = 0;
        if (specialParams != null) {
            specialParams.topMargin = top;
            specialParams.leftMargin = authorWidth;
            left = authorWidth;
        }
        if (specialIconParams != null) {
            specialIconParams.topMargin = top;
            specialIconParams.leftMargin = left + specialWidth;
        }
        if (separatorView != null && separatorView.getVisibility() != View.GONE) {
            measureChildWithMargins(separatorView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            ((FrameLayout.LayoutParams) separatorView.getLayoutParams()).gravity = Gravity.BOTTOM;
        }
        // The width always fills the size given by the parent's spec, and the height is the
        // content height resolved against the height spec.
        int resolvedHeight = resolveSize(contentHeight, heightMeasureSpec);
        setMeasuredDimension(resolveSize(View.MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec), resolvedHeight);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        this.clickListener = onClickListener;
    }

    /**
     * Switches the add-channel icon between its selected and add images.
     */
    public void setRecommendedBlockSubcribeState(boolean subscribed) {
        if (subscribed) {
            addChannelView.setImageResource(R.drawable.article_recommand_select);
        } else {
            addChannelView.setImageResource(R.drawable.article_recommand_add);
        }
    }
}
