package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * Stored reading settings of the article screens: swiping between articles, Wi-Fi auto download,
 * the app's enabled flag and the debug DSP type.
 */
public class ArticleScrollConfig {

    private static volatile ArticleScrollConfig instance;
    private final SharedPreferences prefs;

    private ArticleScrollConfig(Context context) {
        prefs = PrefsCache.getPreferences(context, "article_scroll_config");
    }

    public static ArticleScrollConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ArticleScrollConfig.class) {
                if (instance == null) {
                    instance = new ArticleScrollConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", true);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    /** Whether the reader swipes sideways to the next article (the "switch article" setting). */
    public boolean isSwitchArticleEnabled() {
        return prefs.getBoolean("switch_article", true);
    }

    public void setSwitchArticleEnabled(boolean enabled) {
        prefs.edit().putBoolean("switch_article", enabled).apply();
    }

    public boolean isScrollEnabled() {
        return isSwitchArticleEnabled();
    }

    /** Whether the pages beside the shown article load before they are swiped to. */
    public boolean isPreloadEnabled() {
        return prefs.getBoolean("preload", true);
    }

    public void setPreloadEnabled(boolean enabled) {
        prefs.edit().putBoolean("preload", enabled).apply();
    }

    public boolean isWifiAutoDownload() {
        return prefs.getBoolean("wifi_auto_download", false);
    }

    public void setWifiAutoDownload(boolean enabled) {
        prefs.edit().putBoolean("wifi_auto_download", enabled).apply();
    }

    /** Debug DSP type chosen in the settings; 0 when none. */
    public int getDspType() {
        return prefs.getInt("dsp_type", 0);
    }

    public void setDspType(int type) {
        prefs.edit().putInt("dsp_type", type).apply();
    }

    public int getDspTypeValue() {
        return getDspType();
    }

    /** The DSP test value sent to a dev server with the debug parameters. */
    public int getDspTest() {
        return getDspType();
    }
}
