/*
 * Sends one ad-block statistics record to the server. sendStatistics adds its six fields to the
 * common base parameters, then hands the map to a ReportTask on the shared thread pool, so the
 * request runs off the caller's thread.
 */
package adblock;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.executor.ThreadPoolManager;
import app.http.WebServiceClient;
import app.util.CommonParams;

import java.util.Map;

public final class StatisticsReporter {

    /**
     * The report URL is looked up when the task runs on the worker thread, not when sendStatistics
     * is called.
     */
    private static final class ReportTask implements Runnable {

        private final Map<String, String> params;

        @Override
        public void run() {
            String url = SnsApi.getInstance().getCommonApi().getInfo().getStat_adblock_url();
            WebServiceClient.getInstance().requestWithParams(url, params);
        }

        private ReportTask(Map<String, String> params) {
            this.params = params;
        }
    }

    /**
     * Values are put into the map exactly as given, including null. Keys with the same names in
     * the base parameters are replaced.
     */
    public static void sendStatistics(String appId, String pk, String landUrl, String adblockUrl, String duration, String optType, Context ctx) {
        Map<String, String> map = CommonParams.buildBaseParams(ctx, true);
        map.put("app_id", appId);
        map.put("pk", pk);
        map.put("land_url", landUrl);
        map.put("adblock_url", adblockUrl);
        map.put("duration", duration);
        map.put("opt_type", optType);
        StringBuilder sb = new StringBuilder("sendStatistics: ");
        sb.append(map.toString());
        ThreadPoolManager.getInstance().execute(new ReportTask(map));
    }
}
