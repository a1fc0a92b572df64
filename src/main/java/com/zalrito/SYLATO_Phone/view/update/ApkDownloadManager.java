/*
 * Downloads an update APK, reports its progress and installs it, with one current instance that
 * replaceInstance stops and cleans up before creating the next. startDownload empties the APK
 * directory and runs a DownloadTask that writes to apkName plus ".temp". The task's callbacks come
 * back here and drive a progress notification with id 529500. They are also forwarded, when a
 * handler is given, as messages with what = 1 (total size), 2 (progress), 3 (file path) or -1
 * (failure). On success the file is renamed, checked against the expected MD5 when one is set, and
 * handed to the package installer; on failure a toast and a failure notification are shown and the
 * files are deleted.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import app.config.AppSettings;
import app.device.StoragePaths;
import app.util.FileStorage;
import app.util.Md5Utils;
import app.util.NotificationHelper;
import app.util.DialogHelper;

import cn.zalrito.future.R;

import provider.FileUriHelper;

import java.io.File;

import com.zalrito.SYLATO_Phone.view.update.UpdateDataHelper;
import app.update.UpdatePrefs;

public class ApkDownloadManager implements DownloadTask.DownloadCallback {
    final String apkSuffix = ".apk";
    DownloadTask downloadTask = null;
    /**
     * Starts true; onSuccess installs only while this is true, so replaceInstance clears it on the
     * old instance to keep a late result from that instance from installing anything.
     */
    boolean downloading = true;
    Context context;
    String version;
    String downloadUrl;
    String apkName;
    String downloadDir;
    /**
     * Placeholder total of 100 until onTotalSize replaces it with the reported content length.
     */
    int totalSize;
    private boolean showNotification = true;

    /**
     * Static, so the count carries across instances; from the second failure on, the toast uses
     * the final-failure message.
     */
    public static int downloadFailCount;

    private UpdateMessageHandler handler;

    static ApkDownloadManager instance;

    String fileMd5;

    /**
     * Percent that the next progress value must exceed before the notification is posted again.
     */
    private int lastPercent;

    private UpdateDataHelper dataHelper;

    private PendingIntent cancelIntent;

    /**
     * Uses no handler, shows notifications and passes no MD5, so onSuccess skips the checksum
     * comparison.
     */
    public static ApkDownloadManager create(String version, String apkName, String downloadUrl, Context context) {
        return ApkDownloadManager.replaceInstance(version, apkName, downloadUrl, context, null,true,null);
    }

    public static ApkDownloadManager replaceInstance(String version, String apkName,
                                                     String downloadUrl, Context context, UpdateMessageHandler handler,boolean showNotification,String fileMd5) {

        // Stops and cleans up the previous download before it is replaced, so two downloads never
        // write to the APK directory at once through this class.
        if (ApkDownloadManager.instance != null) {
            ApkDownloadManager.instance.downloading = false;
            ApkDownloadManager.instance.cancelDownload();
            ApkDownloadManager.instance.cleanup();
        }
        ApkDownloadManager.instance = new ApkDownloadManager(version, apkName, downloadUrl, context, handler,showNotification,fileMd5);
        return ApkDownloadManager.instance;
    }

    private ApkDownloadManager(String version, String apkName, String downloadUrl,
                               @NonNull Context context, UpdateMessageHandler handler, boolean showNotification, String fileMd5) {
        this.version = version;
        this.apkName = apkName;
        this.downloadUrl = downloadUrl;
        this.context = context;
        this.downloadDir = FileStorage.getInstance().getFilesDirPath(StoragePaths.APK_DIR,context);
        this.totalSize = 100;
        this.handler = handler;
        this.showNotification = showNotification;
        this.dataHelper = new UpdateDataHelper();
        this.lastPercent = 0;
        this.fileMd5 = fileMd5;
    }

    private void updateNotificationProgress(int progress, int totalSize) {

        // Multiplies in long to avoid int overflow on large byte counts; for example, progress
        // 3,000,000 of 10,000,000 gives 300,000,000 / 10,000,000 = 30.
        int percent = (int) (progress * 100L / totalSize);
        if (this.showNotification) {
            if (percent > lastPercent) {
                // Raises the threshold two points past the posted value, so after posting at 10
                // percent the next post happens at 13, which limits how often the notification is
                // rebuilt.
                lastPercent = percent + 2;
                // The cancel PendingIntent is built once and reused for every later progress
                // notification.
                if (cancelIntent == null) {
                    Intent mIntent = new Intent("com.zalrito.SYLATO_Phone.sylato_update_cancel");
                    cancelIntent = PendingIntent.getBroadcast(context, 0,
                            mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                String versionStr = version + context.getResources().getString(R.string.newversion_downloading);
                Notification notification = NotificationHelper.buildProgressNotification(
                        this.context, versionStr, versionStr, "", cancelIntent, progress, totalSize, false, false).build();
                NotificationHelper.postNotification(this.context, 529500, notification);
                String.valueOf(percent);
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        this.updateNotificationProgress(progress, this.totalSize);

        // Without a handler only the notification is updated.
        if (handler == null || dataHelper == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 2;
        this.dataHelper.setTotalSize(this.totalSize);
        this.dataHelper.setProgress(progress);
        msg.setData(this.dataHelper.toBundle());
        handler.sendMessage(msg);
    }

    /**
     * Removes the progress notification and clears the flag that startDownload set in AppSettings.
     */
    protected void cleanup() {
        if (this.showNotification) {
            NotificationHelper.cancelNotification(this.context, 529500);
        }
        AppSettings.getInstance(context).setNewVersionStartCheck(false);
    }

    @Override
    public void onFailed() {
        if(context != null) {
            downloadFailCount++;
            String Message =  context.getString(R.string.update_dialog_fragment_download_fail_toast);
            if(downloadFailCount>=2) {
                Message = context.getString(R.string.update_dialog_fragment_download_fail_final);
            }
            DialogHelper.showToast(Message, Gravity.BOTTOM,context);
        }
        // cleanup cancels notification 529500 before showFailureNotification posts the failure
        // notification under the same id, so the progress notification is replaced rather than
        // left behind.
        this.cleanup();
        this.showFailureNotification();
        this.downloading = false;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = -1;
        handler.sendMessage(msg);
    }

    /**
     * Deletes every file in the APK directory, not just this download's file, so both the final
     * APK and its .temp file are removed.
     */
    protected void deleteDownloadedFiles() {
        if (this.context == null) {
            return;
        }
            String apkDir = FileStorage.getInstance().getFilesDirPath(StoragePaths.APK_DIR, this.context);
            File dir = new File(apkDir);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    files[i].delete();
                }
            }
    }

    /**
     * Deletes the downloaded files before returning early, so they are removed even when
     * notifications are off. Tapping the notification broadcasts the update_failed action with the
     * URL, APK name, version and MD5 of this download.
     */
    protected void showFailureNotification() {
        this.deleteDownloadedFiles();
        if (!this.showNotification) {
            return;
        }
        //notification clicked
        Intent noticeIntent = new Intent("com.zalrito.SYLATO_Phone.sylato_update_failed");
        noticeIntent.putExtra("DOWNLOAD_URL", this.downloadUrl);
        noticeIntent.putExtra("APKNAME", this.apkName);
        noticeIntent.putExtra("VERSION", this.version);
        noticeIntent.putExtra(UpdatePrefs.FILE_MD5_KEY, this.fileMd5);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 529500, so the
        // broadcast carries this download's extras.
        int pendingIntentFlag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent noticeSender = PendingIntent.getBroadcast(this.context,
                529500, noticeIntent, pendingIntentFlag);
        int notifyId = 529500;
        NotificationHelper.showTimedNotification(this.context, notifyId,
                this.context.getResources().getString(R.string.newverison_updatefail_tip),
                this.context.getResources().getString(R.string.newversion_updatefail_title),
                this.context.getResources().getString(R.string.newversion_updatefail_content)
                , noticeSender, false);
    }

    /**
     * Opens the APK with ACTION_VIEW and the package-archive MIME type. FLAG_ACTIVITY_NEW_TASK
     * lets startActivity work from a non-activity context.
     */
    protected void installApk(File apkFile) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileUriHelper.getFileUri(this.context, intent, apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        this.context.startActivity(intent);
    }


    /**
     * Stops any running task and empties the APK directory first. The download goes to apkName
     * plus ".temp", so an unfinished file never carries the final name that
     * UpdateChecker.isApkReady looks for.
     */
    public void startDownload() {

        if(downloadTask != null) {
            downloadTask.stop();
        }
        this.deleteDownloadedFiles();
        this.lastPercent = 0;
        this.downloading = true;
        this.downloadTask = new DownloadTask(this.downloadDir, this.downloadUrl, this.apkName + ".temp");
        this.downloadTask.setCallback(ApkDownloadManager.this);
        this.downloadTask.execute();
        //flag on
        AppSettings.getInstance(this.context).setNewVersionStartCheck(true);
    }

    /**
     * Stopping only clears the downloader's running flag, so the copy loop ends at its next byte.
     */
    public void cancelDownload() {
        if(this.downloadTask != null) {
            this.downloadTask.stop();
        }
        if (!this.showNotification) {
            return;
        }
        NotificationHelper.cancelNotification(this.context, 529500);
    }

    @Override
    public void onSuccess(String filePath) {
        File apkFile;
        // Ignores results that arrive after a replace or a failure, and ignores an empty path,
        // such as the null that a stopped download returns.
        if (this.downloading && !TextUtils.isEmpty(filePath)) {
            apkFile = new File(filePath);
            if (apkFile.isFile()) {
                File fileNew = new File(this.downloadDir + File.separator + this.apkName);
                // If the rename fails, the code goes on with the .temp file and its path.
                if (apkFile.renameTo(fileNew)) {
                    filePath = this.downloadDir + File.separator + this.apkName;
                    apkFile = fileNew;
                }
                String fileMd5Temp = "";
                // With an expected MD5, a mismatch goes through onFailed, which deletes the files
                // and returns before the install. With no expected MD5, no check is made.
                if (!TextUtils.isEmpty(this.fileMd5)) {
                     fileMd5Temp = Md5Utils.fileMd5(apkFile);
                    if (!this.fileMd5.equals(fileMd5Temp)) {
                        this.onFailed();
                        return;
                    }
                }

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    dataHelper.setFilePath(filePath);
                    msg.setData(dataHelper.toBundle());
                    handler.sendMessage(msg);
                }


                this.installApk(apkFile);
            }
        }
        // Reached for every result except an MD5 mismatch, where onFailed has already run cleanup.
        this.cleanup();
    }


    @Override
    public void onTotalSize(int totalSize) {
        this.totalSize = totalSize;
        int progress = 0;
        this.updateNotificationProgress(progress, this.totalSize);
        if (handler == null || dataHelper == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        dataHelper.setTotalSize(totalSize);
        msg.setData(dataHelper.toBundle());
        handler.sendMessage(msg);
    }

    public static ApkDownloadManager getInstance() {
        return instance;
    }
}
