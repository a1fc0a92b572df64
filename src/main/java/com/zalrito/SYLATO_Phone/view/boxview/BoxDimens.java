/*
 * Holds shared static layout sizes for the box view screens and rescales them from base values by
 * AppConfig.scale. refreshDimens first restores every field to a base value in resetDimens and
 * then scales it, so repeated calls do not compound. Until the first refresh the unscaled field
 * initializers apply.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import app.device.AppConfig;

/**
 * 尺寸值，refreshDimens 时按当前缩放比例换算。
 */

public class BoxDimens {
    public static float toolbarBarHeight = 28;
    public static float settingsIconSize = 22;
    public static int titleVerticalMargin = 80;
    public static int closeSize = 64;
    public static int itemSecondArrowSize = 22;
    public static int secondCloseMargin = 4;
    public static int secondArrowMargin = 54;
    public static int secondTitleHeight = 66;
    public static int itemCommentSize = 56;
    public static int doubleTabLayoutMaxWidth = 180;
    public static int doubleTabLayoutPadding = 24;
    public static int doubleTabTextHeight = 80;
    /**
     * Initialised to 0 and reset to 0 on every refresh, so after refreshDimens both this and
     * titleLogoWidth are 0.
     */
    public static int titleLeadingSpace;
    public static int titleLogoWidth;
    public static int worldCupLogoWidth = 640;
    public static int iconMargin = 10;
    public static int worldCupTitleMargin = 12;
    public static int worldCupExtendStockTipsWidth = 104;
    public static int worldCupExtendStockTipsHeight = 92;
    public static int stockTitleWidth = 320;
    public static float toolbarTitleSize = 28;
    public static int channelDetailDialogMargin = 40;
    public static int feedTipsDividerMargin = 12;
    public static int worldCupDefaultTitleHeight = 76;
    public static int worldCupDefaultTitleWidth = 388;
    public static int worldCupDefaultTitleLogoSize = 102;

    public static int worldCupDefaultExtendTargetLogoWidth = 102;
    public static int worldCupDefaultExtendTargetLogoHeight = 102;

    public static int backToPositionButtonSize = 22;
    public static int loginButtonLeftMargin = 30;
    public static float loginIconSize = 28;
    public static float topArticleIconSize = 28;

    /**
     * Float sizes go through scaleFloat and gain AppConfig.offset; int sizes go through scaleInt
     * and do not. Call it again whenever the scale changes, since nothing here recomputes on its
     * own.
     */
    public static void refreshDimens() {
        resetDimens();
        toolbarBarHeight = scaleFloat(toolbarBarHeight);
        settingsIconSize = scaleFloat(settingsIconSize);
        toolbarTitleSize = scaleFloat(toolbarTitleSize);

        titleVerticalMargin = scaleInt(titleVerticalMargin);
        closeSize = scaleInt(closeSize);
        itemSecondArrowSize = scaleInt(itemSecondArrowSize);
        secondCloseMargin = scaleInt(secondCloseMargin);
        secondArrowMargin = scaleInt(secondArrowMargin);
        secondTitleHeight = scaleInt(secondTitleHeight);
        itemCommentSize = scaleInt(itemCommentSize);
        doubleTabLayoutMaxWidth = scaleInt(doubleTabLayoutMaxWidth);
        doubleTabLayoutPadding = scaleInt(doubleTabLayoutPadding);
        doubleTabTextHeight = scaleInt(doubleTabTextHeight);
        titleLeadingSpace = scaleInt(titleLeadingSpace);
        titleLogoWidth = scaleInt(titleLogoWidth);
        worldCupLogoWidth = scaleInt(worldCupLogoWidth);
        worldCupTitleMargin = scaleInt(worldCupTitleMargin);
        iconMargin = scaleInt(iconMargin);
        worldCupExtendStockTipsWidth = scaleInt(worldCupExtendStockTipsWidth);
        worldCupExtendStockTipsHeight = scaleInt(worldCupExtendStockTipsHeight);
        stockTitleWidth = scaleInt(stockTitleWidth);
        channelDetailDialogMargin = scaleInt(channelDetailDialogMargin);
        feedTipsDividerMargin= scaleInt(feedTipsDividerMargin);
        worldCupDefaultTitleHeight= scaleInt(worldCupDefaultTitleHeight);
        worldCupDefaultTitleWidth= scaleInt(worldCupDefaultTitleWidth);
        worldCupDefaultTitleLogoSize= scaleInt(worldCupDefaultTitleLogoSize);
        backToPositionButtonSize= scaleInt(backToPositionButtonSize);
        loginButtonLeftMargin= scaleInt(loginButtonLeftMargin);
        loginIconSize= scaleFloat(loginIconSize);
        topArticleIconSize= scaleFloat(topArticleIconSize);

        worldCupDefaultExtendTargetLogoWidth = scaleInt(worldCupDefaultExtendTargetLogoWidth);
        worldCupDefaultExtendTargetLogoHeight = scaleInt(worldCupDefaultExtendTargetLogoHeight);
    }

    /**
     * These base values differ from the field initializers for doubleTabLayoutPadding (18 vs 24),
     * worldCupTitleMargin (14 vs 12), toolbarTitleSize (26 vs 28) and worldCupDefaultTitleHeight
     * (56 vs 76), so those four change after the first refresh even at scale 1.
     */
    private static void resetDimens() {
        toolbarBarHeight = 28;
        settingsIconSize = 22;
        titleVerticalMargin = 80;
        closeSize = 64;
        itemSecondArrowSize = 22;
        secondCloseMargin = 4;
        secondArrowMargin = 54;
        secondTitleHeight = 66;
        itemCommentSize = 56;
        doubleTabLayoutMaxWidth = 180;
        doubleTabLayoutPadding = 18;
        doubleTabTextHeight = 80;
        titleLeadingSpace = 0;
        titleLogoWidth = 0;
        worldCupLogoWidth = 640;
        worldCupTitleMargin = 14;
        iconMargin = 10;
        worldCupExtendStockTipsWidth = 104;
        worldCupExtendStockTipsHeight = 92;
        stockTitleWidth = 320;
        toolbarTitleSize = 26;
        channelDetailDialogMargin = 40;
        feedTipsDividerMargin = 12;
        worldCupDefaultTitleHeight = 56;
        worldCupDefaultTitleWidth= 388;
        worldCupDefaultTitleLogoSize = 102;
        backToPositionButtonSize= 22;
        loginButtonLeftMargin= 30;
        loginIconSize = 28;
        topArticleIconSize = 28;
        worldCupDefaultExtendTargetLogoWidth = 102;
        worldCupDefaultExtendTargetLogoHeight = 102;
    }

    /**
     * The cast truncates toward zero: 22 at scale 1.33 gives 29.26, stored as 29.
     */
    private static int scaleInt(int param) {
        return (int) (param * AppConfig.scale);
    }

    /**
     * No rounding; 28 at scale 1.5 with offset 2 gives 44.0.
     */
    private static float scaleFloat(float param) {
        return param * AppConfig.scale + AppConfig.offset;
    }

}
