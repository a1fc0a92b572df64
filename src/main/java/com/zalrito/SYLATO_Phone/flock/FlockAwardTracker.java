/*
 * Reports a flock award event for one item in two ways: it logs the event under the "flock_award"
 * category through StatsManager, and it schedules an immediate statistics request to the stat
 * flock URL from the SNS common API, sending the event and item id as parameters.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.analytics.StatsManager;
import app.stat.StatisticsScheduler;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

public class FlockAwardTracker {
    @NonNull
    private String itemId;
    @NonNull
    private Context context;

    FlockAwardTracker(@NonNull Context context, @NonNull String itemId) {
        this.context = context;
        this.itemId = itemId;
    }

    public void trackEvent(String event) {
        String url = SnsApi.getInstance().getCommonApi().getInfo().getStat_flock_url();
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("item_pk", itemId);
        StatsManager.getInstance().logEvent(context, event, "flock_award");
        StatisticsScheduler.getInstance(context).scheduleImmediateWithParams(url, params);
    }
}
