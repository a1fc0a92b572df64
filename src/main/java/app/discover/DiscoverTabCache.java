/*
 * Persists discover-tab state in a named SharedPreferences file obtained through PrefsCache: a
 * growing list of recommended item pks stored as one JSON string, the category last-update time as
 * a string, and a first-visit flag. Every write goes through apply, so it returns before reaching
 * disk. Each instance reads straight from the preferences, so separate instances, including each
 * one made by getInstance, see the same stored values.
 */
package app.discover;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.device.PrefsCache;

import java.util.ArrayList;
import java.util.List;

public class DiscoverTabCache {

    private final SharedPreferences preferences;
    private static final String SP_NAME = "discover_tab_sp_name";
    private static final String KEY_DISCOVER_TAB_RECOMMEND_ITEM_PK = "discover_tab_recommend_item_pk";
    private static final String KEY_CATEGORY_LAST_UPDATE_TIME = "category_last_update_time";
    private static final String KEY_DISCOVER_TAB_FIRST = "discover_tab_first";

    private <T> List<T> parseList(String json) {
        List<T> list = new ArrayList<>();
        if (null == json) {
            return list;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<T>>(){}.getType());
    }

    /**
     * An empty list yields null rather than "[]", and putString with null removes the key, so an
     * empty list leaves no entry at all.
     */
    private String serializeList(List<String> list) {
        if (null == list || list.isEmpty()) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * Returns null, not an empty list, when the key is missing or holds an empty string; otherwise
     * the stored JSON array is parsed back into a list.
     */
    public List<String> getRecommendItemPks() {
        String recommendItemJson = preferences.getString(KEY_DISCOVER_TAB_RECOMMEND_ITEM_PK, "");
        if (TextUtils.isEmpty(recommendItemJson)) {
            return null;
        }
        return this.parseList(recommendItemJson);
    }

    /**
     * Appends to what is stored, keeping order and duplicates: stored ["a","b"] plus ["b","c"]
     * becomes ["a","b","b","c"]. When nothing is stored, pks is written as given.
     */
    public void addRecommendItemPks(List<String> pks) {
        List<String> recommendItemPks = this.getRecommendItemPks();
        if (null != recommendItemPks && !recommendItemPks.isEmpty()) {
            // The clear and the following put are separate edits applied in order, so the later
            // put is what remains.
            this.clearRecommendItemPks();
            ArrayList<String> temp = new ArrayList<>(recommendItemPks);
            temp.addAll(pks);
            preferences.edit().putString(KEY_DISCOVER_TAB_RECOMMEND_ITEM_PK, this.serializeList(temp)).apply();
        } else {
            preferences.edit().putString(KEY_DISCOVER_TAB_RECOMMEND_ITEM_PK, this.serializeList(pks)).apply();
        }
    }

    private void clearRecommendItemPks() {
        preferences.edit().putString(KEY_DISCOVER_TAB_RECOMMEND_ITEM_PK, this.serializeList(null)).apply();
    }

    public static DiscoverTabCache getInstance(@NonNull Context context) {
        return new DiscoverTabCache(context);
    }

    public DiscoverTabCache(@NonNull Context context) {
        preferences = PrefsCache.getPreferences(context, SP_NAME);
    }

    /**
     * Yields "0" until a time has been saved.
     */
    public String getCategoryLastUpdateTime() {
        return preferences.getString(KEY_CATEGORY_LAST_UPDATE_TIME, "0");
    }

    /**
     * Stays true until it is explicitly set to false.
     */
    public boolean isDiscoverTabFirst() {
        return preferences.getBoolean(KEY_DISCOVER_TAB_FIRST, true);
    }

    public void setCategoryLastUpdateTime(String updateTime) {
        preferences.edit().putString(KEY_CATEGORY_LAST_UPDATE_TIME, updateTime).apply();
    }

    public void setDiscoverTabFirst(boolean discoverTabFirst) {
        preferences.edit().putBoolean(KEY_DISCOVER_TAB_FIRST, discoverTabFirst).apply();
    }
}
