/*
 * Measures the child views of a news flash card and places them by writing leftMargin and
 * topMargin into their FrameLayout.LayoutParams. It also computes the card's total height, which
 * callers read through getLayoutHeight. The card and all eight child views must be set through the
 * setters before layoutCard, or layoutCard does nothing. Style "1_q_s" puts an image on the right
 * and vertically centres the title and the avatar row beside it. Any other style, including null,
 * stacks a title of up to four lines, the avatar row and an optional bottom image. Both styles
 * then append the footer at the bottom.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

public class NewsFlashCardLayout {

    private NewsFlashListItemCardView cardView;
    private TextView tagView;
    private ImageView avatarView;
    private RoundedImageView bottomImage;
    private RoundedImageView leftImage;
    private View footerView;
    private TextView titleView;
    private ImageView specialIcon;

    private String layoutStyle;
    private Context context;

    /**
     * Set from the size of the width spec at the start of each measureCard call.
     */
    private int cardWidth = 0;
    /**
     * Total card height: content height plus footer height, rebuilt from zero on every measureCard
     * call.
     */
    private int layoutHeight = 0;

    private int leftPadding = 0;
    private int rightPadding = 0;
    private int titleTopMargin = 0;
    /**
     * Measured avatar height, or -1 when the avatar is hidden, set by layoutAvatarRow.
     */
    private int iconHeight = 0;
    /**
     * Equals titleTopMargin in the right-image style, so the space below the content matches the
     * space above it; zero otherwise.
     */
    private int extraTopMargin = 0;

    /** 行间距 */
    private int itemGap = 0;
    private int avatarRightMargin = 0;
    private int specialLeftMargin = 0;

    public NewsFlashCardLayout(NewsFlashListItemCardView cardView) {
        setCardView(cardView);
    }

    // 普通排布
    private void layoutNormal(int widthMeasureSpec, int heightMeasureSpec) {

        // ==============================测量标题==============================
        int titleHeight = -1;
        // The sum of both horizontal paddings, not a right edge; it is passed to measureChild as
        // the width taken by padding.
        int itemRight = leftPadding + rightPadding;
        cardView.getPaddingLeft();
        cardView.getPaddingRight();
        // When the title is hidden, titleHeight stays -1, which moves the avatar up by one pixel
        // at the avatar step below.
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setMaxLines(4);
            cardView.measureChild(titleView, widthMeasureSpec, heightMeasureSpec, itemRight, 0);
            titleHeight = titleView.getMeasuredHeight();
            titleView.getMeasuredWidth();
        }

        // make sure all subviews measured on first time
        layoutAvatarRow(widthMeasureSpec, heightMeasureSpec, cardWidth - itemRight);
        int y = 0; // 当前高度 y值

        // 排布标题
        if (titleView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.leftMargin = leftPadding;
            layoutParams.topMargin = titleTopMargin;
            // y tracks the bottom edge of the lowest row placed so far and feeds the bottom
            // image's top.
            y = layoutParams.topMargin + titleView.getMeasuredHeight();
        }

        int x = 0;
        int eY = 0;
        if (avatarView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
            layoutParams.leftMargin = leftPadding;
            // Example: titleTopMargin 20, title height 120 and itemGap 10 put the avatar top at
            // 150.
            layoutParams.topMargin = titleTopMargin + titleHeight + itemGap;
            // eY is the avatar's vertical centre; the tag and the special icon are centred on it.
            // With the avatar hidden, eY stays 0, so they centre on the card's top edge.
            eY = layoutParams.topMargin + avatarView.getMeasuredHeight() / 2;
            // x is where the next item in the avatar row starts; the tag advances it by its own
            // width.
            x = leftPadding + avatarView.getMeasuredWidth() + avatarRightMargin;
            y = layoutParams.topMargin + avatarView.getMeasuredHeight();
        }

        // 排布标签需要已经确定头像已经排布
        if (tagView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tagView.getLayoutParams();
            layoutParams.leftMargin = x;
            // Example: avatar top 150 and height 40 give eY 170; a tag 24 high then gets top 158.
            layoutParams.topMargin = eY - tagView.getMeasuredHeight() / 2;
            x += tagView.getMeasuredWidth();
        }

        if (specialIcon.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) specialIcon.getLayoutParams();
            layoutParams.leftMargin = x + specialLeftMargin;
            layoutParams.topMargin = eY - specialIcon.getMeasuredHeight() / 2;
        }

        // ==============================排布底部大图==============================
        int layoutHeight = y;
        // With a bottom image, height is y plus the image and its top and bottom margins; without
        // one, it is y plus the avatar bottom margin.
        if (bottomImage.getVisibility() == View.VISIBLE) {
            int i11 = leftPadding + rightPadding; // 计算左右边距
            cardView.measureChild(bottomImage, widthMeasureSpec, heightMeasureSpec, i11, 0);
            int measuredHeight = bottomImage.getMeasuredHeight();
            bottomImage.getMeasuredWidth();
            int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.hot_card_fast_bottom_iv_margin_top);
            int dimensionPixelOffset2 = context.getResources().getDimensionPixelOffset(R.dimen.hot_card_fast_bottom_iv_margin_bottom);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomImage.getLayoutParams();
            layoutParams.leftMargin = leftPadding;
            layoutParams.topMargin = y + dimensionPixelOffset;
            // Example: y 190, margins 16 and 20, and an image 300 high give a layoutHeight of 526.
            layoutHeight = y + dimensionPixelOffset + measuredHeight + dimensionPixelOffset2;
        }else {
            layoutHeight = y + context.getResources().getDimensionPixelOffset(R.dimen.hot_card_fast_avatar_iv_margin_bottom);
        }
        // measureCard adds the footer height to this value afterwards.
        this.layoutHeight = layoutHeight;

    }


    // 排布头像
    private void layoutAvatarRow(int widthMeasureSpec, int heightMeasureSpec, int avatarMaxWidth){
        // Both stay -1 when the avatar is hidden, which changes the tag width by one pixel.
        int eH = -1;
        int eW = -1;
        if (avatarView.getVisibility() == View.VISIBLE) {
            cardView.measureChild(avatarView, widthMeasureSpec, heightMeasureSpec, 0, 0);
            eW = avatarView.getMeasuredWidth();
            eH = avatarView.getMeasuredHeight();
        }

        int sW = -1,margin=0;
        if (specialIcon.getVisibility() == View.VISIBLE) {
            cardView.measureChild(specialIcon, widthMeasureSpec, heightMeasureSpec, 0, 0);
            sW = specialIcon.getMeasuredWidth();
            margin=specialLeftMargin;
        }

        // Width left for the tag after the avatar, the special icon and their margins. Example:
        // avatarMaxWidth 600, avatar 40, icon 30, margins 8 and 6 leave 516.
        int tagWidth = avatarMaxWidth - eW  - sW - avatarRightMargin - margin;

        if (tagView.getVisibility() == View.VISIBLE){
            // The fourth argument takes the same slot the title uses for its padding. Here it is
            // the card width minus tagWidth, which ties the tag's room to tagWidth.
            cardView.measureChild(tagView, widthMeasureSpec, heightMeasureSpec, cardWidth - tagWidth, 0);
            tagView.getMeasuredWidth();
            tagView.getMeasuredHeight();
        }

        // The right-image style reads this to size its left block, so this call must come before
        // that sum.
        this.iconHeight = eH;

    }


    private void measureCard(int widthMeasureSpec,int heightMeasureSpec){
        this.cardWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Reset here so that a call skipped by layoutCard keeps the previous height, while a full
        // pass starts clean.
        this.layoutHeight = 0;

        // Both sides use the same dimension, so the content is inset equally left and right.
        this.leftPadding = this.rightPadding = context.getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_margin);
        this.avatarRightMargin = context.getResources().getDimensionPixelSize(R.dimen.hot_card_fast_avatar_iv_margin_right);
        this.specialLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.hot_card_fast_special_iv_margin_left);

        this.itemGap = 0;
        // The row gap applies only above API 21; on 21 and below, rows touch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            this.itemGap = cardView.getResources().getDimensionPixelOffset(R.dimen.list_item_title_one_line_margin_bottom);
        }

        // Compared as a literal string, so a null or unknown style takes the normal layout.
        if ("1_q_s".equals(layoutStyle)){
            titleTopMargin = context.getResources().getDimensionPixelSize(R.dimen.hot_card_fast_right_iv_margin_top);
            extraTopMargin = titleTopMargin;

            layoutRightStyle(widthMeasureSpec, heightMeasureSpec);
        }else{
            this.titleTopMargin = context.getResources().getDimensionPixelOffset(R.dimen.hot_card_fast_normal_title_margin_top);
            this.extraTopMargin = 0;

            layoutNormal(widthMeasureSpec, heightMeasureSpec);
        }

        if (footerView.getVisibility() == View.VISIBLE) {
            cardView.measureChild(footerView, widthMeasureSpec, heightMeasureSpec, 0, 0);
            int measuredHeight = footerView.getMeasuredHeight();
            // The footer goes under all content. Example: content height 526 and footer 48 give
            // 574, with the footer top at 526.
            this.layoutHeight += measuredHeight;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) footerView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = this.layoutHeight - measuredHeight;
        }

    }

    private void layoutRightStyle(int widthMeasureSpec,int heightMeasureSpec){
        // Both stay -1 when the image is hidden, and that -1 flows into titleMaxWidth and the
        // height comparison.
        int imgHeight = -1;
        int imgWidth = -1;
        int imgRightMargin = 0;
        if (leftImage.getVisibility() == View.VISIBLE) {
            cardView.measureChild(leftImage, widthMeasureSpec, heightMeasureSpec, 0, 0);
            imgWidth = leftImage.getMeasuredWidth();
            imgHeight = leftImage.getMeasuredHeight();
            imgRightMargin = context.getResources().getDimensionPixelSize(R.dimen.hot_card_fast_right_iv_margin_left);
        }

        // This is the horizontal space not available to the title text. Example: paddings 32 and
        // 32, gap 24 and an image 220 wide give 308.
        int titleMaxWidth = leftPadding + rightPadding + imgRightMargin + imgWidth;

        int titleHeight = -1;
        if (titleView.getVisibility() == View.VISIBLE) {
            // Limited to two lines so the text block stays near the image height; the normal style
            // allows four.
            titleView.setMaxLines(2);
            cardView.measureChild(titleView, widthMeasureSpec, heightMeasureSpec, titleMaxWidth, 0);
            titleHeight = titleView.getMeasuredHeight();
            titleView.getMeasuredWidth();
        }

        // The avatar row gets the same width as the title column, the card width minus
        // titleMaxWidth.
        layoutAvatarRow(widthMeasureSpec, heightMeasureSpec, cardWidth - titleMaxWidth);

        // The avatar row has no top margin of its own here, so the block is title, gap and avatar.
        // A hidden title or avatar contributes -1.
        int leftBlockHeight = iconHeight + titleHeight + itemGap;

        // The card fits the taller of the left block and the image, plus equal top and bottom
        // space. Example: margin 24, block 150 and image 160 give 160 + 24 + 24 = 208.
        if (leftBlockHeight > imgHeight) {
            layoutHeight = titleTopMargin + leftBlockHeight + extraTopMargin;
        } else {
            layoutHeight = imgHeight + titleTopMargin + extraTopMargin;
        }

        if (leftImage.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftImage.getLayoutParams();
            layoutParams.topMargin = titleTopMargin;
            // Right-aligns the image against the right padding.
            layoutParams.leftMargin = cardWidth - rightPadding - imgWidth;
        }

        // Example: height 208 and block 150 give startY 29, so the block has 29 pixels above and
        // below it.
        int startY = (layoutHeight - leftBlockHeight) / 2; // 由于左侧的布局需要居中，这个起始高度需要抽取出来变成变量

        if (titleView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.leftMargin = leftPadding;
            layoutParams.topMargin = startY;
        }

        int eY = 0;
        int x = 0;
        if (avatarView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
            layoutParams.leftMargin = leftPadding;
            // Placed directly under the title inside the centred block, using the same itemGap
            // counted in leftBlockHeight.
            layoutParams.topMargin = startY + titleHeight + itemGap;
            eY = layoutParams.topMargin + avatarView.getMeasuredHeight() / 2;
            x = leftPadding + avatarView.getMeasuredWidth() + avatarRightMargin;
        }

        if (tagView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tagView.getLayoutParams();
            layoutParams.leftMargin = x;
            layoutParams.topMargin = eY - tagView.getMeasuredHeight() / 2;
            x += tagView.getMeasuredWidth();
        }

        if (specialIcon.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) specialIcon.getLayoutParams();
            layoutParams.leftMargin = x + specialLeftMargin;
            layoutParams.topMargin = eY - specialIcon.getMeasuredHeight() / 2;
        }

    }


    /**
     * The only public entry point. When any view or the context is missing, it returns and leaves
     * layoutHeight and all margins as the previous call left them.
     */
    public void layoutCard(int widthMeasureSpec,int heightMeasureSpec){

        if (!hasAllViews()){
            return ;
        }
        measureCard(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * A null card is ignored, so the previous card and its context are kept.
     */
    public void setCardView(NewsFlashListItemCardView cardView){
        if (cardView != null) {
            this.cardView = cardView;
            this.context = cardView.getContext();
        }
    }

    //简单判空限制
    private boolean hasAllViews(){
        // The context becomes non-null only after a non-null card has been set.
        return context != null &&
                cardView != null &&
                tagView != null &&
                titleView != null &&
                bottomImage != null &&
                leftImage != null &&
                specialIcon != null &&
                avatarView != null &&
                footerView != null ;
    }

    /**
     * Stays 0 until the first complete layoutCard call.
     */
    public int getLayoutHeight() {
        return layoutHeight;
    }

    public void setTagView(TextView tagView) {
        this.tagView = tagView;
    }

    public void setAvatarView(ImageView avatarView) {
        this.avatarView = avatarView;
    }

    public void setLayoutStyle(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setSpecialIcon(ImageView specialIcon) {
        this.specialIcon = specialIcon;
    }

    public void setBottomImage(RoundedImageView bottomImage) {
        this.bottomImage = bottomImage;
    }

    public void setLeftImage(RoundedImageView leftImage) {
        this.leftImage = leftImage;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }
}
