/*
 * Static reads and writes on multi-process preference files, opened through PrefsCache with
 * MODE_MULTI_PROCESS on each call. The first four methods use "MultiProcessSP"; the rest take the
 * file name from the caller. Writes use commit(), so they block until saved and return whether the
 * save succeeded.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

import java.util.Map;

/**
 * Static key-value store shared by the app's processes. Values live in multi-process preference
 * files: "MultiProcessSP" unless the caller names another file.
 */
public class SettingsStore {

    private static final String DEFAULT_NAME = "MultiProcessSP";

    private static SharedPreferences open(Context context, String name) {
        return PrefsCache.openPreferences(context, name, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, String key, String defValue) {
        return open(context, DEFAULT_NAME).getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static boolean putString(Context context, String key, String value) {
        return open(context, DEFAULT_NAME).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return open(context, DEFAULT_NAME).getBoolean(key, defValue);
    }

    /**
     * commit() gives false when the write fails; removing a key that is absent still commits and
     * returns the outcome of that write.
     */
    public static boolean remove(Context context, String key) {
        return open(context, DEFAULT_NAME).edit().remove(key).commit();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue, String name) {
        return open(context, name).getBoolean(key, defValue);
    }

    public static boolean writeBoolean(Context context, String key, boolean value, String name) {
        return open(context, name).edit().putBoolean(key, value).commit();
    }

    /**
     * Tells a stored false apart from an absent key, which readBoolean with a default cannot do.
     */
    public static boolean containsKey(Context context, String key, String name) {
        return open(context, name).contains(key);
    }

    public static Map<String, ?> getAllEntries(Context context, String name) {
        return open(context, name).getAll();
    }
}
