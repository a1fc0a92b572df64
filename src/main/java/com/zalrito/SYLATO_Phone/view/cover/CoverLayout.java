/*
 * Computes screen rectangles and positions for the cover overlay: title text, a side drawable, the
 * close button, the action buttons, two logos, and a fade alpha for a drag offset. All geometry
 * starts from the width and height given to the constructor, combined with dimension resources and
 * the drawables' intrinsic sizes. layoutText must run before getTextBounds, getTextX or getTextY,
 * because it sets textX, textY and the text size and margins they read. isNearPoint compares two
 * touch points to tell a tap from a drag.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.zalrito.future.R;

import com.sylato.support.imerssive.CutoutUtils;
import com.sylato.support.imerssive.ImmersiveChecker;
import com.sylato.support.imerssive.StatusBarUtil;

import app.util.DensityUtils;

public class CoverLayout {
    final String tag = CoverLayout.class.getSimpleName();
    /**
     * In raw pixels, so the tap tolerance does not scale with screen density.
     */
    final private float touchSlop = 20;
    int screenWidth = 0, screenHeight = 0;

    /**
     * Defaults only; computeTextSizes overwrites textSize and both margins from the screen width.
     */
    int textSize = 40;
    int horizontalMargin = 30;
    int verticalMargin = 30;
    int buttonPadding = 10;
    int iconPadding = 10;

    /**
     * Set by computeSideSize, and stays 0 until a non-null drawable has been laid out.
     */
    int sideWidth = 0, sideHeight = 0;
    int logoLeft, logoBottomMargin;

    float textX = 0, textY = 0;

    public CoverLayout(int width, int height) {
        screenWidth = width;
        screenHeight = height;

        // 图左边间距为 3/10 * w / 5;
        // 图下边间距为 0;
        logoBottomMargin = logoLeft = width / 10 * 3 / 5;
    }

    private void computeSideSize(Drawable drawable) {
        if (drawable == null){
            return;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        sideWidth = screenWidth / 4;
        // Scaled by sideWidth, keeping the aspect ratio. Example: screen 1080 with a 200x100 drawable gives
        // sideWidth 270 and sideHeight 135.
        sideHeight = sideWidth * h / w;
    }

    /**
     * Example for width 1080: textSize is 1080/22=49, and both margins are 1080/35=30.
     */
    private void computeTextSizes() {
        // 文字相关
        textSize = screenWidth / 22;
        horizontalMargin = screenWidth / 35;
        verticalMargin = screenWidth / 35;
    }

    /**
     * btnPosition 0 and 1 put the title on the left, 2 and 3 on the right. 0 and 2 put its
     * baseline one text size below the top offset h/12+h/15, and 1 and 3 put it that offset above
     * the bottom. Any other position, or a null title, leaves textX and textY as they were.
     */
    public void layoutText(Paint paint, String title, int btnPosition) {
        computeTextSizes();

        if (title != null) {
            paint.setTextSize(textSize);

            float titleWidth = paint.measureText(title);
            switch (btnPosition) {
                case 1:
                    textX = horizontalMargin;
                    // For height 1920: 1920/12=160 plus 1920/15=128 gives 288, so this baseline
                    // sits at 1920-288=1632.
                    textY = screenHeight - (screenHeight / 12 + screenHeight / 15);
                    break;
                case 2:
                    textX = screenWidth - horizontalMargin - titleWidth;
                    textY = screenHeight / 12 + screenHeight / 15 + textSize;
                    break;
                case 3:
                    textX = screenWidth - horizontalMargin - titleWidth;
                    textY = screenHeight - (screenHeight / 12 + screenHeight / 15);
                    break;
                case 0:
                    textX = horizontalMargin;
                    textY = screenHeight / 12 + screenHeight / 15 + textSize;
                    break;
            }

        }
    }

    /**
     * Uses the same corner codes and vertical offset as layoutText, with the drawable's top or
     * bottom edge on that offset. An unlisted btnPosition sets an empty Rect.
     */
    public void setDrawableBounds(Drawable drawable, int btnPosition){
        computeSideSize(drawable);

        Rect bounds = new Rect();
        switch(btnPosition){
            case 1:
                bounds.left	= 0;
                bounds.right = sideWidth;
                bounds.top	= screenHeight - (screenHeight / 12 + screenHeight / 15) - sideHeight;
                bounds.bottom = bounds.top + sideHeight;
                break;
            case 2:
                bounds.left	= screenWidth - sideWidth;
                bounds.right = screenWidth;
                bounds.top	= screenHeight / 12 + screenHeight / 15;
                bounds.bottom = bounds.top + sideHeight;
                break;
            case 3:
                bounds.left	= screenWidth - sideWidth;
                bounds.right = screenWidth;
                bounds.top	= screenHeight - (screenHeight / 12 + screenHeight / 15) - sideHeight;
                bounds.bottom = bounds.top + sideHeight;
                break;
            case 0:
                bounds.left	= 0;
                bounds.right = sideWidth;
                bounds.top	= screenHeight / 12 + screenHeight / 15;
                bounds.bottom = bounds.top + sideHeight;
                break;
        }

        drawable.setBounds(bounds);
    }

    /**
     * Pads the measured text width by horizontalMargin on each side, and the glyph box by
     * verticalMargin above the ascent and below the descent. Ascent is negative, so adding it
     * moves top upward. It depends on textX, textY and the paint's text size from the last
     * layoutText.
     */
    public Rect getTextBounds(Paint paint, String title) {
        Rect selfRect = new Rect();
        Paint.FontMetrics fMetrics = paint.getFontMetrics();
        //x此时是整个区域的左边x
        selfRect.left = (int) (textX - horizontalMargin);
        selfRect.right = selfRect.left + (int) paint.measureText(title) + horizontalMargin * 2;
        //y此时是底部的y
        selfRect.bottom = (int) ((int) textY + verticalMargin + fMetrics.bottom);

        selfRect.top = (int) (textY - verticalMargin + fMetrics.ascent);

        return selfRect;
    }

    /**
     * Offsets of 0 or more give 255, and offsets at or beyond -h/2 give 0; in between, alpha falls
     * linearly. Example: h 1920 gives maxOffset -960, and offset -480 gives 255*(1-0.5)=127. A
     * zero height returns fully opaque.
     */
    public int getAlphaForOffset(float offset) {
        if (screenHeight == 0) {
            return 255;
        }
        int alpha = 0;
        float maxOffset = - screenHeight / 2;

        if (offset > maxOffset && offset < 0){
            alpha = (int) ((float) 255 * (1 - offset / maxOffset));
        } else if (offset >= 0){
            alpha = 255;
        }

        return alpha;
    }

    /**
     * Centers the close drawable horizontally with its bottom ad_close_msg_bottom pixels above the
     * screen bottom. A null drawable yields an empty Rect.
     */
    protected Rect getCloseRect(Context context, Drawable btnClose) {
        Rect closeRect = new Rect();

        int bottomOffset = context.getResources().getDimensionPixelSize(R.dimen.ad_close_msg_bottom);

        if (btnClose != null) {

            closeRect.left = screenWidth / 2 - btnClose.getIntrinsicWidth() / 2;
            closeRect.top = screenHeight - bottomOffset - btnClose.getIntrinsicHeight();
            closeRect.right = closeRect.left + btnClose.getIntrinsicWidth();
            closeRect.bottom = closeRect.top + btnClose.getIntrinsicHeight();
        }
        return closeRect;
    }

    /**
     * With isEnableCover the rect has logo's size (buttonWidth/Height), otherwise btn's
     * (logoWidth/Height). The other drawable's width plus buttonSpace is reserved beside it, and
     * in every layout btn ends up left of logo. buttonSpace stays 0 without a logo.
     */
    Rect getButtonsRect(Context context, Drawable logo, Drawable btn, String btnPosition, boolean isEnableCover) {

        if (logo == null && btn == null) {
            //针对没有广告图和没有按钮 的情况进行的判断
            return new Rect();
        }
        Rect buttonRect = new Rect();

        int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_top);

        int buttonSpace = 0;
        int buttonWidth = 0;
        int buttonHeight = 0;
        Resources resources = context.getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.cover_button_content_margin_right);
        if (logo != null) {
            buttonWidth = logo.getIntrinsicWidth();
            buttonHeight = logo.getIntrinsicHeight();
            buttonSpace = resources.getDimensionPixelSize(R.dimen.cover_button_content_space);
        }
        int logoWidth = 0;
        int logoHeight = 0;
        if (btn != null) {
            logoWidth = btn.getIntrinsicWidth();
            logoHeight = btn.getIntrinsicHeight();
        }
        // Bottom placements are measured from realHeight, which drops the status bar height when
        // the activity is immersive.
        int realHeight = context instanceof Activity && ImmersiveChecker.isImmersive((Activity) context) ? screenHeight - StatusBarUtil.getStatusBarHeight(context) : screenHeight;
        // Holds the top cutout height; top placements start below it plus bottomMargin.
        int statusBarHeight = CutoutUtils.getTopCutoutHeight(context);
        //默认设置
        buttonRect.left = screenWidth - padding - buttonWidth - (isEnableCover?0:(buttonSpace + logoWidth));
        buttonRect.top = statusBarHeight + bottomMargin;

        //根据model类 动态配置按钮位置
        int bottom = realHeight - bottomMargin - (isEnableCover?buttonHeight:logoHeight);
        if (CoverAdOpener.ButtonPosition.RIGHT_BOTTOM.getValue().equals(btnPosition)) {
            buttonRect.left = screenWidth - padding - buttonWidth - (isEnableCover?0:(buttonSpace + logoWidth));
            buttonRect.top = bottom;
        } else if (CoverAdOpener.ButtonPosition.LEFT_BOTTOM.getValue().equals(btnPosition)) {
            buttonRect.left = padding + (isEnableCover?logoWidth+(btn==null?0:buttonSpace):0);
            buttonRect.top = bottom;
        } else if (CoverAdOpener.ButtonPosition.LEFT_TOP.getValue().equals(btnPosition)) {
            buttonRect.left = padding + (isEnableCover?logoWidth+(btn==null?0:buttonSpace):0);
            buttonRect.top = statusBarHeight + bottomMargin;
        } else if (CoverAdOpener.ButtonPosition.CENTER_BOTTOM.getValue().equals(btnPosition)) {
            if (btn != null && logo != null) {
                buttonRect.left	= isEnableCover?screenWidth/2 + buttonSpace/2:screenWidth/2 - buttonSpace/2 - logoWidth;
            } else {
                buttonRect.left	= screenWidth/2 - (isEnableCover?buttonWidth:logoWidth) / 2;
            }
            buttonRect.top	= bottom;
        }
        buttonRect.right = buttonRect.left + (isEnableCover?buttonWidth:logoWidth);
        buttonRect.bottom = buttonRect.top + (isEnableCover?buttonHeight:logoHeight);

        return buttonRect;
    }

	/**
     * 增加按钮/文字的点击响应区域 - 上下左右各 10 dp
     */
    protected Rect getExpandedRect(Context context, Rect rect) {
        // Expands a copy, so the passed rect is left unchanged.
        int paddingDpInPx = DensityUtils.dpToPx(context, 10);

        Rect expandedRect = new Rect(rect);
        expandedRect.left -= paddingDpInPx;
        expandedRect.right += paddingDpInPx;
        expandedRect.top -= paddingDpInPx;
        expandedRect.bottom += paddingDpInPx;

        return expandedRect;
    }

	/**
     * 计算左下角Logo的位置
     */
    protected Rect getLogoRect(Drawable logo) {
        // Example for 1080x1920 (margin 64) with a logo 100 high: top is 1920-64-100=1756 and
        // bottom is 1856. A null logo returns an empty Rect.
        Rect logoRect = new Rect();

        if (logo != null) {
            int offsetY = 0;

            logoRect.left = logoLeft;
            logoRect.top = screenHeight - logoBottomMargin  - logo.getIntrinsicHeight() + offsetY;
            logoRect.right = logoRect.left + logo.getIntrinsicWidth();
            logoRect.bottom = screenHeight - logoBottomMargin + offsetY;
        }

        return logoRect;
    }


    /**
     * Places the logo at the top left, below the top cutout and padded by dimension resources.
     * Returns an empty Rect when the context, drawable or resources are null.
     */
    Rect getSylatoLogoRect(Context context, Drawable sylatoLogo) {
        Rect logoRect = new Rect();
        if (context == null || sylatoLogo == null) {
            return logoRect;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return logoRect;
        }
        logoRect.left = resources.getDimensionPixelSize(R.dimen.cover_sylato_logo_padding_left);
        int statusBarHeight = CutoutUtils.getTopCutoutHeight(context);
        logoRect.top = statusBarHeight + resources.getDimensionPixelSize(R.dimen.cover_sylato_logo_padding_top);
        logoRect.right = logoRect.left + sylatoLogo.getIntrinsicWidth();
        logoRect.bottom = logoRect.top + sylatoLogo.getIntrinsicHeight();
        return logoRect;
    }


    public boolean isNearPoint(float p1x, float p1y,float p2x, float p2y){
        new StringBuilder().append(p1x).append("  ").append(p1y).append("  ").append(p2x).append(" ").append(p2y);

        // The comparison is strict, so a move of exactly 20 on either axis does not count as near.
        float ychange = Math.abs(p1y - p2y);
        float xchange = Math.abs(p1x - p2x);
        if (xchange < touchSlop && ychange < touchSlop) {
            return true;
        }
        return false;
    }

    public float getTextX() {
        return textX;
    }

    public float getTextY() {
        return textY;
    }
}
