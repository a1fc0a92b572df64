/*
 * Keeps two shared text sizes that applyScale recomputes from their defaults using the device
 * scale and offset.
 */
package share.menu;

import app.device.AppConfig;

public class ScaleUtil {

    public static float sizeLarge = 45;
    public static float sizeSmall = 20;

    public static void applyScale() {
        resetDefaults();
        sizeLarge = scaleValue(sizeLarge);
        sizeSmall = scaleValue(sizeSmall);
    }

    public static void resetDefaults() {
        sizeSmall = 20.0f;
        sizeLarge = 45.0f;
    }

    private static float scaleValue(float size) {
        // Example: a scale of 1.5 and an offset of 2 turn 20 into 32.
        return size * AppConfig.scale + AppConfig.offset;
    }
}
