/*
 * Keeps per-item display counts in one named SharedPreferences file, opened through PrefsCache by
 * either constructor, and exposes plain typed reads and committed writes on the same file. Count
 * keys are built from a type and a flag, so getCount, setCount and increment with the same pair
 * always address the same entry.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

import java.util.Map;

/**
 * 显示次数计数器
 *
 */
@SuppressLint("CommitPrefEdits")
public class ShowCounter {

    private SharedPreferences prefs = null;

    public ShowCounter(Context context, String name) {
        prefs = PrefsCache.getPreferences(context, name);
    }

    private String buildCountKey(String type, String flag) {
        // The flag comes first: type "banner" with flag "home" gives the key "home_banner_show".
        return String.format("%s_%s_show", flag, type);
    }

    public boolean increment(String type, String flag) {
        // Reads, then writes, and returns the commit result; a pair never counted before reads 0
        // and is stored as 1.
        int count = getCount(type, flag) + 1;
        return setCount(type, flag, count);
    }

    public int getCount(String type, String flag) {
        String key = buildCountKey(type, flag);
        return prefs.getInt(key, 0);
    }

    public boolean setCount(String type, String flag, int count) {
        String key = buildCountKey(type, flag);
        return prefs.edit().putInt(key, count).commit();
    }

    public ShowCounter(Context context, String name, int mode) {
        // Passes the caller's mode to openPreferences; the two-argument constructor goes through
        // getPreferences instead.
        prefs = PrefsCache.openPreferences(context, name, mode);
    }

    public void commitEditor(SharedPreferences.Editor editor) {
        // The commit result is dropped, so the put*2 and remove2 methods cannot report a failed
        // write.
        editor.commit();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean2(String key, boolean value) {
        commitEditor(prefs.edit().putBoolean(key, value));
    }

    public void putInt2(String key, int value) {
        commitEditor(prefs.edit().putInt(key, value));
    }

    public void putLong2(String key, long value) {
        commitEditor(prefs.edit().putLong(key, value));
    }


    public void putString2(String key, String value) {
        commitEditor(prefs.edit().putString(key, value));
    }

    public void remove2(String key) {
        commitEditor(prefs.edit().remove(key));
    }


}
