package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;

import cn.zalrito.future.R;

import skin.ColorUtils2;

/**
 * Background of the home screen while its channels are edited, in the current skin.
 */
public class BoxBackgroundStyle {
    public final int editBackground;

    public BoxBackgroundStyle(Context context) {
        editBackground = ColorUtils2.skinned(context, R.color.article_item_bg);
    }
}
