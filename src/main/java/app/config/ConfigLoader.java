package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.device.PrefsCache;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.appresult.PersonalTabsResult;

/**
 * Cached configuration from the server, kept as JSON in the "config_cache" preferences: at present
 * the personal page's tabs, valid for a day after they were fetched. parse() reads the cache into
 * memory at launch.
 */
public class ConfigLoader {

    private static final String PREFS_NAME = "config_cache";
    private static final String KEY_TABS = "personal_tabs";
    private static final String KEY_TABS_EXPIRE = "personal_tabs_expire";
    private static final long TABS_VALID_MILLIS = 24L * 60 * 60 * 1000;

    private static volatile ConfigLoader instance;

    private final SharedPreferences prefs;
    private volatile PersonalTabsResult tabs;

    private ConfigLoader(Context context) {
        prefs = PrefsCache.getPreferences(context, PREFS_NAME);
    }

    public static ConfigLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void parse() {
        String json = prefs.getString(KEY_TABS, null);
        if (!TextUtils.isEmpty(json)) {
            PersonalTabsResult parsed = BasicProObject.convertFromJson(new PersonalTabsResult(), json);
            if (PersonalTabsResult.isNormal(parsed)) {
                tabs = parsed;
            }
        }
    }

    /**
     * Null when nothing usable is cached.
     */
    public PersonalTabsResult getCachedTabs() {
        if (tabs == null) {
            parse();
        }
        return tabs;
    }

    public void saveTabs(PersonalTabsResult result) {
        if (result == null) {
            return;
        }
        tabs = result;
        prefs.edit().putString(KEY_TABS, result.toJson())
                .putLong(KEY_TABS_EXPIRE, System.currentTimeMillis() + TABS_VALID_MILLIS).apply();
    }

    /**
     * Epoch milliseconds after which the cached tabs should be fetched again; 0 when none are cached.
     */
    public long getExpireTime() {
        return prefs.getLong(KEY_TABS_EXPIRE, 0L);
    }

    public void clear() {
        tabs = null;
        prefs.edit().clear().apply();
    }
}
