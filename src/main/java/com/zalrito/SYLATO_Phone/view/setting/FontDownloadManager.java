/*
 * Runs one font download through a DownloadTask that reports back to this object, and keeps the
 * most recent manager in a static field that create() replaces. In automatic mode, set by
 * restart(), progress goes to a notification, and success moves the downloaded file into place and
 * sends a font broadcast. A failure in automatic mode deletes the files and shows a failure
 * notification. In manual mode, set by startWithCallback(), no notification or broadcast is made
 * and only the FontDownloadProgress listener hears about progress and results. Both start paths
 * stop the previous task and delete the existing font files before starting a new task.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.update.DownloadTask;

import java.io.File;

import app.device.StoragePaths;
import app.util.FileStorage;
import app.util.NotificationHelper;

public class FontDownloadManager implements DownloadTask.DownloadCallback {
    /**
     * Starts at 100 so a progress notification has a maximum before onTotalSize arrives; only
     * automatic mode replaces it.
     */
    int totalSize;
    String apkName, downloadUrl;
    String fontDir;
    Context context;
    /**
     * Equals the literal id passed to every notification call below, so the two must be changed
     * together.
     */
    private final int notificationId = 529501;
    private PendingIntent cancelIntent;
    /**
     * Manager from the latest create() call; getInstance() returns null until create() has run
     * once.
     */
    static FontDownloadManager instance;
    DownloadTask downloadTask = null;
    /**
     * Set to true on each start and to false after an automatic-mode failure; onSuccess moves the
     * file only while it is still true.
     */
    boolean pending = true;
    /**
     * Set to true by startWithCallback and to false by restart; every callback below branches on
     * it.
     */
    boolean manualMode = false;
    public SettingOptionsActivity.FontDownloadProgress callback = null;

    private FontDownloadManager(String apkName, String url, @NonNull Context context) {
        this.apkName = apkName;
        this.downloadUrl = url;
        this.context = context;
        // Resolved once here and used as the target directory for each DownloadTask this manager
        // creates.
        fontDir = FileStorage.getInstance().getFilesDirPath(StoragePaths.FONT_DIR, context);
        totalSize = 100;
    }

    /**
     * Rebuilds the font directory path from the context on each call; a missing file is ignored
     * and the result of delete() is not checked.
     */
    private void deleteFontFile(String apkName) {
        if (context == null) return;
        String downloadPath = FileStorage.getInstance().getFilesDirPath(StoragePaths.FONT_DIR, context);
        File file = new File(downloadPath, apkName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Removes the previous manager's notification before replacing the shared instance with a new
     * one.
     */
    public static FontDownloadManager create(String apkName, String url, Context context){
        if(instance != null){
            instance.cancelNotification();
        }
        instance = new FontDownloadManager(apkName, url, context);
        return instance;
    }

    @Override
    public void onProgress(int progress) {
        // Only automatic mode updates the notification, but the listener gets the raw progress in
        // both modes.
        if(!manualMode) {
            showProgress(progress, totalSize);
        }
        if(callback != null){
            callback.onProgressUpdate(progress);
        }
    }

    private void showProgress(int progress, int total) {
        // The cancel PendingIntent is built on first use and reused for every later progress
        // update.
        if (cancelIntent == null) {
            Intent intent = new Intent("com.zalrito.SYLATO_Phone.sylato_downfont_cancel");
            cancelIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT |
                    PendingIntent.FLAG_IMMUTABLE);
        }
        String title = context.getResources().getString(R.string.font_downloading);
        NotificationCompat.Builder notificationBuilder = NotificationHelper.buildProgressNotification(context, title, title, "", cancelIntent, progress, total, false, false);
        Notification notification = notificationBuilder.build();
        // Posting under the same id replaces the earlier progress notification instead of adding a
        // new one.
        NotificationHelper.postNotification(context, 529501, notification);
    }

    @Override
    public void onFailed() {
        // In manual mode the notification, file cleanup and failure notice are skipped, and the
        // listener's onDownloadCancel is the only reaction.
        if(!manualMode){
            cancelNotification();
            sendFailedBroadcast();
            pending = false;
        }
        if(callback != null){
            callback.onDownloadCancel();
        }
    }

    /**
     * Deletes both the named file and the fixed-name font file, then shows a timed notification
     * whose tap sends the failed action with the URL and name as extras.
     */
    protected void sendFailedBroadcast() {
        deleteFontFile(apkName);
        deleteFontFile("fangzhenglantinghei.ttf");
        Intent intent = new Intent("com.zalrito.SYLATO_Phone.sylato_downfont_failed");
        intent.putExtra("DOWNLOAD_URL", downloadUrl);
        intent.putExtra("APKNAME", apkName);

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so the
        // tap carries the current extras.
        PendingIntent failedBroadcast = PendingIntent.getBroadcast(context, 529501, intent, PendingIntent.FLAG_CANCEL_CURRENT |
                PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showTimedNotification(context, 529501, context.getResources().getString(R.string.font_updatefail_tip), context.getResources().getString(R.string.font_updatefail_title), context.getResources().getString(R.string.font_updatefail_content), failedBroadcast, false);
    }

    /**
     * Stops the old task first, then clears both files, so the new automatic-mode download starts
     * with no file on disk.
     */
    public void restart(){
        manualMode = false;
        if(downloadTask != null){
            downloadTask.stop();
        }
        deleteFontFile(apkName);
        deleteFontFile("fangzhenglantinghei.ttf");
        pending = true;
        downloadTask = new DownloadTask(fontDir, downloadUrl, apkName);
        downloadTask.setCallback(this);
        downloadTask.execute();
    }

    /**
     * Same start sequence as restart(), but in manual mode; the listener is assigned only after
     * execute() has been called.
     */
    public void startWithCallback(SettingOptionsActivity.FontDownloadProgress callback){
        manualMode = true;
        if(downloadTask != null){
            downloadTask.stop();
        }
        deleteFontFile(apkName);
        deleteFontFile("fangzhenglantinghei.ttf");
        pending = true;
        downloadTask = new DownloadTask(fontDir, downloadUrl, apkName);
        downloadTask.setCallback(this);
        downloadTask.execute();
        this.callback = callback;
    }

    /**
     * Clearing the reference stops a later restart() from stopping this task again; manualMode and
     * pending are left unchanged.
     */
    public void cancelDownload(){
        if(downloadTask != null){
            downloadTask.stop();
            downloadTask = null;
        }
        NotificationHelper.cancelNotification(context, 529501);
    }

    @Override
    public void onSuccess(String file) {
        if(!manualMode) {

            // When pending is false (an earlier automatic failure) or no file path is given, the
            // listener is told the download failed.
            if (pending && file != null) {
                Intent intent = new Intent("com.zalrito.SYLATO_Phone.font");
                intent.putExtra("state", 1);

                // move the downloaded font file into place, then announce the new font
                FileStorage fs = FileStorage.getInstance();
                // If there is no external directory, no file is moved and neither the broadcast
                // nor the listener fires; only the notification is removed.
                if (fs.getExternalDir(context) != null) {
                    String fromPath = fs.getExternalPath(StoragePaths.FONT_DIR, context) + File.separator + "fangzhenglantinghei1.ttf";
                    String toDir = fs.getExternalPath(StoragePaths.FONT_DIR, context);
                    String toPath = toDir + File.separator + "fangzhenglantinghei.ttf";
                    // Copies the fixed-name temporary file onto the final font name. The source is
                    // deleted and the state 1 broadcast is sent only if the copy succeeds.
                    boolean result = fs.copyFileTo(fromPath, toDir, toPath);
                    if (result) {
                        File ori = new File(fromPath);
                        if (ori.exists()) {
                            ori.delete();
                        }
                        context.sendBroadcast(intent);
                        if (this.callback != null) {
                            callback.onDownloadResult(true);
                        }

                    } else {
                        // If the copy fails, both font files are deleted and the failure
                        // notification is shown before the listener gets false.
                        sendFailedBroadcast();
                        if (this.callback != null) {
                            this.callback.onDownloadResult(false);
                        }
                    }
                }
            } else {
                if (this.callback != null) {
                    callback.onDownloadResult(false);
                }
            }
            cancelNotification();
        }else{
            if (this.callback != null) {
                // Manual mode skips the move and the broadcast and leaves the swap to the
                // listener.
                callback.finishFontSwap(this.context);
            }
        }
    }

    @Override
    public void onTotalSize(int size) {
        // For example, a size of 2048 shows 0/2048 here, and a later onProgress(1024) shows
        // 1024/2048 against the stored total.
        if(!manualMode) {
            totalSize = size;
            showProgress(0, size);
        }
        if(callback != null){
            callback.onTotalSize(size);
        }
    }

    public static FontDownloadManager getInstance(){
        return instance;
    }

    protected void cancelNotification() {
        NotificationHelper.cancelNotification(context, 529501);
    }

    /**
     * Replaces the listener without starting anything; both modes forward events to whatever
     * listener is set.
     */
    public void setCallback(SettingOptionsActivity.FontDownloadProgress callback) {
        this.callback = callback;
    }
}
