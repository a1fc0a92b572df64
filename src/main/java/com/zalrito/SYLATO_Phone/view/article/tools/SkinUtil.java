/*
 * Resolves the colors and drawable ids for article screens once, from the night-mode setting read
 * at construction. Colors are stored as resolved ARGB ints. featureItemSelector, columnHLineId,
 * columnVLineId and abstractSubtitleBackground hold drawable resource ids for the caller to load.
 * Fields are set only in the constructor, so picking up a later mode switch takes a new instance.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import cn.zalrito.future.R;

import app.executor.AppSettings;

/**
 * 皮肤管理类
 */

public class SkinUtil {
    //分割线
    public int dividerColor ;

    //背景
    public int menuBg;
    public int rootBg;
    public int lineColor;

    //正文标题
    public int titleTextColor = Color.BLACK;

    //正文字体颜色
    public int itemTextColor = Color.BLACK;
    /**
     * Both constructor branches overwrite these initial values, so callers never see them.
     */
    public int topbarTextColor = Color.WHITE;

    //列表item时间字体颜色
    public int itemTimeFromColor = Color.rgb(130, 130, 130);

    //阅读过的列表item字体颜色
    public int itemReadedTextColor = Color.BLACK;

    //feature
    public int featureItemSelector;
    /**
     * Drawable resource ids, not colors.
     */
    public int columnHLineId;
    public int columnVLineId;
    public int abstractSubtitleBackground; //专题简介背景

    public SkinUtil(Context context) {
        final Resources resources = context.getResources();
        if(AppSettings.isNightModel(context)){
            //夜间模式
            menuBg = resources.getColor(R.color.article_menu_bg_night);
            rootBg = resources.getColor(R.color.article_item_bg_night);
            lineColor= resources.getColor(R.color.article_content_menuline_color_night);
            dividerColor = resources.getColor(R.color.sylato_list_divider_color_night);

            // At night the top bar text uses the same color as item titles; by day it uses its own
            // resource.
            topbarTextColor =  itemTextColor = resources.getColor(R.color.article_item_title_night);
            itemTimeFromColor = resources.getColor(R.color.article_item_time_night);
            itemReadedTextColor =  resources.getColor(R.color.article_item_title_readed_night);

            //feature
            featureItemSelector = R.drawable.selector_weibo_item_night;
            columnHLineId = R.drawable.feature_column_h_line_night;
            columnVLineId = R.drawable.feature_column_v_line_night;
            abstractSubtitleBackground =  R.drawable.feature_subtitle_shape_night;
        }else{
            //日间模式
            dividerColor = resources.getColor(R.color.sylato_list_divider_color);
            // By day the menu background is a transparent color resource.
            menuBg = resources.getColor(R.color.transparent);
            rootBg = resources.getColor(R.color.article_item_bg);
            lineColor= resources.getColor(R.color.article_content_menuline_color);

            itemTextColor =  resources.getColor(R.color.article_item_title);
            topbarTextColor =  resources.getColor(R.color.article_picitem_title);
            itemTimeFromColor = resources.getColor(R.color.article_item_time);
            itemReadedTextColor =  resources.getColor(R.color.article_item_title_readed);

            //feature
            featureItemSelector = R.drawable.selector_weibo_item;
            columnHLineId = R.drawable.feature_column_h_line;
            columnVLineId = R.drawable.feature_column_v_line;
            abstractSubtitleBackground =  R.drawable.feature_subtitle_shape;
        }
        // The title color follows the item text color chosen above, in both modes.
        titleTextColor = itemTextColor;
    }


}
