/*
 * Stores channel update time, channel version and two force flags in a dedicated SharedPreferences
 * file. checkForceReset combines the two flags with the app version name to decide whether a
 * forced reset should run and records that it did. Writes use apply, so they are queued
 * asynchronously.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.device.DeviceParams;
import app.device.PrefsCache;

/**
 * to record channel version
 */
public class ChannelUpdatePrefs {
    @NonNull
    private final SharedPreferences prefs;

    private static final String PREF_SP_NAME_KEY = "channel_update_sp_name";
    private static final String CHANNEL_UPDATE_TIME_NAME_KEY = "channel_update_time_key";
    private static final String CHANNEL_VERSION_NAME_KEY = "channel_version_key";

    private static final String RESET_FORCE_KEY = "reset_force_key";
    private static final String CHANNEL_IS_CURRENT_FORCE_KEY = "is_current_force_key";

    /**
     * Instances are made only through create; each wraps the preferences named
     * channel_update_sp_name.
     */
    private ChannelUpdatePrefs(Context context) {
        prefs = PrefsCache.getPreferences(context, PREF_SP_NAME_KEY);
    }

    @NonNull
    public static ChannelUpdatePrefs create(Context context) {
        return new ChannelUpdatePrefs(context);
    }

    public void setUpdateTime(long updateTime) {
        prefs.edit().putLong(CHANNEL_UPDATE_TIME_NAME_KEY, updateTime).apply();
    }

    public void setVersion(String version) {
        prefs.edit().putString(CHANNEL_VERSION_NAME_KEY, version).apply();
    }

    /**
     * 0 when no update time was ever saved.
     */
    public long getUpdateTime() {
        return prefs.getLong(CHANNEL_UPDATE_TIME_NAME_KEY, 0);
    }

    /**
     * Defaults to "1" when no version was saved.
     */
    public String getVersion() {
        return prefs.getString(CHANNEL_VERSION_NAME_KEY, "1");
    }

    /**
     * @return 是否进行了force
     */
    public boolean checkForceReset() {
        // Returns false at once unless setCurrentForce(true) was stored. With current force on and
        // the reset flag off, the reset flag is set and true is returned. With both on, it returns
        // false only when the version name is empty; a non-empty version name makes it return true
        // again on every call.
        if(!isCurrentForce()) {
            return false;
        }

        if (isResetForce() && TextUtils.isEmpty(DeviceParams.getInstance().versionName)) {
            return false;
        }

        setResetForce(true);
        return true;
    }

    private boolean isResetForce() {
        return this.prefs.getBoolean(RESET_FORCE_KEY, false);
    }

    private boolean isCurrentForce() {
        return this.prefs.getBoolean(CHANNEL_IS_CURRENT_FORCE_KEY, false);
    }

    private void setResetForce(boolean force) {
        this.prefs.edit().putBoolean(RESET_FORCE_KEY, force).apply();
    }

    public void setCurrentForce(boolean currentForce) {
        this.prefs.edit().putBoolean(CHANNEL_IS_CURRENT_FORCE_KEY, currentForce).apply();
    }
}
