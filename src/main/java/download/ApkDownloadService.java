/*
 * Downloads an APK into the app's APK directory on a background task and reports progress, failure
 * and completion through one notification. startService wraps the URL in an Intent and runs a
 * fresh instance. That instance's doInBackground derives a file name from the URL and starts a
 * FileDownloader with a DownloadNotifier callback. The started downloader is kept in the static
 * runningTask, so stopDownload, which runs a separate instance, can stop it from that instance's
 * constructor. The callback builds the notification in onTotalSize, updates it in onProgress,
 * offers a retry broadcast on failure and opens the package installer on success.
 */
package download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.update.FileDownloader;
import com.zalrito.SYLATO_Phone.view.update.DownloadTask;

import java.io.File;
import java.lang.ref.WeakReference;

import app.util.NotificationHelper;
import app.util.FileStorage;

import provider.FileUriHelper;

import app.device.BackgroundTask;
import app.device.StoragePaths;

public class ApkDownloadService extends BackgroundTask<Intent, Void> {

    /**
     * Downloader started by this instance; the same reference is also published in runningTask.
     */
    FileDownloader task;

    /**
     * Shared across instances so that the instance created by stopDownload can reach a download
     * that another instance started. It is volatile so the stopping thread sees the latest
     * assignment, and it holds only the most recently started download.
     */
    private static volatile FileDownloader runningTask;

    public static void startService(@NonNull Context context, @NonNull String downloadURL) {
        Intent intent = new Intent(context, ApkDownloadService.class);
        intent.putExtra("download_file_url_key", downloadURL);
        new ApkDownloadService(context, intent).execute();
    }

    private ApkDownloadService(@NonNull Context context, @NonNull Intent... intents) {
        super(context, intents);
        // A state of 0 is only set by stopDownload; the default of 1 means start. The stop happens
        // here in the constructor, and the later doInBackground finds no URL extra and returns
        // without starting anything.
        int downloadState = intents[0].getIntExtra("download_state_key", 1);
        if (downloadState == 0) {
            pauseTask();
        }
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] paramesList) {
        if (paramesList.length <= 0) {
            return null;
        }
        Intent intent = paramesList[0];
        String downloadURL = intent.getStringExtra("download_file_url_key");
        startDownloadTask(downloadURL);
        return null;
    }

    private void startDownloadTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int index = url.lastIndexOf(appContext.getResources().getString(R.string.path_sepearate));
        if (index < url.length()) {
            String name = url.substring(index + 1, url.length());
            if (!TextUtils.isEmpty(name)) {
                String apkDir = FileStorage.getInstance().getFilesDirPath(StoragePaths.APK_DIR, appContext.getApplicationContext());
                task = new FileDownloader(apkDir, url, name);
                // The callback gets the application context, held weakly, and the fixed
                // notification id 20012, so successive downloads reuse one notification.
                task.setCallback(new DownloadNotifier(appContext.getApplicationContext(), 20012, name, url));
                // Published before execute so that a stop request arriving during the download can
                // find it.
                runningTask = task;
                task.execute();
            }
        }
    }

    private void pauseTask() {
        // Read once into a local so that the null check and the stop act on the same reference,
        // even if another start replaces runningTask in the meantime.
        FileDownloader current = runningTask;
        if (current != null) {
            current.stop();
        }
    }

    public static void stopDownload(Context context) {
        Intent intent = new Intent(context, ApkDownloadService.class);
        intent.putExtra("download_state_key", 0);
        new ApkDownloadService(context, intent).execute();
    }


    /**
     * Turns download events into one notification. onTotalSize must come before onProgress,
     * because it creates the builder and sets the maximum; progress that arrives earlier is
     * dropped. After onFailed, notifyEnabled stays false, so a later onSuccess installs nothing.
     * Every callback returns early once the weakly held context is gone.
     */
    class DownloadNotifier implements DownloadTask.DownloadCallback {
        private WeakReference<Context> contextRef;
        private boolean notifyEnabled = true;
        private int maxProgress;
        private NotificationCompat.Builder builder;
        private int notificationId;
        private String fileName;
        private String url;

        public DownloadNotifier(Context context, int notifyId, String downloadFileName, String url) {
            super();
            this.notificationId = notifyId;
            this.fileName = downloadFileName;
            this.url = url;
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onProgress(int progress) {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }

            if (builder == null) {
                return;
            }
            String tickerStr = contextRef.get().getResources().getString(R.string.please_wait);
            String contentTitle = contextRef.get().getResources().getString(R.string.download_ing) + fileName;

            builder.setContentTitle(contentTitle);
            builder.setTicker(contentTitle + tickerStr);
            builder.setContentText(tickerStr);
            builder.setProgress(maxProgress, progress, false);

            Notification notification = builder.build();
            // Assigning the flags field replaces all other flags and marks the notification as
            // ongoing while the download runs.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            NotificationHelper.postNotification(contextRef.get(), notificationId, notification);
        }

        protected void installApk(File file) {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // FileUriHelper receives the intent as well as the file, and it is called before the
            // data and APK MIME type are set. It is handed the outer appContext rather than the
            // context from contextRef.
            Uri apkFileUri = FileUriHelper.getFileUri(appContext.getApplicationContext(), intent, file);
            intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
            contextRef.get().startActivity(intent);
        }

        @Override
        public void onFailed() {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            notifyEnabled = false;
            // The retry broadcast carries the URL and is limited to this app's package. With
            // request code 0 and FLAG_UPDATE_CURRENT, a later failure overwrites the extras of the
            // same PendingIntent.
            Intent intent = new Intent("com.zalrito.SYLATO_Phone.sylato_download_file");
            intent.putExtra("download_file_url_key", url);
            intent.setPackage(contextRef.get().getPackageName());
            PendingIntent retryIntent = PendingIntent.getBroadcast(contextRef.get(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationHelper.showTimedNotification(contextRef.get(), notificationId, contextRef.get().getResources().getString(R.string.download_apk_fail), contextRef.get().getResources().getString(R.string.sylato_notification_default_title), contextRef.get().getResources().getString(R.string.download_apk_fail), retryIntent, false);
        }

        @Override
        public void onSuccess(String path) {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            if (!notifyEnabled || path == null) {
                return;
            }
            File apk = new File(path);
            // The installer is launched only when the path names an existing regular file, but the
            // notification is cancelled either way.
            if (apk.isFile()) {
                installApk(apk);
            }

            NotificationHelper.cancelNotification(contextRef.get(), notificationId);
        }

        @Override
        public void onTotalSize(int size) {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            this.maxProgress = size;
            // The cancel action targets this notification by id and file name. Its PendingIntent
            // is attached to the progress notification built below, whose maximum is the total
            // size and whose progress starts at 0.
            Intent intent = new Intent("com.zalrito.SYLATO_PHONE.cancel_download_file");
            intent.putExtra("download_file_notify_id", notificationId);
            intent.putExtra("download_file_name_key", fileName);
            intent.setPackage(contextRef.get().getPackageName());
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(contextRef.get(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String tickerStr = contextRef.get().getResources().getString(R.string.please_wait);
            String contentTitle = contextRef.get().getResources().getString(R.string.download_ing) + fileName;

            builder = NotificationHelper.buildProgressNotification(contextRef.get(), contentTitle, contentTitle, tickerStr, cancelPendingIntent, 0, size, false, false);
        }
    }
}
