/*
 * Holds the share editor's sizes in static fields that every reader shares. load multiplies each
 * field in place by AppConfig.scale. The order must be init and then a single load, because a
 * second load without init would scale values that are already scaled. Dimensions are cut to whole
 * pixels, while text sizes stay float and also get AppConfig.offset.
 */
package com.zalrito.SYLATO_Phone.view.components;

import app.device.AppConfig;

/**
 * Sizes of the share editor (BaseShareActivity) in pixels, designed for a 720-pixel-wide screen.
 * init() puts back the design values and load() scales them to this screen, the same way
 * ArticleListScreenAdapterConstant does; text sizes also get AppConfig.offset.
 */
public class ShareLayoutConfig {

    /**
     * Until init runs every field is 0, so a load before init leaves the dimensions at 0 and each
     * text size at just the offset.
     */
    public static int iconSize;
    public static int buttonBarHeight;
    public static int attachedPictureWidth;
    public static int attachedPictureHeight;
    public static int sendButtonWidth;
    public static int sendButtonHeight;
    public static int emojiColumnWidth;
    public static int emojiLayoutHeight;
    public static int shareAndCommentWidth;
    public static int shareAndCommentHeight;
    public static int transpondTextWidth;
    public static int transpondTextHeight;
    public static int picSelectorWidth;
    public static int picSelectorHeight;
    public static int sendPersonLayoutHeight;
    public static int privateMessageAddSize;

    public static float articleTitleTextSize;
    public static float editTextSize;
    public static float editNumTextSize;
    public static float privateMessageTextSize;
    public static float privateMessageNameTextSize;

    /** Puts back the design values, so that load() may run again (after a screen change). */
    public static void init() {
        // These are design-screen pixels; for example, 60 at scale 1.5 becomes 90 after load.
        iconSize = 60;
        buttonBarHeight = 90;
        attachedPictureWidth = 120;
        attachedPictureHeight = 120;
        sendButtonWidth = 120;
        sendButtonHeight = 60;
        emojiColumnWidth = 80;
        emojiLayoutHeight = 400;
        shareAndCommentWidth = 300;
        shareAndCommentHeight = 60;
        transpondTextWidth = 200;
        transpondTextHeight = 60;
        picSelectorWidth = 160;
        picSelectorHeight = 160;
        sendPersonLayoutHeight = 90;
        privateMessageAddSize = 60;

        // Text sizes are scaled and then shifted; for example, 28 at scale 1.5 with offset 2 gives
        // 44.
        articleTitleTextSize = 28;
        editTextSize = 32;
        editNumTextSize = 24;
        privateMessageTextSize = 28;
        privateMessageNameTextSize = 28;
    }

    /** Scales the design values to this screen; init() must come first. */
    public static void load() {
        // Each field is read and then overwritten with its scaled value, which is why load cannot
        // safely run twice in a row.
        iconSize = computeDimension(iconSize);
        buttonBarHeight = computeDimension(buttonBarHeight);
        attachedPictureWidth = computeDimension(attachedPictureWidth);
        attachedPictureHeight = computeDimension(attachedPictureHeight);
        sendButtonWidth = computeDimension(sendButtonWidth);
        sendButtonHeight = computeDimension(sendButtonHeight);
        emojiColumnWidth = computeDimension(emojiColumnWidth);
        emojiLayoutHeight = computeDimension(emojiLayoutHeight);
        shareAndCommentWidth = computeDimension(shareAndCommentWidth);
        shareAndCommentHeight = computeDimension(shareAndCommentHeight);
        transpondTextWidth = computeDimension(transpondTextWidth);
        transpondTextHeight = computeDimension(transpondTextHeight);
        picSelectorWidth = computeDimension(picSelectorWidth);
        picSelectorHeight = computeDimension(picSelectorHeight);
        sendPersonLayoutHeight = computeDimension(sendPersonLayoutHeight);
        privateMessageAddSize = computeDimension(privateMessageAddSize);

        articleTitleTextSize = computeTextSize(articleTitleTextSize);
        editTextSize = computeTextSize(editTextSize);
        editNumTextSize = computeTextSize(editNumTextSize);
        privateMessageTextSize = computeTextSize(privateMessageTextSize);
        privateMessageNameTextSize = computeTextSize(privateMessageNameTextSize);
    }

    private static int computeDimension(float size) {
        // The cast truncates, so 90 at scale 0.75 gives 67.5, which becomes 67.
        return (int) (size * AppConfig.scale);
    }

    private static float computeTextSize(float textSize) {
        // The offset is added after scaling, so it is not scaled itself.
        return textSize * AppConfig.scale + AppConfig.offset;
    }
}
