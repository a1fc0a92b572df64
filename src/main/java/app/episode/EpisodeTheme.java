package app.episode;

import android.content.Context;

import app.executor.AppSettings;

import cn.zalrito.future.R;

/**
 * Resolves the episode screen's day or night palette into plain int fields once, picking the
 * branch from the night-mode setting at construction. getInstance caches one shared copy, so a
 * later change of mode is only picked up after clearInstance drops it and the next getInstance
 * builds a new one. Color fields hold resolved color values. defaultBoardImage, the two dash lines
 * and originLinkBackground hold drawable resource ids that callers must load.
 */
public class EpisodeTheme {
    /**
     * 阅读界面背景色
     */
    public int backgroundColor;

    /**
     * 顶部栏背景色
     */
    public int topBarBackgroundColor;

    /**
     * 标题颜色
     */
    public int titleColor;

    /**
     * 一级内容文字颜色
     */
    public int contentTextColor;

    /**
     * 二级内容文字颜色
     */
    public int secondaryContentTextColor;

    /**
     * item背景色
     */
    public int itemBackgroundColor;

    /**
     * 默认图
     */
    public int defaultBoardImage;

    /**
     * 时间文字颜色
     */
    public int timeTextColor;

    /**
     * 评论数文字颜色
     */
    public int commentNumTextColor;

    /**
     * 查看完整内容
     */
    public int showMoreLinkColor;

    /**
     * 查看原文
     */
    public int originLinkTextColor;

    /**
     * 横虚线
     */
    public int horizontalDashLine;

    /**
     * 竖虚线
     */
    public int verticalDashLine;

    /**
     * 查看原文背景样式
     */
    public int originLinkBackground;

    /**
     * 分割线颜色
     */
    public int dividerColor;

    /**
     * Shared by all callers and built from whichever Context first reaches getInstance.
     */
    private static EpisodeTheme instance;

    public EpisodeTheme(Context context) {
        // Night mode is checked only here, so the fields keep this mode for the object's whole
        // life.
        if(!AppSettings.isNightModel(context)) {
            backgroundColor = context.getResources().getColor(R.color.episode_bg);
            topBarBackgroundColor = context.getResources().getColor(R.color.episode_top_bar_bg);
            titleColor = context.getResources().getColor(R.color.episode_title);
            contentTextColor = context.getResources().getColor(R.color.episode_content_text);
            // Uses the same color resource as contentTextColor, so both text tiers look alike in
            // day mode.
            secondaryContentTextColor = context.getResources().getColor(R.color.episode_content_text);
            // The same drawable id is used in both modes.
            defaultBoardImage = R.drawable.sns_default_board_img;
            itemBackgroundColor = context.getResources().getColor(R.color.episode_item_bg);
            timeTextColor = context.getResources().getColor(R.color.episode_time_text);
            commentNumTextColor = context.getResources().getColor(R.color.episode_comment_num_text);
            showMoreLinkColor = context.getResources().getColor(R.color.episode_show_more_link);
            originLinkTextColor = context.getResources().getColor(R.color.episode_origin_link_text);
            // These are drawable resource ids, not colors.
            horizontalDashLine = R.drawable.dash_horizontal_line;
            verticalDashLine = R.drawable.dash_vertical_line;
            originLinkBackground = R.drawable.episode_origin_link_bg;
            dividerColor = context.getResources().getColor(R.color.episode_divider_color);
        } else {
            backgroundColor = context.getResources().getColor(R.color.episode_bg_night);
            topBarBackgroundColor = context.getResources().getColor(R.color.episode_top_bar_bg_night);
            titleColor = context.getResources().getColor(R.color.episode_title_night);
            contentTextColor = context.getResources().getColor(R.color.episode_content_text_night);
            // Night mode likewise uses one resource for both content text tiers.
            secondaryContentTextColor = context.getResources().getColor(R.color.episode_content_text_night);
            defaultBoardImage = R.drawable.sns_default_board_img;
            itemBackgroundColor = context.getResources().getColor(R.color.episode_item_bg_night);
            timeTextColor = context.getResources().getColor(R.color.episode_time_text_night);
            commentNumTextColor = context.getResources().getColor(R.color.episode_comment_num_text_night);
            showMoreLinkColor = context.getResources().getColor(R.color.episode_show_more_link_night);
            originLinkTextColor = context.getResources().getColor(R.color.episode_origin_link_text_night);
            horizontalDashLine = R.drawable.dash_horizontal_line_night;
            verticalDashLine = R.drawable.dash_vertical_line_night;
            originLinkBackground = R.drawable.episode_origin_link_bg_night;
            dividerColor = context.getResources().getColor(R.color.episode_divider_color_night);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized EpisodeTheme getInstance(Context context) {
        if(instance == null) {
            instance = new EpisodeTheme(context);
        }
        return instance;
    }

    public void clearInstance() {
        // Clears the static cache even though it is called on an instance; the next getInstance
        // reads the night-mode setting again.
        instance = null;
    }
}
