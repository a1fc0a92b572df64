/*
 * A Runnable that makes one stat request. When it runs, it takes fresh base params, overlays the
 * caller's params so the caller's values win on equal keys, adds a fixed flag and sends through
 * WebServiceClient.
 */
package app.stat;

import android.content.Context;

import androidx.annotation.NonNull;

import app.http.WebServiceClient;
import app.util.CommonParams;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUploadTask implements Runnable {
    private Context context;
    private final String url;
    final long startTime;
    private Map<String, String> params;

    public StatisticsUploadTask(String url, Map<String, String> params, @NonNull Context context) {
        this.url = url;
        this.params = params;
        startTime = System.currentTimeMillis();
        this.context = context;
    }

    @Override
    public void run() {
        if(context == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("run statisticsUrl: ").append(url);

        WebServiceClient client = WebServiceClient.getInstance();
        HashMap<String, String> baseParams = CommonParams.getBaseParams(context);
        // Null or empty caller params leave the base params unchanged.
        if (baseParams != null && params != null && !params.isEmpty()) {
            baseParams.putAll(params);
        }
        builder = new StringBuilder();
        builder.append("AdDisplayStatisticsRunnable run() params Size ")
                .append(baseParams.size())
                .append(" ")
                .append(baseParams.get("_version"));
        // Put after the merge, so it overrides any caller value for this key.
        baseParams.put("whether_open_patch_client_key", "ip_patch_close_client_value");
        client.requestWithParams(this.url, baseParams);
    }

}
