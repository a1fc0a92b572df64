/*
 * Static facade over SettingsStore2 for reading and writing user preferences, plus theme checks
 * against AppThemeManager. init stores the context and store and copies ArticleScrollConfig's
 * enabled flag into enabled. Methods that take a Context fetch the store lazily when it is still
 * null, while isAdsEnabled, getPreferences, getOfflinePreferences, getTrafficPattern, getFontType,
 * putBoolean and isCompressEnabled use the static fields directly and so need init, or an earlier
 * Context method, to have set them.
 */
package app.executor;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.config.ArticleScrollConfig;
import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;

import app.util.NetworkUtils;

public class AppSettings {
    /**
     * Set only by init; isAdsEnabled hands it to NetworkUtils.
     */
    private static Context appContext;
    /**
     * Public and mutable; starts true and takes the scroll config's value during init.
     */
    public static boolean enabled = true;
    private static SettingsStore2 settings;

    public static void init(Context context) {
        settings = SettingsStore2.getInstance(context);
        appContext = context;
        ArticleScrollConfig config = ArticleScrollConfig.getInstance(context);
        enabled = config.isEnabled();
    }

    /**
     * Constant true, independent of anything stored.
     */
    public static boolean isDefaultEnabled() {
        return true;
    }

    /**
     * Reads the store's compress flag, the same value the no-context isCompressEnabled returns.
     */
    public static boolean isAutoPlayEnabled(@NonNull Context context) {
        // Lazy fetch so a call before init still works; each Context method repeats this guard.
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        return settings.isCompressEnabled();
    }

    public static boolean isQuitReadEnabled(@NonNull Context context) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        return settings.isQuitReadEnabled();
    }

    public static boolean isNightModel(@NonNull Context context) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        return settings.isNightModel();
    }

    public static boolean isPullDown(@NonNull Context context) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        return settings.isPullDown();
    }

    public static boolean isPushSound(@NonNull Context context) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        return settings.isPushSound();
    }

    public static boolean isSaveTrafficModel(@NonNull Context context) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        return settings.isSaveTrafficModel();
    }

    public static boolean isAdsEnabled() {
        // On a mobile network the result follows the non-wifi image download flag; on any other
        // network it is true. settings is read without the lazy fetch.
        if (NetworkUtils.isMobileNetwork(appContext)) {
            //noinspection ConstantConditions
            return settings.isNoneWifiDownloadImage();
        }
        return true;
    }

    public static boolean isPersonalizeMode(@NonNull Context context) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        // Until the store holds the personalize key, the mode is derived from LaunchPreferences:
        // on unless the user is merely browsing. Once the key exists, the stored value wins.
        if (!settings.containsKey(context.getString(cn.zalrito.future.R.string.setting_more_personalize_mode_pk))) {
            return !LaunchPreferences.getInstance(context).isMerelyBrowsing();
        } else {
            //noinspection ConstantConditions
            return settings.isMorePersonalizeMode();
        }
    }

    public static void setNightModel(@NonNull Context context, boolean value) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        settings.setNightModel(value);
    }

    public static void setPullDown(@NonNull Context context, boolean value) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        settings.setPullDown(value);
    }

    /**
     * Writes the same pull-down setting as setPullDown.
     */
    public static void setPullDownEnabled(@NonNull Context context, boolean value) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        settings.setPullDown(value);
    }

    public static void setSaveTrafficModel(@NonNull Context context, boolean value) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        settings.setSaveTrafficModel(value);
    }

    public static void setMorePersonalizeMode(@NonNull Context context, boolean value) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        settings.saveMorePersonalizeMode(value);
    }

    public static void setPushSound(@NonNull Context context, boolean value) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        settings.setPushSound(value);
    }

    /**
     * True when images are fetched over Wi-Fi only, that is when the store's non-wifi image
     * download flag is off.
     */
    public static boolean isWifiOnlyImages(@NonNull Context context) {
        if (settings == null) {
            settings = SettingsStore2.getInstance(context);
        }
        return !settings.isNoneWifiDownloadImage();
    }

    public static boolean isMobileNetworkLoadAllowed(@NonNull Context context) {
        // True exactly when the non-wifi image download flag is on, by negating isWifiOnlyImages.
        return !isWifiOnlyImages(context);
    }

    public static boolean isBlueThemeEnabled(@NonNull Context context) {
        // The result depends only on AppThemeManager.currentTheme, not on the context.
        return AppThemeManager.currentTheme == PersonalThemeColor.isBlue;
    }

    public static boolean isRedThemeEnabled(@NonNull Context context) {
        return AppThemeManager.currentTheme == PersonalThemeColor.isRed;
    }

    /**
     * The white theme's bar is light, so its send button text is black.
     */
    public static boolean useBlackSendColor(@NonNull Context context) {
        return AppThemeManager.currentTheme == PersonalThemeColor.isWhite;
    }

    /**
     * The store's root preferences. The no-context methods below need init to have run.
     */
    public static SharedPreferences getPreferences() {
        // Dereferences settings directly, so before init or any Context method has run it throws
        // NullPointerException.
        return settings.getRootPreferences();
    }

    /**
     * The store's separate "SUB_SETTING" file, where the offline options live.
     */
    public static SharedPreferences getOfflinePreferences() {
        return settings.getSubSettings();
    }

    /**
     * Same precondition as getPreferences.
     */
    public static int getTrafficPattern() {
        return settings.getTrafficPattern();
    }

    public static String getFontType() {
        return settings.getNewFont();
    }

    public static boolean putBoolean(String key, boolean value) {
        // Returns the store's result for the write.
        return settings.saveBooleanByKey(key, value);
    }

    public static boolean isCompressEnabled() {
        return settings.isCompressEnabled();
    }
}
