/*
 * Resolves the comment screen's colors once, at construction, from either the night or the day
 * resource set according to AppSettings for the given Context; views read the public fields
 * directly.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.res.Resources;

import cn.zalrito.future.R;

import app.executor.AppSettings;

/**
 * 评论视图皮肤工具
 *
 */
public class CommentSkinUtil {

    public int toolBg;
    public int titleColor;
    public int contentColor;
    public int nameColor;
    public int timeColor;
    public int footBarColor;
    public int mainBg;
    public int mRefreshColor;

    /**
     * Colors are stored as resolved ints, so an instance keeps the palette of the mode active when
     * it was built; switching modes needs a new instance.
     */
    public CommentSkinUtil(Context cxt) {

        Resources resources = cxt.getResources();
        if (AppSettings.isNightModel(cxt)) { //夜间模式
            toolBg = resources.getColor(R.color.weibo_bg_night);
            titleColor = resources.getColor(R.color.weibo_title_night);
            // The footer bar color uses the same resource in both modes.
            footBarColor = resources.getColor(R.color.article_send_comment);
            contentColor = resources.getColor(R.color.weibo_content_night);
            nameColor = resources.getColor(R.color.weibo_name_night);
            // At night the refresh color reuses the name color resource; by day it uses the
            // secondary text color.
            mRefreshColor = resources.getColor(R.color.weibo_name_night);
            timeColor = resources.getColor(R.color.weibo_time_night);
            mainBg = resources.getColor(R.color.article_item_bg_night);
        } else {
            toolBg = resources.getColor(R.color.weibo_bg);
            titleColor = resources.getColor(R.color.weibo_title);
            footBarColor = resources.getColor(R.color.article_send_comment);
            contentColor = resources.getColor(R.color.weibo_content);
            nameColor = resources.getColor(R.color.weibo_name);
            mRefreshColor = resources.getColor(R.color.secondary_text);
            timeColor = resources.getColor(R.color.weibo_time);
            mainBg = resources.getColor(R.color.article_item_bg);
        }
    }

}
