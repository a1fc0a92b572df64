/*
 * Resolves the picture news colors and the item background once, at construction, choosing night
 * or day resources from AppSettings. The values are fixed after that, so a mode change needs a new
 * instance. PicNewsAdapter reads only itemBackground.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.content.res.Resources;

import cn.zalrito.future.R;

import app.executor.AppSettings;

public class PicNewsTheme {
    int backgroundColor;
    int pressedColor;
    int tabPressedColor;
    int textColor;
    int titleColor;
    /**
     * Holds a drawable resource id rather than a resolved color, and is applied with
     * setBackgroundResource.
     */
    int itemBackground;
    public PicNewsTheme(Context mContext) {
        Resources res = mContext.getResources();
        // Both branches assign the same six fields, so nothing is left at its default in either
        // mode.
        if (AppSettings.isNightModel(mContext)) {
            backgroundColor = res.getColor(R.color.weibo_bg_night);
            titleColor = res.getColor(R.color.weibo_title_night);
            pressedColor = res.getColor(R.color.weibo_item_pressed_night);
            tabPressedColor = res.getColor(R.color.weibo_tabbar_pressed_night);
            itemBackground = R.drawable.selector_picnews_item_night;
            textColor = res.getColor(R.color.weibo_category_item_text_night);
        } else {
            backgroundColor = res.getColor(R.color.weibo_bg);
            titleColor = res.getColor(R.color.weibo_title);
            pressedColor = res.getColor(R.color.weibo_item_pressed);
            tabPressedColor = res.getColor(R.color.sylato_bottom_tab_pressed);
            itemBackground = R.drawable.selector_picnews_item;
            textColor = res.getColor(R.color.weibo_category_item_text);
        }
    }
}
