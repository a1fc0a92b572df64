/*
 * Holds base pixel sizes for the article list, article comment and episode screens, and rescales
 * them for the device through AppConfig.scale, adding AppConfig.offset for most text sizes.
 * compute() first calls init() to put the article fields back to their base values, then
 * overwrites every public static field with its scaled value. The episode fields are instead
 * derived from private final bases that never change. computeDimension truncates its result to an
 * int, while computeTextSize keeps the fraction. Anything reading these public fields sees
 * device-scaled values only after compute() has run.
 */
package com.zalrito.SYLATO_Phone.view.article;

import app.device.AppConfig;

/**
 * <pre>
 *     desc   : 屏幕适配，目前只用于文章页和文章评论相关
 * </pre>
 */

public class ArticleListScreenAdapterConstant {

    //基础分辨率
    private final static float STANDARD_EPISODE_ITEM_LINK_SIZE = 24;
    /**
     * These private bases feed only the episode fields. compute() reads them and never writes
     * them, so init() has nothing to restore for them.
     */
    private final static float STANDARD_EPISODE_ITEM_TITLE_SIZE = 39;
    private final static float STANDARD_EPISODE_TITLE_SIZE = 38;
    private final static float STANDARD_EPISODE_COMMENTS_NUM_SIZE = 16;
    private final static float STANDARD_EPISODE_ITEM_CONTENT_SIZE = 35 ;
    private final static float STANDARD_EPISODE_ITEM_FRAME_MARGIN = 20;
    private final static int STANDARD_EPISODE_ITEM_ELEMENTS_LR_PADDING = 30 ;
    private final static int STANDARD_EPISODE_TOP_BAR_HEIGHT = 108 ;
    private final static int STANDARD_EPISODE_ITEM_BAR_HEIGHT = 100 ;
    private final static int STANDARD_EPISODE_ITEM_TITLE_PADDING = 30;
    private final static int STANDARD_EPISODE_ITEM_ELEMENTS_TB_PADDING = 25;
    private final static int STANDARD_EPISODE_LOAD_MORE_SIZE = 30;


    /**
     * These have no initializer, so they hold 0 until compute() derives them from the STANDARD_
     * bases above.
     */
    public static float episode_item_link_size;
    public static float episode_item_title_size;
    public static float episode_title_size;
    public static float episode_comments_num_size;
    public static float episode_item_content_size;
    public static float episode_item_frame_margin;
    public static int   episode_item_elements_lr_padding;
    public static int   episode_top_bar_height;
    public static int   episode_item_bar_height;
    public static int   episode_item_title_padding;
    public static int   episode_item_elements_tb_padding;
    public static int   episode_load_more_size;
    //评论顶部位置
    public static int articleCommentItemHeadMarginTop = 20;
    //内容上边距
    public static int articleCommentItemContentMarginTop = 20;
    //内容左右
    public static int articleCommentItemContentMargintHead = 20;
    //评论标题上下边距
    public static int articleCommentTitleMargin = 20;
    //评论标题高度
    public static int articleCommentTitleHeight = 90;
    //评论标题字体大小
    public static float articleCommentTitleTextSize = 36;
    //评论 正文评论数字
    public static float articleCommentNumTextSize = 28;
    //评论作者字体大小
    public static float articleCommentItemAuthor = 26;
    //评论内容字体大小
    public static float articleCommentItemContent = 26;
    //评论时间字体大小
    public static float articleCommentItemTime = 24;
    //底部栏的高度
    public static int articleCommentBottomHeight = 90;
    //评论数 字体大小
    public static float articleCommentBottomTextSize = 28;
    //评论加载 loading 字体大小
    public static float articleCommentloadingTextSize = 28;
    //评论标题 按钮宽度
    public static int articleCommentTitileButtonWidth = 64;
    //评论头像 头像按钮
    public static int articleCommentItemAuthorImageWidth = 77;
    //标题字体大小 长文章
    public static float articleListItemTitleTexiSizeMin_long = 32;
    //标题字体大小 长文章
    public static float articleListTitleTextSizeMax_long = 36;
    //时间字体大小
    public static float articleListItemTimeTextSize = 20;
    //标题字体大小
    public static float articleListItemTitleTexiSizeMax = 60;
    //标题字体大小
    public static float articleListItemTitleTexiSizeMin = 30;
    //标题字体大小
    public static float articleListTitleTextSizeMax = 35;
    //标题字体大小 #10个字以下
    public static float articleListTitleLessTenScreen = 45;
    //文章列表 占位图底部补白
    public static int articleListImageItemPaddingBottom = 15;
    //底部页码 字体大小
    public static float articleListPageNumberTextSize = 20;
    //彩色背景标题 字体大小
    public static float articleListTitleColorBgTextSizeMax = 43;
    //彩色背景标题 最小字体
    public static float articleListTitleColorBgTextSizeMin = 36;
    //文章列表标题边距 相对于左右
    public static int articlelistTextPaddlrSize = 30;
    //驾车全文样式 标题居左字号
    public static float articlelistTextSizeForTemple1_full = 56;
    //驾车全文样式 分享字号
    public static float articlelistTextSizeForTemple1_sub = 50;
    //清华单图样式 标题居左字号
    public static float articlelistTextSizeForHalfTemple3 = 44;
    //传统全文样式 标题居左长标题字号
    public static float articlelistTextSizeForFullTemple4_length = 60;
    //全图样式 标题居左长标题字号
    public static float articlelistTextSizeForFullTemple5_length = 60;
    //文章为主字号
    public static float articleListTitleTextSizeImage = 38;
    //传统全文短标题字号
    public static float articlelistTextSizeForFullTemple6_length = 51;
    //传统单图长标题字号
    public static float articlelistTextSizeForHalfTemple4_length = 50;
    //文音乐全图长标题字号
    public static float articlelistTextSizeForHalfTemple5_length = 50;
    //文单图短标题字号
    public static float articlelistTextSizeForHalfTemple6_length = 47;

