/*
 * Runs resumable file downloads through the liulishuo FileDownloader library and mirrors their
 * state in notifications with pause, resume and install actions. Each public entry point packs its
 * arguments into an Intent and runs a new instance, whose doInBackground dispatches on the action.
 * The start action configures and starts a library task; the pause action pauses a task by id. The
 * library listener then drives the notification methods, which share per-instance fields such as
 * url, fileName, displayName, taskId and the last byte counts. Notification ids live in static
 * state keyed by URL, so instances handling the same URL update the same notification.
 */
package download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.largefiledownload.DownloaderBroadcastReceiver;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.util.HashMap;

import app.util.Md5Utils;
import app.util.NotificationHelper;
import app.util.FileStorage;

import app.device.BackgroundTask;
import app.device.StoragePaths;

import app.stat.StatisticsScheduler;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import app.update.ApkInstallChecker;

/**
 * 支持断点续传
 */
public class DownloadService2 extends BackgroundTask<Intent, Void> {
    /**
     * 下载保存文件名
     */
    private String fileName;
    /**
     * 展示名称
     */
    private String displayName;
    /**
     * 下载地址
     */
    private String url;
    private BaseDownloadTask task;
    private boolean silent;
    private boolean autoInstall;
    /**
     * Id returned by the library's start(). It goes into every notification intent so that a later
     * pause can target this task.
     */
    private int taskId;
    /**
     * Byte counts from the latest progress callback. The error path reuses them because it
     * receives no counts of its own, and a connect resets them to zero.
     */
    private int currentBytes;
    private int totalBytes;
    /**
     * At most one receiver is registered per instance; each new registration replaces the previous
     * one.
     */
    private DownloaderBroadcastReceiver pauseReceiver;
    /**
     * Map from URL to notification id, shared by all instances and created lazily by
     * notificationId. Ids start at nextNotificationId and grow by one for each new URL.
     */
    private static HashMap<String, Integer> idMap;
    private static int nextNotificationId = 40000;
    /**
     * Extra parameters from startDownloadWithParams. They supply the display name and, after
     * completion, the fields of the statistics event.
     */
    private HashMap<String, String> downloadParams;

    /**
     * Only this entry point sets the silent, retry and auto-install extras. Any other start leaves
     * them at their defaults of false, 0 and false.
     */
    public static void startDownload(Context context, String url,
                                     String fileName, boolean isSilent, int retryTime, boolean autoInstall) {
        Intent intent = new Intent(context, DownloadService2.class);
        intent.setAction("com.zalrito.SYLATO_PHONE.start_download_file");
        intent.putExtra("download_file_url_key", url);
        intent.putExtra("download_file_name_key", fileName);
        intent.putExtra("download_file_is_silent_key", isSilent);
        intent.putExtra("download_file_retry_time_key", retryTime);
        intent.putExtra("download_apk_auto_install", autoInstall);
        start(context, intent);
    }

    /**
     * No file name is passed, so startDownloadTask derives it from the URL, and the map's
     * "apk_name" entry becomes the display name.
     */
    public static void startDownloadWithParams(Context context, String url, HashMap<String, String> downloadParams) {
        Intent intent = new Intent(context, DownloadService2.class);
        intent.setAction("com.zalrito.SYLATO_PHONE.start_download_file");
        intent.putExtra("download_file_url_key", url);
        intent.putExtra("download_params_key", downloadParams);
        start(context, intent);
    }

    public static void start(@NonNull Context context, @NonNull Intent intent) {
        new DownloadService2(context, intent).execute();
    }

