/*
 * Stores the debug screen's developer switches as boolean keys in the "debug_settings"
 * preferences, each with an is/set pair over one key. One instance per process is built lazily
 * from the application context. Every switch reads false until its setter runs, and setters save
 * with apply(), so a new value is seen in memory at once and reaches disk later.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * The developer switches of the debug settings screen, kept in the "debug_settings" preferences.
 * AppConfigLoader copies the ones that steer the app into AppConfig.
 */
public class SettingsModel {

    private static volatile SettingsModel instance;

    private final SharedPreferences prefs;

    private SettingsModel(Context context) {
        prefs = PrefsCache.getPreferences(context, "debug_settings");
    }

    /**
     * Double-checked locking on the class: the volatile instance lets callers skip the lock once
     * it is set, and only the first caller's context is used, reduced to its application context
     * so no screen is held after it closes.
     */
    public static SettingsModel getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsModel.class) {
                if (instance == null) {
                    instance = new SettingsModel(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reading never writes, so an unset key and a stored false look the same to callers.
     */
    public boolean isColdBootTest() {
        return prefs.getBoolean("cold_boot_test", false);
    }

    /**
     * Each setter opens its own editor, so changing several switches makes one apply per switch
     * rather than one batch.
     */
    public void setColdBootTest(boolean value) {
        prefs.edit().putBoolean("cold_boot_test", value).apply();
    }

    public boolean isCoverTest() {
        return prefs.getBoolean("cover_test", false);
    }

    public void setCoverTest(boolean value) {
        prefs.edit().putBoolean("cover_test", value).apply();
    }

    public boolean isEditArticle() {
        return prefs.getBoolean("edit_article", false);
    }

    public void setEditArticle(boolean value) {
        prefs.edit().putBoolean("edit_article", value).apply();
    }

    public boolean isFaceRecognition() {
        return prefs.getBoolean("face_recognition", false);
    }

    public void setFaceRecognition(boolean value) {
        prefs.edit().putBoolean("face_recognition", value).apply();
    }

    public boolean isMessageInterval() {
        return prefs.getBoolean("message_interval", false);
    }

    public void setMessageInterval(boolean value) {
        prefs.edit().putBoolean("message_interval", value).apply();
    }

    public boolean isNoWifi() {
        return prefs.getBoolean("no_wifi", false);
    }

    public void setNoWifi(boolean value) {
        prefs.edit().putBoolean("no_wifi", value).apply();
    }

    public boolean isShowPush() {
        return prefs.getBoolean("show_push", false);
    }

    public void setShowPush(boolean value) {
        prefs.edit().putBoolean("show_push", value).apply();
    }

    public boolean isTestUser() {
        return prefs.getBoolean("test_user", false);
    }

    public void setTestUser(boolean value) {
        prefs.edit().putBoolean("test_user", value).apply();
    }

    /**
     * The three keys ending in "_temp" are stored like any other switch; the suffix means nothing
     * to this class.
     */
    public boolean isUseCitySelectorTemp() {
        return prefs.getBoolean("use_city_selector_temp", false);
    }

    public void setUseCitySelectorTemp(boolean value) {
        prefs.edit().putBoolean("use_city_selector_temp", value).apply();
    }

    public boolean isUseIpConnect() {
        return prefs.getBoolean("use_ip_connect", false);
    }

    public void setUseIpConnect(boolean value) {
        prefs.edit().putBoolean("use_ip_connect", value).apply();
    }

    public boolean isUseSelectContentTemp() {
        return prefs.getBoolean("use_select_content_temp", false);
    }

    public void setUseSelectContentTemp(boolean value) {
        prefs.edit().putBoolean("use_select_content_temp", value).apply();
    }

    public boolean isUseSelectListTemp() {
        return prefs.getBoolean("use_select_list_temp", false);
    }

    public void setUseSelectListTemp(boolean value) {
        prefs.edit().putBoolean("use_select_list_temp", value).apply();
    }

    public boolean isUseServicesCache() {
        return prefs.getBoolean("use_services_cache", false);
    }

    public void setUseServicesCache(boolean value) {
        prefs.edit().putBoolean("use_services_cache", value).apply();
    }

    /**
     * The method names and the key all read "user_test_appid"; renaming the key would make
     * existing files report false, since their stored value stays under the old key.
     */
    public boolean isUserTestAppid() {
        return prefs.getBoolean("user_test_appid", false);
    }

    public void setUserTestAppid(boolean value) {
        prefs.edit().putBoolean("user_test_appid", value).apply();
    }

    public boolean isWebviewNoCache() {
        return prefs.getBoolean("webview_no_cache", false);
    }

    /**
     * Like the others this key defaults to false, so a fresh install or a cleared "debug_settings"
     * file leaves every switch off.
     */
    public void setWebviewNoCache(boolean value) {
        prefs.edit().putBoolean("webview_no_cache", value).apply();
    }
}