    /**
     * compute() passes these six through computeDimension, so after scaling they are whole numbers
     * with no offset; for example, 54 at scale 1.5 gives 81.0.
     */
    public static float articleListTitleTextSizeColorItemTemple1 = 54;
    public static float articleListTitleTextSizeColorItemTemple2 = 60;
    public static float articleListTitleTextSizeColorItemTemple3 = 60;
    public static float articleListTitleTextSizeColorItemTemple4 = 60;
    public static float articleListTitleTextSizeColorItemTemple5 = 60;
    public static float articleListTitleTextSizeColorItemTemple6 = 60;

    /**
     * Must run after AppConfig.scale and AppConfig.offset are set. It calls init() first
     * because every field below is scaled in place; without the reset a second call would
     * compound. With scale 1.5, the 20 margin becomes 30, and a repeat without init() would give
     * 45. Fields read before the first call hold their unscaled initial values.
     */
    public static void compute() {
            init();
            // This title size goes through computeDimension. It is truncated to a whole number and
            // gets no AppConfig.offset, unlike the computeTextSize fields.
            articleListTitleTextSizeImage = computeDimension(articleListTitleTextSizeImage);
            // Each field is scaled from the base value init() just restored, and no line reads a
            // different field, so reordering these assignments changes no result.
            articleCommentItemHeadMarginTop = computeDimension(articleCommentItemHeadMarginTop);
            articleCommentItemContentMarginTop = computeDimension(articleCommentItemContentMarginTop);
            articleCommentItemContentMargintHead = computeDimension(articleCommentItemContentMargintHead);
            articleCommentTitleMargin = computeDimension(articleCommentTitleMargin);
            articleCommentTitleHeight = computeDimension(articleCommentTitleHeight);
            // The offset is added once after multiplying, so it is not itself scaled: with scale
            // 1.5 and offset 2, 36 becomes 56.0.
            articleCommentTitleTextSize = computeTextSize(articleCommentTitleTextSize);
            articleCommentNumTextSize = computeTextSize(articleCommentNumTextSize);
            articleCommentItemAuthor = computeTextSize(articleCommentItemAuthor);
            articleCommentItemContent = computeTextSize(articleCommentItemContent);
            articleCommentItemTime = computeTextSize(articleCommentItemTime);
            articleCommentBottomHeight = computeDimension(articleCommentBottomHeight);
            articleCommentBottomTextSize = computeTextSize(articleCommentBottomTextSize);
            articleCommentloadingTextSize = computeTextSize(articleCommentloadingTextSize);
            articleCommentTitileButtonWidth = computeDimension(articleCommentTitileButtonWidth);
            // Truncation drops the fraction here: 77 at scale 1.5 is 115.5 and is stored as 115.
            articleCommentItemAuthorImageWidth = computeDimension(articleCommentItemAuthorImageWidth);

            articleListItemTitleTexiSizeMin_long = computeTextSize(articleListItemTitleTexiSizeMin_long);
            articleListTitleTextSizeMax_long = computeTextSize(articleListTitleTextSizeMax_long);
            articleListItemTimeTextSize = computeTextSize(articleListItemTimeTextSize);
            articleListItemTitleTexiSizeMax = computeTextSize(articleListItemTitleTexiSizeMax);
            articleListItemTitleTexiSizeMin = computeTextSize(articleListItemTitleTexiSizeMin);
            articleListTitleTextSizeMax = computeTextSize(articleListTitleTextSizeMax);
            articleListTitleLessTenScreen = computeTextSize(articleListTitleLessTenScreen);
            // This padding is an int and loses its fraction: 15 at scale 1.33 is 19.95 and becomes
            // 19.
            articleListImageItemPaddingBottom = computeDimension(articleListImageItemPaddingBottom);
            articleListPageNumberTextSize = computeTextSize(articleListPageNumberTextSize);
            articleListTitleColorBgTextSizeMax = computeTextSize(articleListTitleColorBgTextSizeMax);
            articlelistTextPaddlrSize = computeDimension(articlelistTextPaddlrSize);
            articleListTitleColorBgTextSizeMin = computeTextSize(articleListTitleColorBgTextSizeMin);


            // Episode values come from the final STANDARD_ bases rather than from the fields
            // themselves, so repeated calls give identical numbers without any reset.
            episode_item_title_padding = computeDimension(STANDARD_EPISODE_ITEM_TITLE_PADDING);
            episode_title_size = computeTextSize(STANDARD_EPISODE_TITLE_SIZE);
            episode_item_title_size = computeTextSize(STANDARD_EPISODE_ITEM_TITLE_SIZE);
            episode_item_elements_tb_padding = computeDimension(STANDARD_EPISODE_ITEM_ELEMENTS_TB_PADDING);
            episode_item_elements_lr_padding = computeDimension(STANDARD_EPISODE_ITEM_ELEMENTS_LR_PADDING);
            episode_item_content_size = computeTextSize(STANDARD_EPISODE_ITEM_CONTENT_SIZE);
            episode_item_link_size = computeTextSize(STANDARD_EPISODE_ITEM_LINK_SIZE);
            episode_comments_num_size = computeTextSize(STANDARD_EPISODE_COMMENTS_NUM_SIZE);
            // The field is a float but receives computeDimension's int, so 20 at scale 1.33 gives
            // 26.0 rather than 26.6.
            episode_item_frame_margin = computeDimension(STANDARD_EPISODE_ITEM_FRAME_MARGIN);
            episode_top_bar_height = computeDimension(STANDARD_EPISODE_TOP_BAR_HEIGHT);
            episode_item_bar_height = computeDimension(STANDARD_EPISODE_ITEM_BAR_HEIGHT);
            episode_load_more_size = computeDimension(STANDARD_EPISODE_LOAD_MORE_SIZE);
            // 各式字号适配
            articlelistTextSizeForTemple1_full = computeTextSize(articlelistTextSizeForTemple1_full);
            articlelistTextSizeForTemple1_sub = computeTextSize(articlelistTextSizeForTemple1_sub);
            articlelistTextSizeForHalfTemple3 = computeTextSize(articlelistTextSizeForHalfTemple3);
            // From this line on, the template title sizes use computeDimension, unlike the three
            // lines above: 60 at scale 1.33 gives 79.0 with no offset, where computeTextSize would
            // keep 79.8 and add AppConfig.offset.
            articlelistTextSizeForFullTemple4_length = computeDimension(articlelistTextSizeForFullTemple4_length);
            articlelistTextSizeForFullTemple5_length = computeDimension(articlelistTextSizeForFullTemple5_length);
            articlelistTextSizeForFullTemple6_length = computeDimension(articlelistTextSizeForFullTemple6_length);
            articlelistTextSizeForHalfTemple4_length = computeDimension(articlelistTextSizeForHalfTemple4_length);
            articlelistTextSizeForHalfTemple5_length = computeDimension(articlelistTextSizeForHalfTemple5_length);
            articlelistTextSizeForHalfTemple6_length = computeDimension(articlelistTextSizeForHalfTemple6_length);
            articleListTitleTextSizeColorItemTemple1 = computeDimension(articleListTitleTextSizeColorItemTemple1);
            articleListTitleTextSizeColorItemTemple2 = computeDimension(articleListTitleTextSizeColorItemTemple2);
            articleListTitleTextSizeColorItemTemple3 = computeDimension(articleListTitleTextSizeColorItemTemple3);
            articleListTitleTextSizeColorItemTemple4 = computeDimension(articleListTitleTextSizeColorItemTemple4);
            articleListTitleTextSizeColorItemTemple5 = computeDimension(articleListTitleTextSizeColorItemTemple5);
            articleListTitleTextSizeColorItemTemple6 = computeDimension(articleListTitleTextSizeColorItemTemple6);
    }

