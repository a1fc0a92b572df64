/*
 * Maps each notification action to one call: pause goes to DownloadService2.pause by task id,
 * resume builds a fresh start Intent for DownloadService2, and install hands the file path to
 * ApkInstallChecker. An Intent with no action or an unknown one does nothing.
 */
package com.zalrito.SYLATO_Phone.view.largefiledownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.update.ApkInstallChecker;
import app.util.NotificationHelper;
import download.DownloadService2;

/**
 * Carries out the buttons of DownloadService2's notifications: pause a running download (by task
 * id), resume a paused one (same URL, file name and parameters) and install a finished APK.
 */
public class DownloaderBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.zalrito.SYLATO_PHONE.pause_download_file": {
                int taskId = intent.getIntExtra("download_task_id_key", -1);
                // -1 is the default when the extra is absent, so no pause is sent without a task
                // id.
                if (taskId != -1) {
                    DownloadService2.pause(context, taskId);
                }
                break;
            }
            case "com.zalrito.SYLATO_PHONE.resume_download_file": {
                String url = intent.getStringExtra("download_file_url_key");
                if (TextUtils.isEmpty(url)) {
                    break;
                }
                // Resume starts the download again from its URL rather than by task id. The name
                // and parameters are copied as they are, even when null.
                Intent start = new Intent(context, DownloadService2.class);
                start.setAction("com.zalrito.SYLATO_PHONE.start_download_file");
                start.putExtra("download_file_url_key", url);
                start.putExtra("download_file_name_key", intent.getStringExtra("download_file_name_key"));
                start.putExtra("download_params_key", intent.getSerializableExtra("download_params_key"));
                DownloadService2.start(context, start);
                break;
            }
            case "com.zalrito.SYLATO_PHONE.install_apk": {
                String apkPath = intent.getStringExtra("download_file_name_key");
                int notifyId = intent.getIntExtra("download_file_notify_id", 0);
                // The notification is cancelled only when installApk reports success, so its
                // button stays usable after a failure. A missing notify id reads as 0.
                if (!TextUtils.isEmpty(apkPath) && ApkInstallChecker.installApk(context, apkPath, true)) {
                    NotificationHelper.cancelNotification(context, notifyId);
                }
                break;
            }
            default:
                break;
        }
    }
}
