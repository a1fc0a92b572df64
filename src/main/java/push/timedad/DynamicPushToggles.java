/*
 * Keeps per-key on/off push toggles as a process-wide singleton, storing each under a prefixed key
 * in a named multi-process preferences file and in SettingsStore. isEnabled and hasKey consult
 * both stores. setEnabled writes through SettingsStore and clears the cached answer that
 * isCloseAll derives from all SettingsStore entries. migrate moves a toggle out of AppSettings
 * into this store, and hasTransferred and shouldTransfer read and set the AppSettings flag
 * recording that the move was done.
 */
package push.timedad;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppSettings;
import app.config.SettingsStore;
import app.device.PrefsCache;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;

import java.util.ArrayList;
import java.util.Map;

public final class DynamicPushToggles {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DynamicPushToggles instance;
    /**
     * Static and shared across callers; null means not yet computed. Within this class only
     * setEnabled resets it.
     */
    private static Boolean cachedCloseAll;
    private final SharedPreferences prefs;
    private final boolean defaultValue;
    private Context appContext;
    private final ArrayList<Object> listeners = new ArrayList<>();

    public static DynamicPushToggles getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicPushToggles.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances; the first caller's context is the one used.
                if (instance == null) {
                    instance = new DynamicPushToggles(context);
                }
            }
        }
        return instance;
    }

    private DynamicPushToggles(Context context) {
        prefs = PrefsCache.openPreferences(context, "com.zalrito.DynamicPushToggleBuilder", Context.MODE_MULTI_PROCESS);
        appContext = context.getApplicationContext();
        // Keys never stored default to the negation of this flag, so when isMerelyBrowsing is
        // true, unset toggles read as false.
        defaultValue = LaunchPreferences.getInstance(context)
                .isMerelyBrowsing();
    }

    public boolean isEnabled(String key) {
        SharedPreferences sharedPreferences = PrefsCache.openPreferences(appContext, "com.zalrito.DynamicPushToggleBuilder", Context.MODE_MULTI_PROCESS);
        // The preferences value, or !defaultValue when the key is absent, is passed as the default
        // to SettingsStore.readBoolean, whose result is what isEnabled returns.
        boolean booleanValue = sharedPreferences.getBoolean(prefKey(key), !defaultValue);
        return SettingsStore.readBoolean(appContext, prefKey(key), booleanValue, "com.zalrito.DynamicPushToggleBuilder");
    }

    public boolean hasKey(String key) {
        if (prefs.contains(prefKey(key))) {
            return true;
        }
        // The key counts as present if either the preferences file or SettingsStore has it.
        return SettingsStore.containsKey(appContext, prefKey(key), "com.zalrito.DynamicPushToggleBuilder");
    }

    /**
     * 返回 Toggle switch 是否从老配置中转移过来了
     *
     * @param context Context
     * @return 是否转移
     */
    public boolean hasTransferred(Context context) {
        return AppSettings.getInstance(context).getBooleanWithDefault("hasTransfer", false);
    }

    public boolean isCloseAll(Context context) {
        Map<String, ?> translated;
        if (cachedCloseAll != null) {
            return cachedCloseAll;
        }
        translated = SettingsStore.getAllEntries(appContext, "com.zalrito.DynamicPushToggleBuilder");
        // No entries means nothing has been switched off, so the answer is false and is cached.
        if (translated == null || translated.isEmpty()) {
            cachedCloseAll = false;
            return false;
        }

        boolean anyTrue = false;
        // Each value is turned into text and parsed, so only text equal to "true" in any letter
        // case counts as on, and one such entry makes the answer false. For example, entries {a:
        // false, b: true} give false, and {a: false} gives true.
        for (String key : translated.keySet()) {
            String value = "" + translated.get(key);
            boolean booleanValue = Boolean.parseBoolean(value);
            if (booleanValue) {
                anyTrue = true;
                break;
            }
        }
        cachedCloseAll = !anyTrue;
        new StringBuilder().append("isCloseAll  -> ").append(cachedCloseAll);
        if (cachedCloseAll == null)
            return false;
        return cachedCloseAll;
    }

    public boolean setEnabled(String key, boolean value) {
        boolean success = SettingsStore.writeBoolean(appContext, prefKey(key), value, "com.zalrito.DynamicPushToggleBuilder");
        // clear cache
        cachedCloseAll = null;
        return success;
    }

    /**
     * 设置已经转移过的标志位
     *
     * @return 返回写入是否成功
     */
    public boolean shouldTransfer(Context context) {
        return AppSettings.getInstance(context).setBooleanValue("hasTransfer", true);
    }

    public void migrate(String key, AppSettings settings) {
        String fullKey = prefKey(key);
        // Only a key present in AppSettings is moved. Its value is written here, which also clears
        // the isCloseAll cache, and the key is then removed from AppSettings, so repeating the
        // call does nothing for that key.
        if (settings.containsKey(fullKey)) {
            boolean enabled = settings.getBooleanWithDefault(fullKey, true);
            setEnabled(key, enabled);
            settings.removePref(fullKey);
        }
    }

    private String prefKey(String key) {
        // For example, key "news" becomes "DynamicPushToggleBuilder-news". The same full key is
        // used in both stores and in AppSettings during migrate.
        return "DynamicPushToggleBuilder" + "-" + key;
    }
}
