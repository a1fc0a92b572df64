/*
 * Extends ThemeResourceHolder with colors and drawables for list items, choosing night or day
 * values once in the constructor from AppSettings.isNightModel. The fields are not updated
 * afterwards, so a theme change needs a new instance.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;

import app.executor.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;

/**
 * 程序中主题控制与对应的bean
 */
public class PersonalCenterStyle extends ThemeResourceHolder {
    /**
     * 子条目主内容字体的颜色
     */
    public int primaryTextColor;
    /**
     * 子条目背景的颜色
     */
    public int itemBackgroundColor;
    /**
     * 子条目下面的虚线的图片
     */
    public int dottedLineDrawable;
    /**
     * 子条目副内容字体的颜色
     */
    public int subtitleColor;
    /**
     * 子条目副标题字体的颜色
     */
    public int subtextColor;
    /**
     * 气泡的颜色
     */
    public int bubbleColor;
    /**
     * 消息通知的图标
     */
    public int informIconResId;
    /**
     * 阅读原文的图标
     */
    public int readOriginIconResId;
    /**
     * 消息中心的图标
     */
    public int commentIconResId;
    public PersonalCenterStyle(Context context) {
        super(context);
        if(AppSettings.isNightModel(context)) {
            // Both branches set the same nine fields, so no field is left at 0 in either mode.
            primaryTextColor = 0xff343434;
            itemBackgroundColor = 0xff1b1e1e;
            dottedLineDrawable = R.drawable.sns_dotted_line_night;
            subtitleColor = 0xff626262;
            subtextColor = 0xff626262;
            informIconResId = R.drawable.ic_mymessage_menu_inform_night;
            readOriginIconResId  = R.drawable.ic_mymessage_menu_read_origin_night;
            commentIconResId = R.drawable.ic_mymessage_menu_comment_night;
            // In night mode the bubble reuses the primary text color; the day branch gives it its
            // own value.
            bubbleColor = primaryTextColor;
        } else {
            primaryTextColor = 0xffbfbfbf;
            itemBackgroundColor = 0xfff2f2f2;
            dottedLineDrawable = R.drawable.sns_dotted_line;
            subtitleColor = 0xffababab;
            subtextColor = 0xff4a4a4a;
            bubbleColor = 0xff71b7ff;
            informIconResId = R.drawable.ic_mymessage_menu_inform;
            readOriginIconResId = R.drawable.ic_mymessage_menu_read_origin;
            commentIconResId = R.drawable.ic_mymessage_menu_comment;
        }

    }
}
