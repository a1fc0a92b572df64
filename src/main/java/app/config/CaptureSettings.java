package app.config;

import android.content.Context;

/**
 * Settings of shared screenshots. A screenshot gets the bottom mask (app logo strip) unless the
 * user switched it off; init reads the switch from the store.
 */
public class CaptureSettings {

    private static final String KEY_MASK_DISABLED = "capture_mask_disabled";

    private static volatile boolean maskDisabled = false;

    public static void init(Context context) {
        maskDisabled = SettingsStore2.getInstance(context).getBooleanByKey(KEY_MASK_DISABLED);
    }

    public static boolean isMaskDisabled(Context context) {
        return maskDisabled;
    }
}
