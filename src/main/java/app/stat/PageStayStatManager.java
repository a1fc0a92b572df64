/*
 * Measures one continuous stay on a page between start and stop. If the stay lasts at least one
 * second, it is reported from a shared thread pool to the stay-stat URL in the common API result.
 * A repeated start keeps the first start time, and stop without start does nothing.
 */
package app.stat;

import android.content.Context;

import app.executor.ThreadPoolManager;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

public class PageStayStatManager {
    final String tag = "AppStatManager";

    final int stateRunning = 1;

    final int stateStopped = 0;

    int state;

    Context context;

    long startTime;

    final long oneDayMillis = 24 * 60 * 60 * 1000;

    public PageStayStatManager(Context ctx){
        context = ctx;
        state = stateStopped;
    }

    public void start() {
        // A second start while running keeps the original startTime.
        if (state == stateStopped) {
            state = stateRunning;
            startTime = System.currentTimeMillis();
        }
    }

    public void stop() {
        if (state == stateRunning) {
            long endTime = System.currentTimeMillis();
            long stayMillis = endTime - startTime;
            // The state is reset after reporting, so the next start() begins a new measurement.
            reportStay(stayMillis);
            state = stateStopped;
        }
    }

    protected void reportStay(final long stayMillis) {
        // Stays under 1000 ms send nothing. Otherwise the seconds are rounded, e.g. 2600 ms
        // becomes 3.
        if (stayMillis >= 1000) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    float timeInSeconds = stayMillis / 1000f;
                    int roundedTimeInSeconds = Math.round(timeInSeconds);

                    long millis = System.currentTimeMillis();
                    double seconds = millis / 1000d;
                    // The rounded epoch seconds are cast to int here, unlike the block-stay
                    // report, which sends a long.
                    int endTimeInSec = (int) Math.round(seconds);

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("stay_interval", roundedTimeInSeconds + "");
                    params.put("end_time", endTimeInSec + "");

                    AppCommonApiResult commonApi = SnsApi.getInstance().getCommonApi();
                    if(commonApi == null || !AppBasicProResult.isNormal(commonApi)) {
                        return;
                    }
                    if(commonApi.getInfo() == null) {
                        return;
                    }
                    // Uses the page-level stay URL, not the block-stay URL that ChannelStatManager
                    // reads.
                    String statStayUrl = commonApi.getInfo().getStat_stay_url();
                    new StatSubmitter().submit(statStayUrl, params);
                }
            });
        }
    }
}