    private DownloadService2(@NonNull Context context, @NonNull Intent... intents) {
        super(context, intents);
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intents) {
        if (intents.length <= 0) {
            return null;
        }
        Intent intent = intents[0];
        String action = intent.getAction();
        // Read for every action, though only the start path's listener uses them.
        this.silent = intent.getBooleanExtra("download_file_is_silent_key", false);
        this.autoInstall = intent.getBooleanExtra("download_apk_auto_install", false);
        switch (action) {
            case "com.zalrito.SYLATO_PHONE.start_download_file":
                String fileUrl = intent.getStringExtra("download_file_url_key");
                String fileName = intent.getStringExtra("download_file_name_key");
                int retryTime = intent.getIntExtra("download_file_retry_time_key", 0);
                // Null unless the intent came from startDownloadWithParams.
                this.downloadParams = (HashMap<String, String>) intent.getSerializableExtra("download_params_key");
                if (this.downloadParams != null) {
                    this.displayName = this.downloadParams.get("apk_name");
                }
                startDownloadTask(fileUrl, fileName, retryTime);
                break;
            case "com.zalrito.SYLATO_PHONE.pause_download_file":
                // The default is -1 when the extra is missing, and the id is passed to the
                // library's pause unchanged.
                int taskId = intent.getIntExtra("download_task_id_key", -1);
                cancelTask(taskId);
                break;
            default:
                break;
        }
        return null;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param url      下载url
     * @param fileName 存储文件名
     */
    public void startDownloadTask(String url, String fileName, int retryTime) {
        // An explicit name wins; otherwise the name is derived from the URL. A null result, from
        // an empty URL, aborts before any task is created.
        if (!TextUtils.isEmpty(fileName)) {
            this.fileName = fileName;
        } else {
            this.fileName = fileNameFromUrl(url);
        }
        setUrl(url);
        boolean isValid = !TextUtils.isEmpty(this.fileName);
        if (!isValid) {
            return;
        }
        // Filled here only when the params supplied no display name, so the notifications fall
        // back to the stored file name.
        if (TextUtils.isEmpty(this.displayName)) {
            displayName = this.fileName;
        }
        String apkDir = FileStorage.getInstance().getFilesDirPath(StoragePaths.APK_DIR, appContext.getApplicationContext());
        String apkPath = apkDir + File.separator + this.fileName;
        // setup must run before getImpl. The path fixes where the library writes the file, and the
        // tag carries the file name.
        FileDownloader.setup(appContext.getApplicationContext());
        task = FileDownloader.getImpl().create(url)
                .setPath(apkPath)
                .setTag(this.fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        new StringBuilder().append("blockComplete ").append(task.getId());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        new StringBuilder().append("completed ").append(task.getPath()).append(" ").append(task.getId());
                        // Silent downloads finish with no notification and no install.
                        if (silent) {
                            return;
                        }

                        // With autoInstall the installer is invoked at once. Otherwise the user
                        // gets a notification whose tap broadcasts the install request.
                        if (autoInstall) {
                            ApkInstallChecker.installApk(appContext, task.getPath(), false);
                        } else {
                            showInstallNotification(task.getPath());
                        }
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isFromBeginning, int soFarBytes, int totalBytes) {
                        new StringBuilder().append("connected ").append(etag).append(" ").append(soFarBytes).append(" ")
                                .append(totalBytes).append(" ").append(task.getId());
                        if (silent) {
                            return;
                        }
                        // Resets the stored byte counts and posts the first progress notification,
                        // with the total as its maximum.
                        showConnectedNotification(task, totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        new StringBuilder().append("error ").append(task.getId());
                        if (silent) {
                            return;
                        }
                        // Announces the stop with the same extras a pause notification carries. It
                        // then shows the paused state from the counts saved by the last progress
                        // callback, because this callback has no counts of its own.
                        Intent intent = new Intent("com.zalrito.SYLATO_PHONE.pause_download_file");
                        intent.putExtra("download_file_notify_id", notificationId(DownloadService2.this.url));
                        intent.putExtra("download_file_name_key", DownloadService2.this.fileName);
                        intent.putExtra("download_task_id_key", taskId);
                        intent.putExtra("download_file_url_key", DownloadService2.this.url);
                        intent.setPackage(appContext.getPackageName());
                        appContext.sendBroadcast(intent);
                        showPausedNotification(currentBytes, totalBytes);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        new StringBuilder().append("paused ").append(task.getPath()).append(" ").append(task.getId())
                                .append(" ").append(soFarBytes).append(" ").append(totalBytes);
                        if (silent) {
                            return;
                        }
                        // The library reports its own counts here, so the saved fields are not
                        // needed.
                        showPausedNotification(soFarBytes, totalBytes);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        new StringBuilder().append("pending ").append(soFarBytes).append(" ").append(totalBytes)
                                .append(" ").append(task.getId());
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        new StringBuilder().append("progress ").append(soFarBytes).append(" ").append(totalBytes)
                                .append(" ").append(task.getId());
                        if (silent) {
                            return;
                        }
                        showProgressNotification(soFarBytes, totalBytes);
                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable throwable, int retryingTimes, int soFarBytes) {
                        // Automatic retries enabled by setAutoRetryTimes pass through here without
                        // changing the notification.
                        new StringBuilder().append("retry ").append(task.getId());
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        new StringBuilder().append("warn ").append(task.getId());
                    }
                });

        // Only a positive count is applied; otherwise the library's default retry setting stays.
        if (retryTime > 0) {
            task.setAutoRetryTimes(retryTime);
        }
        // start() returns the task id. It is stored in the field that every notification intent
        // reads.
        taskId = task.start();
        new StringBuilder().append("startId ").append(taskId);
    }

