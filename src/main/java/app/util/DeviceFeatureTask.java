/*
 * Collects memory and storage sizes, the ROM name, and the location, storage and camera permission
 * states in the background. It packs them into one JSON string under "device_feature" and hands
 * the map to a ResultListener when the task finishes. Context and listener are held weakly, so the
 * task neither keeps them alive nor reports once they are gone. The static createIntent separately
 * builds the intent that opens the feedback page in the in-app browser with the given query
 * parameters.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import app.rom.RomUtils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DeviceFeatureTask extends BaseAsyncTask<String, String, HashMap<String, String>> {
    private WeakReference<ResultListener> callbackRef;
    private WeakReference<Context> contextRef;

    public DeviceFeatureTask(Context context, ResultListener listener) {
        this.callbackRef = new WeakReference<>(listener);
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 创建问题反馈打开的 Intent
     */
    public static Intent createIntent(Context context, HashMap<String, String> queryParams) {
        Intent feedbackIntent;
        String feedbackUrl;
        // 主进程且 isDevServer 时使用 PushSimulator 提供的问题反馈地址
        if (SYLATOApplication.isMainProcess && PushSimulator.isDevServer()) {
            feedbackUrl = PushSimulator.getFeedbackUrl();
        }
        // 其他情况使用默认的问题反馈地址
        else {
            feedbackUrl = "http://api.example/app/feedback.php";
        }
        // The query parameters are appended to whichever address was chosen above.
        feedbackUrl = UrlParamUtils.appendParams(feedbackUrl, queryParams);
        feedbackIntent = new Intent(context, WebBrowserBaseActivity.class);
        feedbackIntent.putExtra("url", feedbackUrl);
        feedbackIntent.putExtra("isSpecialAnim", true);
        feedbackIntent.putExtra("isMoreSetting", false);
        return feedbackIntent;
    }

    private HashMap<String, String> collectDeviceFeatures(Context context) {
        HashMap<String, String> featuresMap = new HashMap<>();

        String totalMemory = DeviceStorage.getTotalMemoryText();
        String availableMemory = DeviceStorage.getAvailableMemoryText(context);
        String dataTotal = DeviceStorage.getDataTotal(context);
        String dataAvailable = DeviceStorage.getDataAvailable(context);
        String sdCardTotal = DeviceStorage.getSdCardTotal(context);
        String sdCardAvailable = DeviceStorage.getSdCardAvailable(context);
        String romName = RomUtils.getRomName();
        boolean isLocationOk = permission.PermissionHelper.hasLocationPermission(context);
        boolean isStorageOk = permission.PermissionHelper.hasStoragePermission(context);
        boolean isCameraOk = permission.PermissionHelper.hasCameraPermission(context);

        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.put("total_memory_size", totalMemory);
        jsonBuilder.put("available_memory_size", availableMemory);
        jsonBuilder.put("total_internal_memory_size", dataTotal);
        jsonBuilder.put("available_internal_memory_size", dataAvailable);
        jsonBuilder.put("total_external_memory_size", sdCardTotal);
        jsonBuilder.put("available_external_memory_size", sdCardAvailable);
        jsonBuilder.put("rom_version", romName);
        // Each permission is encoded as "1" when granted and "-1" when not.
        jsonBuilder.put("location_permission", isLocationOk ? "1" : "-1");
        jsonBuilder.put("storage_permission", isStorageOk ? "1" : "-1");
        jsonBuilder.put("camera_permission", isCameraOk ? "1" : "-1");

        // All features travel as a single JSON string in one map entry rather than as separate
        // keys.
        featuresMap.put("device_feature", jsonBuilder.build());
        return featuresMap;
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        // A collected context ends the work with null, which onPostExecute ignores.
        if (contextRef.get() == null) return null;
        return collectDeviceFeatures(contextRef.get());
    }

    @Override
    protected void onPostExecute(HashMap<String, String> stringStringHashMap) {
        // The listener is called only when it is still reachable and a result was produced.
        if (callbackRef.get() != null && stringStringHashMap != null) {
            callbackRef.get().onResult(stringStringHashMap);
        }
    }

    /**
     * Called from onPostExecute with the map that holds the device_feature entry.
     */
    public interface ResultListener {
        void onResult(HashMap<String, String> stringStringHashMap);
    }
}
