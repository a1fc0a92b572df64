/*
 * Sizes a view to an image's aspect ratio. The height comes from a dimension resource, and the
 * width is that height times the image's width-to-height ratio. Both values are written into the
 * view's existing layout params.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

public class CardImageSizer {
    public static void applySpecialIconSize(@NonNull Context context, @NonNull View target, int width, int height) {
        applySize(context, target, width, height, R.dimen.hot_daily_cardview_special_icon_height);
    }

    /**
     * Leaves the view untouched when no size can be computed. The target must already have layout
     * params, because they are changed in place before a layout pass is requested.
     */
    public static void applySize(@NonNull Context context, @NonNull View target, int width, int height, int dimenId) {
        Pair<Integer, Integer> size = calculateSize(context, width, height, dimenId);
        if (size == null) {
            return;
        }
        target.getLayoutParams().width = size.first;
        target.getLayoutParams().height = size.second;
        target.requestLayout();
    }

    public static Pair<Integer, Integer> calculateSize(@NonNull Context context, int width, int height, int dimenId) {
        if (height <= 0 || width <= 0) {
            return null;
        }
        // Example: a 300x200 image with a 40px base height gives a ratio of 1.5 and a width of 60.
        // The int cast truncates any fraction.
        float ratio = 1.0f * width / height * 1.0f;
        int baseHeight = context.getResources().getDimensionPixelOffset(dimenId);
        int targetWidth = (int) (baseHeight * ratio);
        new StringBuilder().append("tagImgWidthHeightRatio: ").append(ratio);
        new StringBuilder().append("tagImgWidth: ").append(width).append("  , tagImgHeight: ").append(height);
        new StringBuilder().append("tagViewWidth: ").append(targetWidth).append(" ,tagViewHeight: ").append(baseHeight);
        return new Pair<>(targetWidth, baseHeight);
    }
}
