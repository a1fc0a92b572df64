/*
 * Runnable that sends push-setting parameters to the server, picking one of four endpoints by the
 * device's push channel. The checks run in order: DisabledPushCheck, then MiuiCompat.isMiui, then
 * DisabledPushFlag. The first match adds the device token to params before posting, while the
 * default endpoint gets params without a token. A null or failed result marks the change pending
 * in PushTokenUploader and saves SettingsStore2.
 */
package app.push.util;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.pushpro.PushTokenUploader;

import java.util.Map;

import app.config.SettingsStore2;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import push.timedad.DeviceTokenUtil;
import push.timedad.DisabledPushCheck;
import push.timedad.DisabledPushFlag;
import push.timedad.MiuiCompat;

/**
 * 与服务器端同步推送设置
 */
public class PushOptionUploader implements Runnable {
	private Context context;
	private Map<String, String> params;
	public PushOptionUploader(Context c, Map<String, String> pms) {
		this.context = c;
		this.params = pms;
	}

	private void uploadPushOption() {
		// A null params map or context makes the run a no-op.
		if (params != null && context != null) {
			WebServiceResult result = null;
			// The token lookup and the settings store both use the application context.
			Context application = context.getApplicationContext();
			// 判断是否是华为push，并根据是否华为push 同步最新设置。
			if (DisabledPushCheck.isEnabled(context)) {
				// Writes into the caller's map, so the device_token entry is still there after the
				// upload.
				params.put("device_token", DeviceTokenUtil.getDeviceToken(application));
				params.toString();
				result = WebServiceClient.getInstance().requestWithParams("http://api.news.example/user/push/android_push/huawei_push_option.php", params);
			} else if(MiuiCompat.isMiui(context)){
				params.put("device_token", DeviceTokenUtil.getDeviceToken(application));
				params.toString();
				result = WebServiceClient.getInstance().requestWithParams("http://api.news.example/user/push/android_push/xiaomi_push_option.php", params);
			} else if (DisabledPushFlag.isEnabled(context)){

				params.put("device_token", DeviceTokenUtil.getDeviceToken(application));
				params.toString();
				result = WebServiceClient.getInstance().requestWithParams("http://api.news.example/user/push/android_push/oppo_push_option.php", params);
			} else {
				result = WebServiceClient.getInstance().requestWithParams("http://api.news.example/user/push/app_android/push_device_option.php", params);
			}
			
			if (result == null || !result.isSuccess()) {
				//标记有推送设置修改待保存。
				PushTokenUploader.setPending(true);
				SettingsStore2.getInstance(application).save();
			}
		}
	}
	
	@Override
	public void run() {
		uploadPushOption();
	}

}
