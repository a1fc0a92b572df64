/*
 * Reads a fixed set of skin-dependent resource ids and colour values once, in the constructor,
 * into final public fields, so a feed item can take all its colours from one object made for a
 * Context; the values never change afterwards, so a skin switch needs a new instance.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;

import cn.zalrito.future.R;

import skin.ColorUtils2;

/**
 * Colours and backgrounds of personal-center feed items in the current day or night skin.
 */
public class PersonalCenterTheme {
    /** Resource ids. */
    public final int backgroundResId;
    public final int dottedLineDrawable;
    /** Colour values. */
    public final int dividerColor;
    public final int primaryTextColor;
    public final int subtitleColor;
    public final int subtextColor;
    public final int itemBackgroundColor;

    public PersonalCenterTheme(Context context) {
        // The first two fields keep what ColorUtils2.skinned gives for a resource id; the rest
        // keep colour values resolved by ColorUtils2.getColor.
        backgroundResId = ColorUtils2.skinned(context, R.color.article_item_bg);
        dottedLineDrawable = ColorUtils2.skinned(context, R.drawable.sns_dotted_line);
        dividerColor = ColorUtils2.getColor(context, R.color.sylato_list_divider_color);
        primaryTextColor = ColorUtils2.getColor(context, R.color.sylato_title_color);
        subtitleColor = ColorUtils2.getColor(context, R.color.sylato_subtitle_color);
        // subtextColor copies subtitleColor, so the two are always equal.
        subtextColor = subtitleColor;
        itemBackgroundColor = ColorUtils2.getColor(context, R.color.hot_topic_bg);
    }
}
