/*
 * Keeps the chosen login type as one string in a dedicated preferences file, behind a lazily
 * created process-wide singleton. getLoginType returns an empty string until setLoginType has
 * stored a value.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.device.PermissionPrefs;
import app.device.PrefsCache;

/**
 * 保存登录方式
 */
public class LoginTypeStore {

    private final String loginTypeKey = "mobile_login_type_key";

    @NonNull
    private final SharedPreferences preferences;

    private volatile static LoginTypeStore instance;

    private LoginTypeStore(Context context) {
        preferences = PrefsCache.getPreferences(context, "MobileLoginTypeSharedPreferences");
    }

    /**
     * Double-checked locking on the volatile field, with the PermissionPrefs class as the lock;
     * only the first caller's context is used to open the preferences.
     */
    public static LoginTypeStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionPrefs.class) {
                if (instance == null) {
                    instance = new LoginTypeStore(context);
                }
            }
        }
        return instance;
    }

    public String getLoginType() {
        return preferences.getString(loginTypeKey, "");
    }

    public void setLoginType(String loginType) {
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // following getLoginType already sees the value.
        preferences.edit().putString(loginTypeKey, loginType).apply();
    }

}