    /**
     * Restores to its base value every field that compute() scales in place. Each base appears
     * both in the field initializer and here, but compute() works only from this copy, so a base
     * changed in just one place gives different values before and after compute().
     */
    private static void init() {
        ArticleListScreenAdapterConstant.articleCommentItemHeadMarginTop = 20;
        ArticleListScreenAdapterConstant.articleCommentItemContentMarginTop = 20;
        ArticleListScreenAdapterConstant.articleCommentItemContentMargintHead = 20;
        ArticleListScreenAdapterConstant.articleCommentTitleMargin = 20;
        articleCommentTitleHeight = 90;
        articleCommentTitleTextSize = 36;
        articleCommentNumTextSize = 28;
        articleCommentItemAuthor = 26;
        articleCommentItemContent = 26;
        articleCommentItemTime = 24;
        articleCommentBottomHeight = 90;
        articleCommentBottomTextSize = 28;
        articleCommentloadingTextSize = 28;
        articleCommentTitileButtonWidth = 64;
        articleCommentItemAuthorImageWidth = 77;
        articleListItemTimeTextSize = 20;
        articleListItemTitleTexiSizeMax = 60;
        articleListItemTitleTexiSizeMin = 30;
        //标题字体大小
        articleListTitleTextSizeMax = 35;
        //标题字体大小 #10个字以下
        articleListTitleLessTenScreen = 45;
        //文章列表 占位图底部补白
        articleListImageItemPaddingBottom = 15;
        articleListPageNumberTextSize = 20;
        articlelistTextPaddlrSize = 30;
        articleListTitleColorBgTextSizeMax = 43;
        articleListTitleColorBgTextSizeMin = 36;
        articleListItemTitleTexiSizeMin_long = 32;
        articleListTitleTextSizeMax_long = 36;
        articleListTitleTextSizeImage = 38;
        articlelistTextSizeForTemple1_full = 56;
        articlelistTextSizeForTemple1_sub = 50;
        articlelistTextSizeForFullTemple4_length = 60;
        articlelistTextSizeForFullTemple5_length = 60;
        articlelistTextSizeForFullTemple6_length = 51;
        articlelistTextSizeForHalfTemple3 = 44;
        articlelistTextSizeForHalfTemple4_length = 50;
        articlelistTextSizeForHalfTemple5_length = 50;
        articlelistTextSizeForHalfTemple6_length = 47;

        articleListTitleTextSizeColorItemTemple1 = 54;
        articleListTitleTextSizeColorItemTemple2 = 60;
        articleListTitleTextSizeColorItemTemple3 = 60;
        articleListTitleTextSizeColorItemTemple4 = 60;
        articleListTitleTextSizeColorItemTemple5 = 60;
        articleListTitleTextSizeColorItemTemple6 = 60;
    }

    /**
     * The cast truncates toward zero, and callers store the int even when their target field is a
     * float.
     */
    private static int computeDimension(float size) {
        return (int)(size * AppConfig.scale );
    }

    /**
     * Multiplies by AppConfig.scale with neither truncation nor offset.
     */
    private static float computePercent(float percent) {
        return (percent * AppConfig.scale);
    }
    /**
     * The fraction is kept and the offset is added after the multiply: at scale 2 with offset 1,
     * 28 gives 57.0.
     */
    private static float computeTextSize(float textSize){
        return textSize * AppConfig.scale + AppConfig.offset;
    }
}
