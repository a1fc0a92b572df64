/*
 * Reads a fixed set of colour and drawable attributes out of one style resource into shared static
 * fields that view code reads afterwards. The attribute array and the index passed to each getter
 * must stay in step: entry i of the array fills the field read with index i. Colours are read as
 * ARGB ints, drawables as resource ids.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.res.TypedArray;

import cn.zalrito.future.R;

/**
 * 样式中的颜色、图片资源
 */
public class BoxStyleAttrs {
    /**
     * Colour fields hold ARGB values and drawable or background fields hold resource ids; any
     * attribute the style does not define leaves 0.
     */
    public static int colorContentBackground, colorWhiteTitleText, colorButtonPressed, colorDivider, drawableSelected, colorTitleText, bubbleTipBackground, backgroundPressedStyle, colorTabLayoutSelectedIndicator, colorTabLayoutText, colorTabLayoutTextSelected, colorToolbarTitleText, colorToolbarSubTitleText, colorToolbarBackground, colorToolbarIcon, drawableToolbarNavigationIcon, drawableToolbarSubscribed, drawableToolbarClose, drawableToolbarFolderArrow, drawableToolbarSearch, drawableToolbarComment, drawableToolbarShare, drawableToolbarSetting, colorTabItemBk, colorTabItemTitle, colorTabItemTitleSelected, colorTabItemIcon, colorTabItemIconSelected, drawableSearchBarLocalIcon, drawableSearchBarScanIcon, colorSearchBarBackground, drawableSearchBarIcon, colorSearchText;

    /**
     * 从样式中加载颜色、图片资源
     */

    public static void loadStyleAttrs(Context context, int styleId) {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("id: ").append(styleId);
        // Adding an attribute means appending to this array and reading it at the next index
        // below; inserting in the middle shifts every later index.
        TypedArray styledAttributes = context.obtainStyledAttributes(styleId, new int[]{
                R.attr.colorContentBackground, R.attr.colorWhiteTitleText, R.attr.colorButtonPressed, R.attr.colorDivider, R.attr.drawableSelected,
                R.attr.colorTitleText, R.attr.bubbleTipBackground, R.attr.backgroundPressedStyle, R.attr.colorTabLayoutSelectedIndicatorColor, R.attr.colorTabLayoutText,
                R.attr.colorTabLayoutTextSelected, R.attr.colorToolbarTitleText, R.attr.colorToolbarSubTitleText, R.attr.colorToolbarBackground, R.attr.colorToolbarIcon,
                R.attr.drawableToolbarNavigationIcon, R.attr.drawableToolbarSubscribed, R.attr.drawableToolbarClose, R.attr.drawableToolbarFolderArrow, R.attr.drawableToolbarSearch,
                R.attr.drawableToolbarComment, R.attr.drawableToolbarShare, R.attr.drawableToolbarSetting, R.attr.colorTabItemBk, R.attr.colorTabItemTitle,
                R.attr.colorTabItemTitleSelected, R.attr.colorTabItemIcon, R.attr.colorTabItemIconSelected, R.attr.drawableSearchBarLocalIcon, R.attr.drawableSearchBarScanIcon,
                R.attr.colorSearchBarBackground, R.attr.drawableSearchBarIcon, R.attr.colorSearchText});
        colorContentBackground = styledAttributes.getColor(0, 0);
        colorWhiteTitleText = styledAttributes.getColor(1, 0);
        colorButtonPressed = styledAttributes.getColor(2, 0);
        colorDivider = styledAttributes.getColor(3, 0);
        // Drawable attributes use getResourceId, so the field holds a reference rather than a
        // colour.
        drawableSelected = styledAttributes.getResourceId(4, 0);
        colorTitleText = styledAttributes.getColor(5, 0);
        bubbleTipBackground = styledAttributes.getResourceId(6, 0);
        backgroundPressedStyle = styledAttributes.getResourceId(7, 0);
        colorTabLayoutSelectedIndicator = styledAttributes.getColor(8, 0);
        colorTabLayoutText = styledAttributes.getColor(9, 0);
        colorTabLayoutTextSelected = styledAttributes.getColor(10, 0);
        colorToolbarTitleText = styledAttributes.getColor(11, 0);
        colorToolbarSubTitleText = styledAttributes.getColor(12, 0);
        colorToolbarBackground = styledAttributes.getColor(13, 0);
        colorToolbarIcon = styledAttributes.getColor(14, 0);
        drawableToolbarNavigationIcon = styledAttributes.getResourceId(15, 0);
        drawableToolbarSubscribed = styledAttributes.getResourceId(16, 0);
        drawableToolbarClose = styledAttributes.getResourceId(17, 0);
        drawableToolbarFolderArrow = styledAttributes.getResourceId(18, 0);
        drawableToolbarSearch = styledAttributes.getResourceId(19, 0);
        drawableToolbarComment = styledAttributes.getResourceId(20, 0);
        drawableToolbarShare = styledAttributes.getResourceId(21, 0);
        drawableToolbarSetting = styledAttributes.getResourceId(22, 0);
        colorTabItemBk = styledAttributes.getColor(23, 0);
        colorTabItemTitle = styledAttributes.getColor(24, 0);
        colorTabItemTitleSelected = styledAttributes.getColor(25, 0);
        colorTabItemIcon = styledAttributes.getColor(26, 0);
        colorTabItemIconSelected = styledAttributes.getColor(27, 0);
        drawableSearchBarLocalIcon = styledAttributes.getResourceId(28, 0);
        drawableSearchBarScanIcon = styledAttributes.getResourceId(29, 0);
        colorSearchBarBackground = styledAttributes.getColor(30, 0);
        drawableSearchBarIcon = styledAttributes.getResourceId(31, 0);
        colorSearchText = styledAttributes.getColor(32, 0);
        // The TypedArray must be recycled after the last read; all reads above happen before this
        // call.
        styledAttributes.recycle();
    }
}
