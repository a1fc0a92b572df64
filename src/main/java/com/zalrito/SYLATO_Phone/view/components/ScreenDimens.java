/*
 * Holds shared static layout sizes that applyDensityScale rescales from fixed defaults by
 * AppConfig.scale, with AppConfig.offset added to the text size only.
 */
package com.zalrito.SYLATO_Phone.view.components;

import app.device.AppConfig;

public class ScreenDimens {
    public static int baseSpacing = 45;
    public static int smallSpacing = 20;
    public static int maxWidth = 400;
    public static float textSize = 25;
    public static int maxHeight = 100;

    public static void applyDensityScale() {
        // Resetting first keeps repeated calls from compounding: with scale 2, baseSpacing becomes
        // 90 on every call, not 180 on the second.
        resetDefaults();
        textSize = scaleFloat(textSize);
        baseSpacing = scaleInt(baseSpacing);
        smallSpacing = scaleInt(smallSpacing);
        maxWidth = scaleInt(maxWidth);
        maxHeight = scaleInt(maxHeight);
    }

    public static void resetDefaults() {
        baseSpacing = 45;
        smallSpacing = 20;
        maxWidth = 400;
        textSize = 25;
        maxHeight = 100;
    }

    private static int scaleInt(int value) {
        // The cast truncates, so 45 at scale 1.5 gives 67.
        return (int) (value * AppConfig.scale);
    }

    private static float scaleFloat(float value) {
        return value * AppConfig.scale + AppConfig.offset;
    }
}
