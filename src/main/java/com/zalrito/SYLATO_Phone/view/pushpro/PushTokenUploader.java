/*
 * Uploads the device push token and the user's per-topic push switch values to the server,
 * choosing a vendor type from device checks. scheduleUpload acts only while the static pending
 * flag is set; it picks a type and hands the work to an UploadTask on the thread pool. The task
 * either sends only the switch values for the default type, or calls uploadToken. uploadToken
 * first posts the token to a vendor address taken from the common API, then posts the token plus
 * switch values through syncPushSwitches. The Xiaomi, OPPO and Meizu branches clear the pending
 * flag after that call, so scheduleUpload does nothing until setPending(true) is called again.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.text.TextUtils;

import app.channel2.PushSettingsLoader;
import app.config.SettingsStore2;
import app.executor.ThreadPoolManager;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import push.timedad.DeviceTokenUtil;
import push.timedad.DisabledPushCheck;
import push.timedad.DisabledPushFlag;
import push.timedad.DynamicPushToggles;
import push.timedad.MiuiCompat;
import push.timedad.NoOpPushCheck;

public class PushTokenUploader {
    /**
     * Type codes passed from scheduleUpload through UploadTask into uploadToken; TYPE_DEFAULT
     * skips the token upload and sends only the switch values.
     */
    final static int TYPE_DEFAULT = 3;
    final static int TYPE_XIAOMI = 1;
    final static int TYPE_HUAWEI = 2;
    final static int TYPE_OPPO = 4;
    final static int TYPE_MEIZU = 5;

    /**
     * Reads the token upload address from the cached common API result. Returns null when the
     * result or its info is missing, and also for TYPE_DEFAULT or any other unmatched type,
     * because no case assigns tokenAddr for them.
     */
    private static String getVendorToken(int type) {
        AppCommonApiResult result = SnsApi.getInstance().getCommonApi();
        String tokenAddr = null;
        if (result == null) {
            return null;
        }
        AppCommonApiModel model = result.getInfo();
        if (model == null) {
            return null;
        }
        switch (type) {
            case TYPE_XIAOMI:
                tokenAddr = model.getXiaomi_token_add();
                break;
            case TYPE_HUAWEI:
                tokenAddr = model.getHuawei_token_add();
                break;
            case TYPE_OPPO:
                tokenAddr = model.getOppo_regid_add();
                break;
            case TYPE_MEIZU:
                tokenAddr = model.getMeizuRegidAdd();
                break;
        }
        return tokenAddr;
    }


    /**
     * Sends in two steps: the bare token to the vendor address, then the token with switch values
     * to a fixed per-vendor option address. The second step still runs when the first is skipped
     * for lack of an address or when its request fails.
     */
    static void uploadToken(Context context, String token, int type) {

        // Returns quietly on a missing context, an empty token or no network; the pending flag
        // stays set, so a later scheduleUpload can try again.
        if (context == null || TextUtils.isEmpty(token) || !NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        // Huawei gets the three-hour throttle here; Xiaomi, OPPO and Meizu always pass.
        final boolean shouldUpload = shouldUploadToken(context, type);
        if (!shouldUpload) {
            return;
        }

        String tokenAddr = getVendorToken(type);

        if (!TextUtils.isEmpty(tokenAddr)) {
            HashMap<String, String> params = CommonParams.getBaseParams(context);
            params.put("device_token", token);
            // Only Huawei requests carry the extra "hms" parameter set to "1".
            if (TYPE_HUAWEI == type) {
                params.put("hms", "1");
            }
            WebServiceClient webServiceClient = WebServiceClient.getInstance();
            WebServiceResult result = webServiceClient.requestWithParams(tokenAddr, params);
            // Only a successful request stores the time, and that time is what shouldUploadToken
            // compares against.
            if (result.isSuccess()) {
                result.getMessage();
                SettingsStore2 settingsStore2 = SettingsStore2.getInstance(context);
                settingsStore2.saveLastHuaweiTokenAddTime();
            }
        }

        // Built as a separate map because syncPushSwitches adds one key per switch into it before
        // posting.
        Map<String, String> tokenParams = CommonParams.getBaseParams(context);
        tokenParams.put("device_token", token);

        String uploadAddr = null;
        // The Huawei branch also needs DisabledPushCheck to hold, and unlike the other vendor
        // branches it leaves the pending flag set.
        if (DisabledPushCheck.isEnabled(context) && type == TYPE_HUAWEI) {
            uploadAddr = "https://api.newsapp.example/appuser/push/android_push/huawei_push_option.php";
            syncPushSwitches(context, uploadAddr, tokenParams);
        } else if (type == TYPE_XIAOMI) {
            uploadAddr = "https://api.newsapp.example/appuser/push/android_push/xiaomi_push_option.php";
            syncPushSwitches(context, uploadAddr, tokenParams);
            PushTokenUploader.setPending(false);
        } else if (DisabledPushFlag.isEnabled(context) && type == TYPE_OPPO) {
            uploadAddr = "https://api.newsapp.example/appuser/push/android_push/oppo_push_option.php";
            syncPushSwitches(context, uploadAddr, tokenParams);
            PushTokenUploader.setPending(false);
        } else if (NoOpPushCheck.isEnabled(context) && type == TYPE_MEIZU) {
            uploadAddr = "https://api.newsapp.example/appuser/push/android_push/meizu_push_option.php";
            syncPushSwitches(context, uploadAddr, tokenParams);
            PushTokenUploader.setPending(false);
        }

    }

    // Other vendors upload at most every three hours, or again when the stored time lies in the future.
    private static boolean shouldUploadToken(Context context, int type) {

        // Xiaomi, OPPO and Meizu skip the time check entirely.
        switch (type) {
            case TYPE_XIAOMI:
            case TYPE_OPPO:
            case TYPE_MEIZU:

                return true;
            default:
                break;

        }

        boolean shouldUpload;

        SettingsStore2 settingsStore2 = SettingsStore2.getInstance(context);
        long lastTokenAddTime = settingsStore2.getLastHuaweiTokenAddTime();
        // Three hours in milliseconds: 1000 * 60 * 60 * 3 = 10,800,000, well within int range.
        long expirePeriod = 1000 * 60 * 60 * 3;
        // True once the last upload is more than three hours old: a time stored 4 hours ago
        // passes, one stored 2 hours ago does not.
        shouldUpload = (System.currentTimeMillis() - expirePeriod > lastTokenAddTime);
        if (!shouldUpload) {
            // A stored time later than now, for example after the clock was set back, also allows
            // an upload, so such a value cannot block uploads until the clock catches up.
            shouldUpload = (System.currentTimeMillis() < lastTokenAddTime);
        }
        return shouldUpload;
    }

    /**
     * The order of checks matters: a MIUI device becomes Xiaomi even when one of the later vendor
     * checks would also pass, and a device matching none of them gets TYPE_DEFAULT.
     */
    public static void scheduleUpload(Context context) {
        if (!isPending()) {
            return;
        }

        int type;
        if (MiuiCompat.isMiui(context)) {
            type = TYPE_XIAOMI;
        } else if (DisabledPushCheck.isEnabled(context)) {
            type = TYPE_HUAWEI;
        } else if (DisabledPushFlag.isEnabled(context)) {
            type = TYPE_OPPO;
        } else if (NoOpPushCheck.isEnabled(context)) {
            type = TYPE_MEIZU;
        } else {
            type = TYPE_DEFAULT;
        }

        // The work leaves the calling thread because uploadToken and syncPushSwitches make
        // requests that return their results directly.
        ThreadPoolManager.getInstance().execute(new UploadTask(context, type));
    }

    /**
     * Keeps the Context only through a WeakReference, so a queued task does not keep it alive, and
     * it skips its run if the Context has already been collected.
     */
    private static class UploadTask implements Runnable {

        WeakReference<Context> contextRef;
        private int type;

        UploadTask(Context context, int type) {
            this.contextRef = new WeakReference<>(context);
            this.type = type;
        }

        @Override
        public void run() {
            if (this.contextRef == null || this.contextRef.get() == null) {
                return;
            }
            Context context = this.contextRef.get();
            String token = DeviceTokenUtil.getDeviceToken(context);
            // The default type sends switch values without a token; every other type goes through
            // uploadToken with the token read above.
            if (this.type == TYPE_DEFAULT) {
                uploadDeviceOption(context);
            } else {
                uploadToken(context, token, this.type);
            }
        }
    }

    /**
     * Posts base params plus switch values, with no device token, to a single generic option
     * address.
     */
    private static void uploadDeviceOption(Context context) {
        Map<String, String> tokenParams = CommonParams.getBaseParams(context);
        String addr = "https://api.newsapp.example/appuser/push/app_android/push_device_option.php";
        syncPushSwitches(context, addr, tokenParams);
    }

    /**
     * Adds one entry per push switch, keyed by its push type, then posts the map. Normally the
     * value is "1" when the topic's toggle is disabled and "0" when enabled. When the stored
     * isHuaweiSwitch flag is set, it instead sends "readonly"=1 and "0" for every switch, and on
     * success clears the flag and copies the server's values into toggles that are not yet stored
     * locally. With no switches it returns before any request.
     */
    private static void syncPushSwitches(Context context, String addr, Map<String, String> tokenParams) {
        PushSettingsLoader loader = new PushSettingsLoader(context);
        ArrayList<PushSwitchModel> switchModels = loader.loadPushSwitches().getPushSwitches();
        if (switchModels == null || switchModels.isEmpty()) {
            return;
        }
        boolean shouldUpdate = SettingsStore2.getInstance(context).isHuaweiSwitch();
        if (shouldUpdate) {
            tokenParams.put("readonly", "1");
        }

        DynamicPushToggles toggles = DynamicPushToggles.getInstance(context);
        for (PushSwitchModel model : switchModels) {
            if (shouldUpdate) {
                tokenParams.put(model.getPushType(), "0");
            } else {
                String key = model.getPushTopic();
                String value;
                if (!toggles.isEnabled(key)) {
                    value = "1";
                } else {
                    value = "0";
                }
                tokenParams.put(model.getPushType(), value);
            }
        }

        WebServiceClient webServiceClient = WebServiceClient.getInstance();
        WebServiceResult webServiceResult = webServiceClient.requestWithParams(addr, tokenParams);
        // Outside read-only mode the response is ignored, whether it succeeded or not.
        if (!shouldUpdate || webServiceResult == null || !webServiceResult.isSuccess()) {
            return;
        }
        // The flag is cleared as soon as the request succeeds, before parsing, so the read-only
        // fetch is not repeated even when the response carries no data.
        SettingsStore2.getInstance(context).saveHuaweiSwitch(false);
        JSONObject object = webServiceResult.getDataJson();
        if (object == null || object.keys() == null) {
            return;
        }
        // Each key in the response data is matched against the switches' push types; the first
        // matching switch is used and the loop breaks.
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = String.valueOf(iterator.next());
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = object.optString(key);
            for (PushSwitchModel model : switchModels) {
                if (model == null || !key.equals(model.getPushType())) {
                    continue;
                }
                String topic = model.getPushTopic();
                // Only topics with no stored toggle are set, so a choice already stored locally is
                // kept. "0" means enabled, the same encoding the send loop uses: a server "0" for
                // a topic with no key stores it as enabled.
                if (!toggles.hasKey(topic)) {
                    toggles.setEnabled(topic, "0".equals(value));
                }
                break;
            }
        }
    }

    /**
     * Read on the caller's thread in scheduleUpload and cleared on the worker thread in
     * uploadToken, so both accessors synchronize on the class.
     */
    private static boolean pending;

    private static synchronized boolean isPending() {
        return pending;
    }

    public static synchronized void setPending(boolean pending) {
        PushTokenUploader.pending = pending;
    }
}
