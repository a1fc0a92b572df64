/*
 * Downloads one file through the system DownloadManager when a client binds, and reports progress
 * to a listener. Binding reads the URL and target directory, enqueues the request, and registers a
 * content observer and a completion receiver. The observer's first change notice starts a
 * two-second poll on a background scheduler; each poll reads the download's byte counts and posts
 * them to the handler, which passes a 0..1 fraction to the listener. When this download completes,
 * polling stops and the listener gets 2.0; onDestroy unregisters both callbacks and stops polling.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.ar.ArLoadTask;
import app.util.FileStorage;

public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    private DownloadBinder binder;
    /**
     * Id returned by enqueue; the receiver ignores completions of any other download.
     */
    private long downloadId;
    private String downloadUrl;
    private DownloadManager downloadManager;
    /**
     * Built with no Looper argument, so messages run on the thread that constructs the service; it
     * gets what=1 messages with arg1 as bytes so far and arg2 as total size.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Negative or zero counts mean no row was found or the size is not known yet, so no
            // update is sent; for example arg1 512 and arg2 2048 report 0.25.
            if (DownloadService.this.progressListener != null && 1 == message.what && message.arg1 >= 0 && message.arg2 > 0) {
                DownloadService.this.progressListener.onProgress(((float) message.arg1) / ((float) message.arg2));
            }
        }
    };
    private DownloadObserver observer;
    private BroadcastReceiver receiver;
    private ScheduledExecutorService scheduler;
    /**
     * Runs on the scheduler's thread and hands its result to the handler by message.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            DownloadService.this.pollProgress();
        }
    };
    /**
     * May be null until setProgressListener is called; every use checks it first.
     */
    private ProgressListener progressListener;

    public interface ProgressListener {
        void onProgress(float f);
    }

    /**
     * Shuts the scheduler down and drops queued progress messages, so no poll update reaches the
     * listener after completion or destroy.
     */
    private void stopProgressPolling() {
        ScheduledExecutorService scheduledExecutorService = this.scheduler;
        if (!(scheduledExecutorService == null || scheduledExecutorService.isShutdown())) {
            this.scheduler.shutdown();
        }
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private class DownloadObserver extends ContentObserver {
        /**
         * Keeps a second fixed-rate task from being scheduled, since the URI can notify many times
         * during one download.
         */
        private boolean scheduled;

        public DownloadObserver() {
            // Passing the handler makes onChange run on its thread; the scheduler is created here,
            // so the observer must exist before any polling can start.
            super(DownloadService.this.handler);
            DownloadService.this.scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean z) {
            // Poll the download's progress every two seconds
            if (this.scheduled || DownloadService.this.scheduler.isShutdown()) {
                return;
            }
            this.scheduled = true;
            DownloadService.this.scheduler.scheduleAtFixedRate(DownloadService.this.pollTask, 0, 2, TimeUnit.SECONDS);
        }
    }

    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks an intent with no id, which is rejected below.
            long longExtra = intent.getLongExtra("extra_download_id", -1);
            // Notification-click broadcasts also arrive here and are ignored.
            if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                if (DownloadService.this.downloadId == longExtra && longExtra != -1 && DownloadService.this.downloadManager != null) {
                    Uri uriForDownloadedFile = DownloadService.this.downloadManager.getUriForDownloadedFile(DownloadService.this.downloadId);
                    // Polling stops on completion even when no file URI comes back, in which case
                    // the listener gets no final value.
                    DownloadService.this.stopProgressPolling();
                    if (uriForDownloadedFile != null) {
                        String str = DownloadService.TAG;
                        new StringBuilder("Path ：").append(uriForDownloadedFile.getPath());
                        // A value past the 0..1 progress range reports completion
                        if (DownloadService.this.progressListener != null) {
                            DownloadService.this.progressListener.onProgress(2.0f);
                        }
                    }
                }
            }
        }
    }

    private void startDownload(String str, String str2) {
        // A new observer and scheduler are created here, and the observer is registered before
        // enqueue so changes from the start are seen.
        this.downloadManager = (DownloadManager) getSystemService("download");
        this.observer = new DownloadObserver();
        registerProgressObserver();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(str2));
        // 3 allows both mobile and Wi-Fi, and the visibility value 2 hides the system
        // notification.
        request.setAllowedNetworkTypes(3);
        request.setNotificationVisibility(2);
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        String cacheFileName = ArLoadTask.getCacheFileName(str2);
        new StringBuilder("fileName : ").append(cacheFileName);
        // Uses the public external directory when storage is ready, otherwise the app's own
        // external files directory with the same relative path.
        if (FileStorage.isExternalStorageReady(getApplicationContext())) {
            request.setDestinationInExternalPublicDir(ArLoadTask.getCacheDirPath(str), cacheFileName);
        } else {
            request.setDestinationInExternalFilesDir(getApplicationContext(), ArLoadTask.getCacheDirPath(str), cacheFileName);
        }
        this.downloadId = this.downloadManager.enqueue(request);
        // The receiver is registered once the id is known, so it can compare against it.
        registerDownloadReceiver();
    }

    private int[] queryDownloadStatus(long j) {
        // If no row matches, -1, -1 and status 0 come back, and the negatives make the handler
        // skip the update.
        int[] iArr = {-1, -1, 0};
        DownloadManager.Query filterById = new DownloadManager.Query().setFilterById(j);
        Cursor cursor = null;
        try {
            cursor = this.downloadManager.query(filterById);
            if (cursor != null && cursor.moveToFirst()) {
                iArr[0] = cursor.getInt(cursor.getColumnIndexOrThrow("bytes_so_far"));
                iArr[1] = cursor.getInt(cursor.getColumnIndexOrThrow("total_size"));
                iArr[2] = cursor.getInt(cursor.getColumnIndex("status"));
            }
            return iArr;
        } finally {
            // The cursor is closed on every path, including when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * States 2 (disabled), 3 (disabled by user) and 4 (disabled until used) give false, default or
     * enabled give true, and any exception, such as the package not being found, gives false.
     */
    public static boolean isDownloadProviderEnabled(Context context) {
        boolean z = false;
        try {
            int applicationEnabledSetting = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            context.getPackageManager();
            if (applicationEnabledSetting == 3) {
                return false;
            }
            int applicationEnabledSetting2 = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            context.getPackageManager();
            if (applicationEnabledSetting2 == 2) {
                return false;
            }
            int applicationEnabledSetting3 = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            context.getPackageManager();
            if (applicationEnabledSetting3 != 4) {
                z = true;
            }
            return z;
        } catch (Exception unused) {
            return false;
        }
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        intentFilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        this.receiver = new DownloadReceiver();
        registerReceiver(this.receiver, intentFilter);
    }

    private void registerProgressObserver() {
        if (this.observer != null) {
            // The observer is called on changes to the app's downloads URI only, not its
            // descendants.
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, this.observer);
        }
    }

    private void unregisterDownloadReceiver() {
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            // Nulled so a second call does nothing.
            this.receiver = null;
        }
    }

    private void unregisterProgressObserver() {
        if (this.observer != null) {
            getContentResolver().unregisterContentObserver(this.observer);
        }
    }

    private void pollProgress() {
        int[] queryDownloadStatus = queryDownloadStatus(this.downloadId);
        Handler handler2 = this.handler;
        // Status is sent as the message object, but the handler reads only arg1 and arg2.
        handler2.sendMessage(handler2.obtainMessage(1, queryDownloadStatus[0], queryDownloadStatus[1], Integer.valueOf(queryDownloadStatus[2])));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding starts the download, and the returned binder gives the client this service so it
        // can set a listener.
        this.downloadUrl = intent.getStringExtra("download_url");
        String stringExtra = intent.getStringExtra("download_dir");
        new StringBuilder("downloadUrl：").append(this.downloadUrl);
        startDownload(stringExtra, this.downloadUrl);
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any bind so onBind always has a binder to return.
        this.binder = new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both callbacks and stops polling so no update outlives the service.
        unregisterDownloadReceiver();
        unregisterProgressObserver();
        stopProgressPolling();
    }

    /**
     * A listener set after progress has begun gets only later updates; earlier ones are dropped.
     */
    public void setProgressListener(ProgressListener progressListener2) {
        this.progressListener = progressListener2;
    }
}
