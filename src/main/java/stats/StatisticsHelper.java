/*
 * Forwards an event name to StatsManager, logging it under the "Discover" category.
 */
package stats;

import android.content.Context;

import androidx.annotation.NonNull;

import app.analytics.StatsManager;

public class StatisticsHelper {

    public static void sendBaiduEvent(@NonNull Context context,String value) {
        new StringBuilder().append("onBaiDuStatistics:").append(value);
        StatsManager.getInstance().logEvent(context, value,"Discover");
    }
}
