package stats;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.analytics.StatsManager;

/**
 * Sends a named user action to the analytics (the event name is its own label). An empty name
 * sends nothing.
 */
public class EventTracker {

    public static void reportEvent(@NonNull Context context, String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        StatsManager.getInstance().logEvent(context, eventName, eventName);
    }
}