    public void cancelTask(int taskId) {
        // Pauses through the library singleton by id, so it reaches a task started by another
        // instance. The notification update then comes from that task's own listener.
        FileDownloader.getImpl().pause(taskId);
    }

    /**
     * 解绑广播监听
     */
    @Override
    protected void releaseSubscription() {
        // Unregisters the receiver left by the last notification update so that it does not
        // outlive this task.
        super.releaseSubscription();
        if (pauseReceiver != null) {
            appContext.unregisterReceiver(pauseReceiver);
            pauseReceiver = null;
        }
    }

    /**
     * app下载广播注册
     *
     * @param actionString 广播接收指定动作
     */
    public void registerPauseReceiver(String actionString) {
        // Every notification update calls this. Unregistering the old receiver first keeps a
        // single registration per instance, even when the action changes between pause, resume and
        // install.
        if (pauseReceiver != null) {
            appContext.unregisterReceiver(pauseReceiver);
        }
        pauseReceiver = new DownloaderBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionString);
        appContext.registerReceiver(pauseReceiver, intentFilter);
    }

    /**
     * 下载安装包完成
     *
     * @param apkPath
     */
    private void showInstallNotification(String apkPath) {
        // The params are copied and then cleared, and displayName is cleared below. A repeated
        // completion on this instance therefore sends no second statistics event and shows no
        // display text.
        HashMap<String, String> params = new HashMap<>();
        if (this.downloadParams != null) {
            params.putAll(this.downloadParams);
            this.downloadParams = null;
        }
        int notifyId = notificationId(url);
        Intent intent = new Intent("com.zalrito.SYLATO_PHONE.install_apk");
        intent.putExtra("download_file_notify_id", notifyId);
        intent.putExtra("download_file_name_key", apkPath);
        intent.putExtra("download_task_id_key", taskId);
        intent.putExtra("download_file_url_key", url);
        intent.putExtra("download_params_key", params);
        intent.setPackage(appContext.getPackageName());
        // The per-URL id doubles as the request code. With FLAG_UPDATE_CURRENT, each URL therefore
        // keeps its own PendingIntent, and concurrent downloads do not overwrite each other's
        // extras.
        PendingIntent installIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(), notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        registerPauseReceiver("com.zalrito.SYLATO_PHONE.install_apk");
        String text = displayName;
        displayName = null;
        String notificationTitle = appContext.getApplicationContext().getResources().getString(R.string.download_click_install);
        String tickerStr = appContext.getApplicationContext().getResources().getString(R.string.download_click_install);
        NotificationHelper.showTimedNotification(appContext.getApplicationContext(), notifyId, tickerStr, text, notificationTitle, installIntent, false);

        // Statistics are sent only for downloads started with params. The event is tagged as
        // success and scheduled at once to the address taken from the common info.
        if (!params.isEmpty()) {
            params.put("event_type", "success");
            String downloadApkUrlTargetPath = SnsApi.getInstance().getCommonApi().getInfo().getDsp_apk_url();
            StatisticsScheduler.getInstance(appContext.getApplicationContext()).scheduleImmediateWithParams(downloadApkUrlTargetPath, params);
        }
    }

    private void showConnectedNotification(BaseDownloadTask task, int totalBytes) {
        currentBytes = 0;
        this.totalBytes = 0;
        // The task was created from url, so this resolves to the same id as the other notification
        // methods.
        int notificationId = notificationId(task.getUrl());
        Intent intent = new Intent("com.zalrito.SYLATO_PHONE.pause_download_file");
        intent.putExtra("download_file_notify_id", notificationId);
        intent.putExtra("download_file_name_key", fileName);
        intent.putExtra("download_task_id_key", taskId);
        intent.setPackage(appContext.getPackageName());
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(), notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        registerPauseReceiver("com.zalrito.SYLATO_PHONE.pause_download_file");
        String tickerStr = appContext.getApplicationContext().getResources().getString(R.string.please_wait);
        String contentTitle = appContext.getApplicationContext().getResources().getString(R.string.download_ing) + displayName;

        // The maximum is the total size, progress starts at 0, and the attached action is the
        // pause PendingIntent.
        NotificationCompat.Builder builder = NotificationHelper.buildProgressNotification(
                appContext.getApplicationContext(),
                contentTitle,
                contentTitle + tickerStr,
                tickerStr,
                pausePendingIntent, 0, totalBytes, false, false);

        Notification notification;
        notification = builder.build();
        NotificationHelper.postNotification(appContext.getApplicationContext(), notificationId, notification);
    }

    private void showPausedNotification(int currentBytes, int totalBytes) {
        int notificationId = notificationId(url);
        Intent intent = new Intent("com.zalrito.SYLATO_PHONE.resume_download_file");
        intent.putExtra("download_file_notify_id", notificationId);
        intent.putExtra("download_file_name_key", fileName);
        // Unlike the pause intents, this one also carries the display name and params, so a resume
        // keeps the same label and statistics fields.
        intent.putExtra("download_file_display_name_key", displayName);
        intent.putExtra("download_task_id_key", taskId);
        intent.putExtra("download_file_url_key", url);
        intent.putExtra("download_params_key", downloadParams);
        intent.setPackage(appContext.getPackageName());
        PendingIntent resumePendingIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(), notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        registerPauseReceiver("com.zalrito.SYLATO_PHONE.resume_download_file");
        String text = displayName;
        // For example, 512 of 2048 bytes gives 25. The title then becomes the already-downloaded
        // text, then 25, then the pausing text.
        float percent = (float) currentBytes / totalBytes * 100f;
        String notificationTitle = appContext.getApplicationContext().getResources().getString(R.string.already_downloaded)
                + (int) percent
                + appContext.getApplicationContext().getResources().getString(R.string.download_pausing);
        NotificationCompat.Builder builder = NotificationHelper.buildProgressNotification(
                appContext.getApplicationContext(),
                text,
                text + notificationTitle,
                notificationTitle,
                resumePendingIntent, 0, totalBytes, false, false);
        String tickerStr = appContext.getApplicationContext().getResources().getString(R.string.download_ing) + displayName;
        builder.setContentIntent(resumePendingIntent);
        builder.setContentTitle(text);
        builder.setTicker(tickerStr);
        builder.setContentText(notificationTitle);
        // Clearing the action list first leaves exactly one action, resume, bound to the same
        // PendingIntent as a tap on the notification.
        builder.mActions.clear();
        builder.addAction(0, appContext.getApplicationContext().getString(R.string.resume_download), resumePendingIntent);
        builder.setProgress(totalBytes, currentBytes, false);

        Notification notification = builder.build();
        NotificationHelper.postNotification(appContext.getApplicationContext(), notificationId, notification);
    }

    private void showProgressNotification(int currentBytes, int totalBytes) {
        float percent = (float) currentBytes / totalBytes * 100f;
        // Saved for the error callback, which builds a paused notification from these values.
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        int notificationId = notificationId(url);
        Intent intent = new Intent("com.zalrito.SYLATO_PHONE.pause_download_file");
        intent.putExtra("download_file_notify_id", notificationId);
        intent.putExtra("download_file_name_key", fileName);
        intent.putExtra("download_task_id_key", taskId);
        intent.putExtra("download_file_url_key", url);
        intent.setPackage(appContext.getPackageName());
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(), notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        registerPauseReceiver("com.zalrito.SYLATO_PHONE.pause_download_file");
        new StringBuilder().append(intent.getIntExtra("download_file_notify_id", 0)).append(" ")
                .append(intent.getIntExtra("download_task_id_key", 0)).append(" ")
                .append(intent.getStringExtra("download_file_url_key")).append(" ")
                .append(intent.getStringExtra("download_file_name_key")).append(" ");
        String text = displayName;
        // For example, 300 of 1200 bytes gives 25.0. The int cast truncates it, so the text ends
        // in "25%".
        String notificationTitle = appContext.getApplicationContext().getResources().getString(R.string.already_downloaded)
                + (int) percent
                + "%";
        String tickerStr = appContext.getApplicationContext().getResources().getString(R.string.download_ing) + displayName;
        NotificationCompat.Builder builder = NotificationHelper.buildProgressNotification(
                appContext.getApplicationContext(),
                text,
                text + notificationTitle,
                notificationTitle,
                pausePendingIntent, 0, totalBytes, false, false);
        builder.setContentTitle(text);
        builder.setTicker(tickerStr);
        builder.setContentText(notificationTitle);
        // Only the pause action remains, so repeated progress updates replace the action rather
        // than adding more.
        builder.mActions.clear();
        builder.addAction(0, appContext.getApplicationContext().getString(R.string.pause_download), pausePendingIntent);
        builder.setProgress(totalBytes, currentBytes, false);

        Notification notification = builder.build();
        NotificationHelper.postNotification(appContext.getApplicationContext(), notificationId, notification);
    }

    /**
     * A URL containing ".apk" anywhere, even in its query, yields the URL's MD5 string plus
     * ".apk"; any other URL yields the bare MD5 string. The same URL therefore always maps to the
     * same file. An empty URL returns null, which startDownloadTask treats as invalid.
     */
    private String fileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        //根据md5生成文件名
        String fileName = Md5Utils.md5(url);
        //apk需要添加后缀
        if (url.contains(".apk")) {
            fileName = fileName + ".apk";
        }
        return fileName;
    }

    /**
     * An empty URL gives 0. Otherwise the first call for a URL assigns the next counter value.
     * With a fresh map, URL A gets 40000, URL B gets 40001, and A again returns 40000. Nothing
     * here removes an entry, so ids last as long as the static map.
     */
    public int notificationId(String url) {
        int id;
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (idMap == null) {
            idMap = new HashMap<>();
        }
        if (!idMap.containsKey(url)) {
            idMap.put(url, nextNotificationId);
            nextNotificationId = nextNotificationId + 1;
        }
        id = idMap.get(url);
        return id;
    }

    /**
     * Sends only the task id. The receiving instance pauses that task through the library and
     * posts no notification itself.
     */
    public static void pause(Context context, int taskId) {
        Intent intent = new Intent(context, DownloadService2.class);
        intent.setAction("com.zalrito.SYLATO_PHONE.pause_download_file");
        intent.putExtra("download_task_id_key", taskId);
        start(context, intent);
    }

}
