/*
 * Dispatches system and app-specific broadcasts by action string. Most system events (boot, media,
 * phone, SMS, package and connectivity changes) re-register the offline-download alarms that are
 * stored in the "offdownloadontime" store, and many also ask MessageBubbleNotifier to check the
 * network. App actions open activities for push messages, updates, download cancels and cache
 * cleaning, restart failed APK or font downloads, or store a version name. Each stored alarm entry
 * supplies an id, taken from its key, and a value that is passed on to
 * DownloadBroadcastReceiverOnTime.
 */
package com.zalrito.SYLATO_Phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.config.AppSettings;
import app.config.ShowCounter;

import app.event.NetworkChangeEvent;

import app.util.AppUtils;

import com.zalrito.SYLATO_Phone.view.components.webview.CancelDownLoadApkActivity;
import com.zalrito.SYLATO_Phone.view.offilinedownload.DownloadBroadcastReceiverOnTime;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;
import com.zalrito.SYLATO_Phone.view.setting.CleanCacheProgressDialogActivity;
import com.zalrito.SYLATO_Phone.view.setting.FontDownloadManager;
import com.zalrito.SYLATO_Phone.view.update.CancelUpdateActivity;
import com.zalrito.SYLATO_Phone.view.update.UpdateDialogActivity;
import com.zalrito.SYLATO_Phone.view.update.ApkDownloadManager;

import download.ApkDownloadService;

import java.util.Map;

import de.greenrobot.event.EventBus;

import push.MessageBubbleNotifier;

import app.update.UpdatePrefs;

public class SylatoActionReciever extends BroadcastReceiver {
    private final String TAG = SylatoActionReciever.class.getSimpleName();

