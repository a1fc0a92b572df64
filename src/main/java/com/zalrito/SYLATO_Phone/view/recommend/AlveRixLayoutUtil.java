/*
 * Pixel helpers for the recommend list: a three-column width taken from the screen width minus
 * margins and dividers, and a ratio scale that truncates toward zero.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;

import cn.zalrito.future.R;

public class AlveRixLayoutUtil {
    public static int getColumnWidth(Context context) {
        if (context == null) {
            return 1;
        }
        // Example: 1080 px wide, 30 px margin and 15 px divider give (1080 - 60 - 30) / 3 = 330,
        // and integer division drops any remainder.
        return (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_title_margin) * 2 - context.getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_image_divier_width) * 2) / 3;
    }

    /**
     * 按比例缩放
     *
     * @param originDimen 被缩放的值
     * @param ratio       比例
     * @return 返回缩放后的像素
     */
    public static int scaleByRatio(int originDimen, float ratio) {
        // The cast truncates, so 101 at ratio 0.5 gives 50.
        return (int) (originDimen * ratio);
    }
}
