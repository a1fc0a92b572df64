package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * The login session's own values: the auth token that web pages may ask for, and the mark that a
 * login fetch is still due (run once, then cleared). Kept in the "login_session" preferences.
 */
public class LoginSession {

    private static final String PREFS_NAME = "login_session";
    private static final String KEY_AUTH_TOKEN = "authtoken";
    private static final String KEY_PENDING = "login_fetch_pending";

    private static volatile LoginSession instance;

    private final SharedPreferences prefs;

    private LoginSession(Context context) {
        prefs = PrefsCache.getPreferences(context, PREFS_NAME);
    }

    public static LoginSession getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginSession.class) {
                if (instance == null) {
                    instance = new LoginSession(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static LoginSession getSession(Context context) {
        return getInstance(context);
    }

    public String getAuthToken() {
        return prefs.getString(KEY_AUTH_TOKEN, null);
    }

    public boolean isPending() {
        return prefs.getBoolean(KEY_PENDING, false);
    }

    public boolean hasPendingSync() {
        return isPending();
    }

    public boolean isLoggedIn() {
        return isPending();
    }

    public void clearPending() {
        prefs.edit().remove(KEY_PENDING).apply();
    }

    public void clearPendingSync() {
        clearPending();
    }

    public void logout() {
        clearPending();
    }

    /**
     * Drops the token and the pending mark, as on logout.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
