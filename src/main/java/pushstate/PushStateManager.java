package pushstate;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * Push-related app state, in the "push_state" preferences: whether the app is in the background
 * (pushes are then shown as notifications), and a pending "turn pushes off" that the next
 * screen applies.
 */
public class PushStateManager {

    private static volatile PushStateManager instance;

    private final SharedPreferences prefs;

    private PushStateManager(Context context) {
        prefs = PrefsCache.getPreferences(context, "push_state");
    }

    public static PushStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushStateManager.class) {
                if (instance == null) {
                    instance = new PushStateManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isUnsubscribePending() {
        return prefs.getBoolean("unsubscribe_pending", false);
    }

    public void clearUnsubscribePending() {
        prefs.edit().remove("unsubscribe_pending").apply();
    }

    public void setInBackground(boolean inBackground) {
        prefs.edit().putBoolean("in_background", inBackground).apply();
    }
}
