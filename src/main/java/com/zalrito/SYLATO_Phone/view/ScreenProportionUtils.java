/*
 * Derives the global AppConfig.scale from the screen size and sets AppConfig.offset when that
 * scale is small.
 */
package com.zalrito.SYLATO_Phone.view;

import app.device.AppConfig;

public class ScreenProportionUtils {

    public static void computeScreenProportion(int width, int height, float bottomBarOffSet) {
        if (width == 0 || height == 0) {
            return;
        }
        int current_width = Math.min(width, height);
        int current_height = Math.max(width, height);

        // The shorter side is always taken as the width, so orientation does not matter. Example
        // 1080 x 1920: proportion 0.5625, scale 1080 / 720 = 1.5, divided by 0.5625 / 0.5854 gives
        // about 1.56.
        float currentProportion = (current_width * 1.0f / current_height);

        // 以 720 宽的基准屏换算，并按宽高比与基准比例修正
        AppConfig.scale = current_width * 1.0f / 720.0f;
        AppConfig.scale = AppConfig.scale / (currentProportion / 0.58536583f);
        // Otherwise offset keeps whatever value it already had.
        if (AppConfig.scale < 0.65) {
            AppConfig.offset = 2.0f;
        }
    }

}
