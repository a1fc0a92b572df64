/*
 * Keeps cover settings and per-ad counters in the SharedPreferences file "CoverSharePreferences",
 * obtained through PrefsCache. Each getInstance call builds a new wrapper, so all instances read
 * and write the same stored keys and the object holds nothing else. Getters fall back to fixed
 * defaults when a key is absent. Setters that take strings or ints drop empty, unparsable or
 * negative input and keep the previous value. Every write goes through apply(), which commits
 * asynchronously.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.IntRange;

import app.device.PrefsCache;

// CoverPreferences: stores cover settings (hot start flag and interval, refresh/pull intervals,
// anticipated next indexes, show sorts, last request time) and per-ad click/show counters.
public class CoverPreferences {
    private final SharedPreferences preferences;
    private static final String COVER_ANTICIPATED_NEXT_INDEX_KEY = "cover_anticipated_next_index_key";
    private static final String COVER_ANTICIPATED_PULL_NEXT_INDEX_KEY = "cover_anticipated_pull_next_index_key";
    private static final String COVER_SHOW_SORTS_KEY = "cover_show_sorts_key";
    private static final String COVER_AD_LIMIT_INFO = "cover_ad_limit_info";
    private static final String I_HOT_START_INTERVAL_KEY = "i_hot_start_interval_key";
    private static final String B_ALLOW_HOT_START_FLAG_KEY = "b_allow_hot_start_flag_key";
    private static final String APPOINTED_BACK_REFRESH_INTERVAL = "appointed_back_refresh_interval";
    private static final String APPOINTED_PULL_REQUEST_INTERVAL = "appointed_pull_request_interval";
    private static final String L_LAST_REQUEST_COVER_TIMESTAMP_KEY = "l_last_request_cover_timestamp_key";
    private static final String B_SHOULD_REQUEST_API_KEY = "b_should_request_api_key";

    private CoverPreferences(Context context) {
        this.preferences = PrefsCache.getPreferences(context, "CoverSharePreferences");
    }

    /**
     * Returns a new wrapper on each call rather than a singleton; only the preferences handle is
     * held, so instances are interchangeable.
     */
    public static CoverPreferences getInstance(Context context) {
        return new CoverPreferences(context);
    }

    public boolean isShouldRequestApiKey() {
        return this.preferences.getBoolean(B_SHOULD_REQUEST_API_KEY, false);
    }

    public void setShouldRequestApiKey(boolean isShouldRequestApiKey) {
        this.preferences.edit().putBoolean(B_SHOULD_REQUEST_API_KEY, isShouldRequestApiKey).apply();
    }

    public void clearAnticipatedPullNextIndex() {
        this.preferences.edit().remove(COVER_ANTICIPATED_PULL_NEXT_INDEX_KEY).apply();
    }

    public void clearAnticipatedNextIndex() {
        this.preferences.edit().remove(COVER_ANTICIPATED_NEXT_INDEX_KEY).apply();
    }

    public boolean isAllowHotStart() {
        return this.preferences.getBoolean(B_ALLOW_HOT_START_FLAG_KEY, false);
    }

    /**
     * Returns -1 when no index is stored, for example after clearAnticipatedPullNextIndex; the
     * setter is annotated for values from 0.
     */
    public int getAnticipatedPullNextIndex() {
        return this.preferences.getInt(COVER_ANTICIPATED_PULL_NEXT_INDEX_KEY, -1);
    }

    /**
     * Defaults to 1800 until setBackRefreshInterval stores a value.
     */
    public int getBackRefreshInterval() {
        return this.preferences.getInt(APPOINTED_BACK_REFRESH_INTERVAL, 1800);
    }

    /**
     * Returns -1 when nothing is stored or after clearAnticipatedNextIndex.
     */
    public int getAnticipatedNextIndex() {
        return this.preferences.getInt(COVER_ANTICIPATED_NEXT_INDEX_KEY, -1);
    }

    /**
     * Empty string when nothing has been stored.
     */
    public String getShowSorts() {
        return this.preferences.getString(COVER_SHOW_SORTS_KEY, "");
    }

    public int getHotStartInterval() {
        return this.preferences.getInt(I_HOT_START_INTERVAL_KEY, 1800);
    }

    /**
     * Returns 0 until recordLastRequestTime runs; stored values are wall-clock milliseconds from
     * System.currentTimeMillis.
     */
    public long getLastRequestTimestamp() {
        return this.preferences.getLong(L_LAST_REQUEST_COVER_TIMESTAMP_KEY, 0L);
    }

    public int getPullRequestInterval() {
        return this.preferences.getInt(APPOINTED_PULL_REQUEST_INTERVAL, 300);
    }

    public void setAnticipatedPullNextIndex(@IntRange(from = 0) int anticipatedNextIndex) {
        this.preferences.edit().putInt(COVER_ANTICIPATED_PULL_NEXT_INDEX_KEY, anticipatedNextIndex).apply();
    }

    public void setAnticipatedNextIndex(@IntRange(from = 0) int anticipatedNextIndex) {
        this.preferences.edit().putInt(COVER_ANTICIPATED_NEXT_INDEX_KEY, anticipatedNextIndex).apply();
    }

    public void setShowSorts(String showSorts) {
        this.preferences.edit().putString(COVER_SHOW_SORTS_KEY, showSorts).apply();
    }

    /**
     * Builds the per-ad show counter key, e.g. id "42" gives "cover_ad_limit_info:show:42";
     * String.format turns a null id into the text "null".
     */
    private static String showKey(String id) {
        Object[] args = new Object[]{COVER_AD_LIMIT_INFO, "show", id};
        return String.format("%s:%s:%s", args);
    }

    /**
     * Reads the current count (0 if absent) and stores count + 1, so the first call for an id
     * stores 1.
     */
    public void recordShow(String id) {
        String key = showKey(id);
        int showCount = this.getShowCount(id) + 1;
        this.preferences.edit().putInt(key, showCount).apply();
    }

    /**
     * Same layout as showKey with "click" in the middle, so an id's click and show counters never
     * share a key.
     */
    private static String clickKey(String id) {
        Object[] args = new Object[]{COVER_AD_LIMIT_INFO, "click", id};
        return String.format("%s:%s:%s", args);
    }

    public void recordClick(String id) {
        String key = clickKey(id);
        int clickCount = this.getClickCount(id) + 1;
        this.preferences.edit().putInt(key, clickCount).apply();
    }

    public int getClickCount(String id) {
        String key = clickKey(id);
        return this.preferences.getInt(key, 0);
    }

    public int getShowCount(String id) {
        String key = showKey(id);
        return this.preferences.getInt(key, 0);
    }

    /**
     * Null or empty input, and text Integer.parseInt rejects such as "abc", leave the stored
     * interval unchanged; "1200" stores 1200.
     */
    public void setHotStartInterval(String hotStartInterval) {
        if (TextUtils.isEmpty(hotStartInterval)) {
            return;
        }

        try {
            int interval = Integer.parseInt(hotStartInterval);
            this.preferences.edit().putInt(I_HOT_START_INTERVAL_KEY, interval).apply();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Case-insensitive "Y" stores true and any other non-empty text, e.g. "N", stores false; null
     * or empty leaves the flag as it was.
     */
    public void setAllowHotStartFlag(String allowHotStartFlag) {
        if (TextUtils.isEmpty(allowHotStartFlag)) {
            return;
        }
        this.preferences.edit().putBoolean(B_ALLOW_HOT_START_FLAG_KEY, "Y".equalsIgnoreCase(allowHotStartFlag)).apply();
    }

    /**
     * Negative values are ignored and 0 is stored.
     */
    public void setBackRefreshInterval(int interval) {
        if (interval < 0) {
            return;
        }
        this.preferences.edit().putInt(APPOINTED_BACK_REFRESH_INTERVAL, interval).apply();
    }

    /**
     * Same rule as setBackRefreshInterval; reading back gives 300 while nothing is stored.
     */
    public void setPullRequestInterval(int interval) {
        if (interval < 0) {
            return;
        }
        this.preferences.edit().putInt(APPOINTED_PULL_REQUEST_INTERVAL, interval).apply();
    }

    public void recordLastRequestTime() {
        long currentTimestamp = System.currentTimeMillis();
        this.preferences.edit().putLong(L_LAST_REQUEST_COVER_TIMESTAMP_KEY, currentTimestamp).apply();
    }
}
