/*
 * Sends the given app ids, along with device, network, timing, dark-mode and notification-status
 * parameters, as a request to the given url and fills an AppNoticeResult from the reply. When the
 * result is normal, it also parses the response data into the result and writes that JSON to a
 * file. AppNoticeSyncTask.getCachedResult reads the same directory and file name back as the
 * previous state. The result is returned whether the request succeeded or not.
 */
package app.notice.sync;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppNoticeResult;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import app.config.AppSettings;
import app.device.DeviceParams;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.FileStorage;
import app.util.PushAuthHelper;

/**
 * 将请求结果保存到本地文件。
 */
public class AppNoticeFetcher implements Runnable {
    public static AppNoticeResult fetchAppNotices(String url, String nmsg_id, Context context) {
        AppNoticeResult result = new AppNoticeResult();
        final WebServiceClient wsc = WebServiceClient.getInstance();
        FileStorage fileStorage = FileStorage.getInstance();
        AppSettings appSettings = AppSettings.getInstance(context);

        final long current = System.currentTimeMillis();
        final long lastTime = appSettings.getUsbParamsTime();
        final long elapsed = current - lastTime;
        // Time since the stored params time, clamped to "0" when the clock is not ahead: lastTime
        // 1000 and current 4000 give "3000", current 900 gives "0".
        final String ctime = elapsed > 0 ? String.valueOf(elapsed) : "0";
        // Sends the raw stored timestamp, alongside the elapsed value above.
        final String time = String.valueOf(lastTime);
        String o_udid = DeviceParams.getInstance().md5Sign;

        String provider = DeviceParams.getInstance().networkInfo;

        String darkMode = app.executor.AppSettings.isNightModel(context) ? "1" : "0"; //夜间模式
        String pushSwitch = "1";

        Map postParams = CommonParams.getDefaultParams(context);
        postParams.put("app_ids", nmsg_id);
        postParams.put("c_time", ctime);
        postParams.put("time", time);
        postParams.put("o_udid", o_udid);

        postParams.put("mobile_provider", provider);
        postParams.put("new_push", pushSwitch);
        postParams.put("udid_auth", DeviceParams.getInstance().udidAuth);
        postParams.put("dark_mode", darkMode);
        // Adds "ist" only when dev is not "Common" in any letter case.
        if (!"Common".equalsIgnoreCase(DeviceParams.getInstance().dev)) {
            postParams.put("ist", PushAuthHelper.getStatKey());
        }

        postParams.put("push_auth", CommonParams.getNotificationStatus(context.getApplicationContext()));

        final WebServiceResult webServiceResult = wsc.requestWithFlag(url, postParams, false);
        result.fillWithWebServiceResult(webServiceResult);

        // Only a normal reply is parsed and cached. Otherwise the file keeps its previous content.
        if (result.isNormal()) {
            JSONObject jsonObject = webServiceResult.getDataJson();
            result.fillWithJSONObject(jsonObject);

            /* 保存结果 */
            String path = "SYLATO";
            String filename = "UsubInfoName";
            File cacheUsb = fileStorage.getOrCreateDirFile(path, filename, context);
            // This is the JSON later parsed by AppNoticeSyncTask.getCachedResult.
            fileStorage.writeText(jsonObject.toString(), cacheUsb, false);
        }
        return result;
    }

    @Override
    public void run() {

    }
}