    /**
     * Re-registers every stored alarm: the id is parsed from the key after its first 18
     * characters, and the value's string form is passed to scheduleAlarm. For example, an
     * 18-character prefix followed by "7" gives alarm id 7. A key of 18 characters or fewer, or a
     * suffix that is not a number, makes this method throw.
     */
    public void scheduleAlarms(Context context) {
        Map<String, ?> all = new ShowCounter(context, "offdownloadontime").getAll();
        if (all != null) {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                String obj = entry.getValue().toString();
                // the alarm id follows an 18-character key prefix
                int intValue = Integer.valueOf(key.substring(18)).intValue();
                StringBuilder sb = new StringBuilder();
                sb.append("orderAlarm ");
                sb.append(intValue);
                sb.append("  ");
                sb.append(obj);
                DownloadBroadcastReceiverOnTime.scheduleAlarm(context, obj, intValue);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Boot and media events are checked in separate if statements outside the main if/else
        // chain; afterwards they fall through that chain without matching any branch.
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            rescheduleAlarms(context);
            MessageBubbleNotifier.getInstance().checkNetwork(context);
        }
        if (action.equals("android.intent.action.MEDIA_MOUNTED") || action.equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
            rescheduleAlarms(context);
        }
        // Only one branch of this if/else chain runs for each action.
        if (action.equals("android.intent.action.PHONE_STATE")) {
            rescheduleAlarms(context);
            MessageBubbleNotifier.getInstance().checkNetwork(context);
        } else if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            rescheduleAlarms(context);
            MessageBubbleNotifier.getInstance().checkNetwork(context);
        } else if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            rescheduleAlarms(context);
            MessageBubbleNotifier.getInstance().checkNetwork(context);
        } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
            rescheduleAlarms(context);
            MessageBubbleNotifier.getInstance().checkNetwork(context);
        } else if (action.equals("android.intent.action.PACKAGE_REPLACED")) {
            rescheduleAlarms(context);
            MessageBubbleNotifier.getInstance().checkNetwork(context);
            // After the app package is replaced, the current version name is stored as the last
            // new version.
            AppSettings.getInstance(context).setNewVersionLastVersion(AppUtils.getVersionName(context));
        } else if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            // Acts only when the added package is some other app, meaning the data string is not
            // "package:" followed by this app's own package name.
            if (!TextUtils.equals(intent.getDataString(), "package:" + context.getPackageName())) {
                MessageBubbleNotifier.getInstance().checkNetwork(context);
                rescheduleAlarms(context);
            }
        } else if (action.equals("com.zalrito.SYLATO_Phone.sendpost_retry")) {
        } else {
            if (action.equals("com.zalrito.SYLATO_Phone.theme.message.pull")) {
                MessageBubbleNotifier.getInstance().checkMessages(context);
            } else if ("com.zalrito.SYLATO_Phone.post.list".equals(action)) {
                // Whether the app is already in recent tasks is read before the activity is
                // launched, and it is passed as isAppStart; the push flag is also saved in
                // AppSettings.
                boolean isAppInRecentTasks = AppUtils.isAppInRecentTasks(context);
                AppSettings.getInstance(context).setBooleanPref("push.isFromPush", true);
                Intent intent2 = new Intent();
                intent2.setClass(context, FakePushActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver's context rather than from an Activity.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAppStart", isAppInRecentTasks);
                bundle.putBoolean("isPush", true);
                bundle.putBoolean("isThemeMessage", true);
                intent2.putExtras(bundle);
                context.startActivity(intent2);
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // A connectivity change re-registers the alarms and tells EventBus subscribers
                // through a NetworkChangeEvent.
                rescheduleAlarms(context);
                EventBus.getDefault().post(new NetworkChangeEvent());
            } else if (action.equals("com.zalrito.SYLATO_Phone.Upate_Check")) {
                AppSettings.getInstance(context).setBooleanPref(UpdatePrefs.KEY_UPDATE, true);
                Intent intent3 = new Intent();
                intent3.setClass(context, UpdateDialogActivity.class);
                // All extras of the incoming broadcast are forwarded to the update dialog.
                intent3.putExtras(intent);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent3);
            } else if (action.equals("com.zalrito.SYLATO_Phone.sylato_update_failed")) {
                String stringExtra = intent.getStringExtra("APKNAME");
                String stringExtra2 = intent.getStringExtra("DOWNLOAD_URL");
                // Rebuilds the APK download from the VERSION, APKNAME, DOWNLOAD_URL and MD5 extras
                // and starts it again.
                ApkDownloadManager.replaceInstance(intent.getStringExtra("VERSION"), stringExtra, stringExtra2, context, null, true, intent.getStringExtra(UpdatePrefs.FILE_MD5_KEY)).startDownload();
            } else if (action.equals("com.zalrito.SYLATO_Phone.sylato_downfont_failed")) {
                // Restarts the font download with a fixed file name and URL; no extras are read.
                FontDownloadManager.create("fangzhenglantinghei1.ttf", "http://res.example/apk/context.ttf", context).restart();
            } else if (action.equals("com.zalrito.SYLATO_Phone.sylato_update_cancel")) {
                Intent intent4 = new Intent();
                intent4.setClass(context, CancelUpdateActivity.class);
                intent4.putExtra("from", 1);
                intent4.putExtras(intent);
                // The "from" value is put again after putExtras, because a "from" extra in the
                // broadcast would otherwise replace the value 1.
                intent4.putExtra("from", 1);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent4);
            } else if (action.equals("com.zalrito.SYLATO_Phone.sylato_download_file")) {
                String stringExtra3 = intent.getStringExtra("download_file_url_key");
                // A missing URL, or one made only of whitespace, starts no download.
                if (stringExtra3 != null && !stringExtra3.trim().equals("")) {
                    ApkDownloadService.startService(context, stringExtra3);
                }
            } else if (action.equals("com.zalrito.SYLATO_PHONE.cancel_download_file")) {
                String stringExtra4 = intent.getStringExtra("download_file_name_key");
                // The notify id defaults to 0 when the extra is absent; it is forwarded with the
                // file name to the cancel activity.
                int intExtra = intent.getIntExtra("download_file_notify_id", 0);
                Intent intent5 = new Intent();
                intent5.putExtra("download_file_name_key", stringExtra4);
                intent5.putExtra("download_file_notify_id", intExtra);
                intent5.setClass(context, CancelDownLoadApkActivity.class);
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent5);
            } else if (action.equals("com.zalrito.SYLATO_Phone.sylato_downfont_cancel")) {
                Intent intent6 = new Intent();
                intent6.putExtras(intent);
                // Put after putExtras, so the value 2 wins over any "from" extra in the broadcast.
                intent6.putExtra("from", 2);
                intent6.setClass(context, CancelUpdateActivity.class);
                intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent6);
            } else if (action.equals("com.zalrito.SYLATO_Phone.sylato_update_clear")) {
                String stringExtra5 = intent.getStringExtra("VERSION");
                StringBuilder sb3 = new StringBuilder();
                sb3.append("version : ");
                sb3.append(stringExtra5);
                // Stores the VERSION extra, or null if the broadcast has none, as the last new
                // version.
                AppSettings.getInstance(context).setNewVersionLastVersion(stringExtra5);
            } else if (action.equalsIgnoreCase("com.zalrito.SYLATO_Phone.view.setting.toSettingActivity")) {
                Intent intent7 = new Intent(context, CleanCacheProgressDialogActivity.class);
                intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent7);
            }
        }
    }

    /**
     * All the rescheduling paths in onReceive go through this method to scheduleAlarms.
     */
    private void rescheduleAlarms(Context context) {
        scheduleAlarms(context);
    }
}
