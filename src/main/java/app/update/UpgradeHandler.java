package app.update;

import app.config.ConfigLoader;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

/**
 * Runs once on the first launch after the app was upgraded.
 */
public final class UpgradeHandler {

    private UpgradeHandler() {
    }

    /**
     * Server configuration cached by the previous version is dropped, so the new version fetches
     * its own.
     */
    public static void onUpgrade() {
        ConfigLoader.getInstance(SYLATOApplication.getInstance()).clear();
    }
}
