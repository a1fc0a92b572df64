/*
 * Runs an offline download as a started service: onStartCommand reads the channel recorder from
 * the intent and starts a worker thread (DownloadThread) that walks the channels in order. For
 * each channel it fetches article data and, in download-all mode, fans image URLs out to a task
 * manager in groups of up to 100. Worker, timer and image threads report progress through the
 * shared recorder, and notifyProgress hands it to a main-thread Handler that updates the
 * notification and broadcasts. downloadStatus is shared by all of them: the first non-200 code
 * passed to stopDownload sticks, later checks see it, and onDestroy uses it to choose the final
 * notification.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.ShowCounter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.util.DateUtils;
import app.util.NetworkUtils;

import app.channel2.ChannelCache;

public class DownloadService extends Service {

    private DownloadHandler handler;//通知
    private ActionReceiver actionReceiver = null;
    private DownloadNotifier notificationHelper;//自己封装的API，管理通知显示
    private DownloadTaskManager imageDownloader;
    private ChannelDownloadRecorder recorder = null;//下载记录数据
    private boolean downloadEnabled = true;
    //下载状态监测
    private int downloadStatus = 200;//下载状态码，如果！=200则代表下载终止或者是异常状态
    private int networkType = 0;//网络类型，0：网络不可用，1：wifi网络，2：2g,3g,4g类型网络

    private boolean downloadAll;

    /**
     * Stores "dateTime,state,0" under the channel pk; loadDownloadState splits this same comma
     * layout. State 1 is written once article JSON is saved and state 2 once all images are done.
     */
    private void saveDownloadState(String channelPk, int state) {
        ShowCounter shareBaseDB = new ShowCounter(this, "offdownloadstate_new");
        shareBaseDB.putString2(channelPk, DateUtils.getCurrentDateTime() + "," + state + "," + 0);
    }

    /**
     * Worker body started from onStartCommand; it owns the channel loop and ends the service with
     * stopDownload(200) after the last channel.
     */
    public class DownloadThread implements Runnable {

        @Override
        public void run() {
            // A missing recorder or sequence makes the thread return without calling stopDownload.
            if (recorder == null || recorder.getPkSequenceList() == null) {
                return;
            }
            // Records the network type at start so isNetworkBlocked can tell when Wi-Fi is lost
            // during the run.
            networkType = getNetworkType();
            Iterator<String> channelItr = recorder.getPkSequenceList().iterator();
            while (channelItr.hasNext()) {
                final String channelPK = channelItr.next();
                OfflineLog.trace("downloadThread->start channel, pk=" + channelPK);
                //先判断网络是否可用
                int curStatus = checkDownloadStatus();
                // Status is checked before every channel, so a stop request or lost network halts
                // the loop between channels.
                if (curStatus != 200) {
                    stopDownload(curStatus);
                    return;//直接停止线程，不在继续下去
                }
                //开始下载这个频道
                ChannelDownloadInfoModel chDownloadInfo = recorder.getChannelDlInfoByPk(channelPK);
                // The cancel flag is set by ActionReceiver when a channel is removed; it is read
                // only here, so it affects channels the loop has not reached yet.
                boolean isCancel = chDownloadInfo.isCancelFlag();
                if (isCancel) {
                    OfflineLog.trace("is cancel->pk=" + channelPK);
                    continue;
                }
                recorder.setCurDlChannelPk(channelPK);

                int dlStatus;
                // A channel already marked 200 in the recorder is not downloaded again.
                boolean isSuccessDl = recorder.getStatusByPk(channelPK) == 200;
                if (isSuccessDl) {
                    dlStatus = 200;
                } else {
                    int downloadState = loadDownloadState(chDownloadInfo.getChannelModel(), channelPK);
                    // States 1 and 2 rebuild from cached articles; state 0 fetches from the
                    // network; any other state counts as finished.
                    if (downloadState == 0 || downloadState == 1 || downloadState == 2) {
                        if (downloadState != 0) {
                            dlStatus = downloadChannel(chDownloadInfo.getChannelModel(), true);
                        } else {
                            dlStatus = downloadChannel(chDownloadInfo.getChannelModel(), false);
                        }
                    } else {
                        dlStatus = 200;
                    }
                }

                if (dlStatus == 200) {
                    recorder.setProgressByPk(channelPK, 100);
                    recorder.setStatusByPk(channelPK, 200);
                    notifyProgress();
                } else if (dlStatus == -104) {
                    recorder.setStatusByPk(channelPK, 500);
                    notifyProgress();
                    continue;
                }

            }
            //所有频道处理完毕
            notifyProgress();
            // A final stopDownload(200) leaves an earlier error code in place, because
            // stopDownload only overwrites 200.
            stopDownload(200);
        }
    }

    /**
     * 在获取频道数据期间模拟增长下载进度
     */
    private Timer startFakeProgress(final String pk) {
        // Fake progress runs every 500 ms on the Timer's own thread. In download-all mode it fills
        // 0–20 (real image progress starts at 20), adding 1–2 per tick and stopping at 18 or more;
        // otherwise it fills 0–100, adding 1–10 and stopping at 90 or more. The caller cancels it
        // when the fetch ends.
        OfflineLog.trace("startFakeDownloadAction...pk="+pk);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int level;
                if(downloadAll){
                    level = 20;
                }else{
                    level = 100;
                }
                int factor = level / 10;
                Random random = new Random();
                int curProgress = recorder.getProgressByPk(pk);
                if(curProgress >= (level - factor)){
                    OfflineLog.trace("fake update timer cancel.");
                    cancel();
                }else {
                    //模拟随机生成因子
                    int nextFactor = random.nextInt(factor) + 1;
                    OfflineLog.trace("fake timer, generate increase="+nextFactor);
                    curProgress += nextFactor;
                    recorder.setProgressByPk(pk, curProgress);
                    OfflineLog.trace("fake update->curPkProgress="+curProgress);
                    notifyProgress();
                }


            }
        }, 0, 500);
        return timer;
    }

    /**
     * Only the first failure code is kept: once downloadStatus is not 200, later calls leave it
     * alone but still call stopSelf, which leads to onDestroy.
     */
    private void stopDownload(int dlStatus) {
        OfflineLog.debug("stopService->dlStatus=" + dlStatus);
        if (downloadStatus == 200) {
            downloadStatus = dlStatus;
        }
        OfflineLog.debug("stopService->mDownloadStopType="+dlStatus);
        stopSelf();
    }

    /**
     * 执行下载频道
     *
     * @param channelModel      当前下载的频道数据
     * @param loadCacheArticles 是否从缓存读取文章
     * @return 返回下载频道下载结果，200-正常结束，-104 获取频道数据失败，其他-图片下载的停止码
     */
    private int downloadChannel(@NonNull ChannelModel channelModel, boolean loadCacheArticles) {
        String pk = channelModel.getPk() + "";
        List<String> urls;
        if (loadCacheArticles) {
            AppGetCacheArticlesResult articlesResult = new ChannelCache(getApplicationContext()).readArticlesFromFile(channelModel, "0");
            // With no cached articles, the saved state is cleared and the channel is fetched again
            // from the network.
            if (articlesResult == null) {
                clearDownloadState(channelModel.getPk());
                OfflineLog.debug("cache articlesResult=null");
                return downloadChannel(channelModel, false);
            }
            urls = OfflineDownloadHelper.collectPicUrls(articlesResult);
        } else {
            // The timer moves the progress bar while the blocking request runs; it is cancelled on
            // both the failure and the success path.
            Timer fakeTimer = startFakeProgress(pk);
            String offActicleInfo = OfflineDownloadHelper.requestOffDownloadResult(channelModel, getApplicationContext());
            if (TextUtils.isEmpty(offActicleInfo)) {
                OfflineLog.debug("download offActicleInfo=null");
                fakeTimer.cancel();
                return -104;
            }
            // Articles are cached before the state is set to 1, so a later run that sees state 1
            // can read them back.
            new ChannelCache(getApplicationContext()).saveArticlesFromJson(channelModel, offActicleInfo);
            saveDownloadState(channelModel.getPk(), 1);
            //下载二级tab
            OfflineDownloadHelper.downloadTopTab(channelModel, offActicleInfo, getApplicationContext());
            //获取需要下载的图片
            urls = OfflineDownloadHelper.parsePicUrls(offActicleInfo);
            fakeTimer.cancel();
        }
        // Without download-all, only article data is saved and the channel jumps straight to 100.
        if (downloadAll) {
            //下载图片
            recorder.setProgressByPk(pk, 20);
            notifyProgress();
            // Progress is set to 20 before images start, which is the base updateChannelProgress
            // builds on.
            int imgStatus = downloadImages(pk, urls);
            if (imgStatus != 200) {
                return imgStatus;
            }
            saveDownloadState(pk, 2);
        }
        recorder.setProgressByPk(pk, 100);
        recorder.setStatusByPk(pk, 200);
        notifyProgress();
        return 200;
    }

    /**
     * Returns 200 once every group has finished, or the first non-200 status found before the
     * start or after any group.
     */
    private int downloadImages(@NonNull String pageKey, @NonNull List<String> urls) {
        int imgSize = urls.size();
        OfflineLog.trace("downloadImage->size=" + imgSize);
        int dlStatus = checkDownloadStatus();
        if (dlStatus != 200) {
            return dlStatus;
        }
        //每一组任务量
        int taskGroupSize = 100;

        DownloadProgress downloadProgress = new DownloadProgress(pageKey, imgSize);
        // The failed counter is used as the shared status slot: it starts at 200, and an image
        // task writes its stop code here.
        downloadProgress.getFailed().set(200);
        updateChannelProgress(downloadProgress);

        // URLs run in groups of 100; each group gets its own task container, and the status is
        // checked only between groups.
        List<List<String>> urlGroup = OfflineDownloadHelper.partition(urls, taskGroupSize);
        for (int i = 0; i < urlGroup.size(); ++i) {
            List<String> urlList = urlGroup.get(i);
            int currentGroupSize = urlList.size(); //当前执行任务数量
            //构建下载任务的容器
            imageDownloader.createTask(pageKey, currentGroupSize);
            //执行任务
            for (int j = 0; j < currentGroupSize; j++) {
                String imgUrl = urlList.get(j);
                DownloadImageTask downloadImageTask = new DownloadImageTask(imgUrl, downloadProgress);
                imageDownloader.execute(downloadImageTask);
            }
            //等待任务执行完毕
            OfflineLog.trace("waitForDestStep start...i = " + i + ", size = " + currentGroupSize);
            imageDownloader.pauseTask(pageKey);
            OfflineLog.trace("waitForDestStep end...i = " + i);
            // Read after pauseTask returns, so a stop code written by any task in this group ends
            // the channel before the next group starts.
            dlStatus = downloadProgress.getFailed().intValue();//检查当前下载状态
            if (dlStatus != 200) {
                OfflineLog.trace("download status is not normal, attempting to break block...");
                return dlStatus;
            }

        }
        return 200;
    }

    /**
     * 下载图片的线程任务
     */
    private class DownloadImageTask implements Runnable {
        private String imageUrl;//当前图片url
        private DownloadProgress progressCounter;


        /**
         * Counts results into the channel's shared DownloadProgress; the task manager may run
         * several of these at once.
         */
        public DownloadImageTask(String imageUrl, DownloadProgress downloadListener) {
            this.imageUrl = imageUrl;
            this.progressCounter = downloadListener;
        }

        @Override
        public void run() {
            if (progressCounter == null) {
                return;
            }
            try {
                OfflineLog.trace("runnable start->" + imageUrl);
                int currentDownloadStatus = 200;
                //下载成功或者不下载，则认为是完成其他的都算失败
                boolean isDownloadSuccess = false;
                // When the completed count is above two thirds of the total, for example above 80
                // of 120, the task reports -104 instead of fetching.
                if (progressCounter.getCompleted().intValue() > progressCounter.getTotal().intValue() * 0.6666667F) {
                    currentDownloadStatus = -104;
                } else {
                    currentDownloadStatus = checkDownloadStatus();
                }
                if (currentDownloadStatus != 200) {
                    // The stop code goes into the shared failed slot and clearAll drops the
                    // remaining tasks, so downloadImages sees it after the group.
                    progressCounter.getFailed().set(currentDownloadStatus);
                    imageDownloader.clearAll();
                    return;
                }
                // A true result adds to pending, which drives the progress percent; a false result
                // adds to completed, which feeds the two-thirds cutoff.
                isDownloadSuccess = OfflineDownloadHelper.shouldDownloadPic(imageUrl, false);
                imageDownloader.cancelTask(progressCounter.getUrl());
                if (isDownloadSuccess) {
                    progressCounter.getPending().incrementAndGet();
                } else {
                    progressCounter.getCompleted().incrementAndGet();
                }
                updateChannelProgress(progressCounter);


            } catch (OutOfMemoryError e) {
                // Errors are swallowed, so a task that throws leaves both counters as they were
                // and records no stop code.
                System.gc();

            } catch (Exception e) {

            }
        }
    }

    /**
     * Synchronized because the worker and image task threads call it at the same time. A stored
     * non-200 status is returned unchanged; otherwise it reports -102 with no connection, -103 if
     * Wi-Fi was lost, and 200 otherwise.
     */
    private synchronized int checkDownloadStatus() {
        int currentStatus = downloadStatus;
        if (currentStatus == 200) {
            if (!NetworkUtils.isNetworkConnected(this)) {
                currentStatus = -102;
            } else if (isNetworkBlocked()) {
                currentStatus = -103;
            } else {
                currentStatus = 200;
            }
        }
        OfflineLog.trace("checkCurDlStatus=>" + currentStatus);
        return currentStatus;
    }


    /**
     * 检测下载开始时是wifi网络，而当前已不是wifi网络
     */
    private boolean isNetworkBlocked() {
        // True only when the run started on Wi-Fi and Wi-Fi is gone now; a run that began on
        // mobile data is never blocked.
        return getNetworkType() != 1 && networkType == 1;
    }

    private void clearDownloadState(String pk) {
        ShowCounter showCounter = new ShowCounter(this, "offdownloadstate_new");
        showCounter.remove2(pk);
    }

    private int loadDownloadState(ChannelModel channelModel, String pk) {
        ShowCounter showCounter = new ShowCounter(this, "offdownloadstate_new");
        String info = showCounter.getString(pk, null);
        if (!TextUtils.isEmpty(info)) {
            String[] temp = info.split(",");
            String dateTime = temp[0];
            String state = temp[1];
        }
        return 0;
    }

    /**
     * 注册下载控制和频道增删的广播
     */
    private void registerActionReceiver() {
        OfflineLog.trace("registerReceiver..");
        // Unregistering first keeps repeated calls from leaving an older receiver registered.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SYLATO_ACTION_DOWNLOAD_SERVICE"); //--广播接收对象
        intentFilter.addAction("intent.block.add"); //--注册一个频道，从订阅容器
        intentFilter.addAction("intent.block.delete"); //--注销一个频道，从订阅容器
        registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OfflineLog.trace("onCreate");
        handler = new DownloadHandler(this);
        notificationHelper = new DownloadNotifier(this);
        imageDownloader = new DownloadTaskManager();
        downloadStatus = 200;
        registerActionReceiver();
        // On Android O and later the service is moved to the foreground with this notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification foregroundNotification = notificationHelper.buildForegroundNotification();// 创建Notification的实体
            this.startForeground(100001111,foregroundNotification);
        }
    }

    @Override
    public void onDestroy() {
        OfflineLog.debug("onDestroy");

        if (imageDownloader != null) {
            imageDownloader.clearAll();
        }
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        // Status 200, -102 and -104 get a final summary: a count of finished channels, or a
        // network error message. Other codes remove the notification, and -100 (user stop) shows a
        // stopped message.
        if (notificationHelper != null) {
            boolean error = (downloadStatus == -102 || downloadStatus == -104);
            if (downloadStatus == 200 || error) {
                notificationHelper.updateBadgeCount(R.raw.offlinedown);
                notificationHelper.sendProgressBroadcast(recorder.getCurDlChannelPk(), recorder, downloadEnabled);
                notificationHelper.endNotification(recorder, error);
                String message ="";
                if (!error) {
                    int dlSuccNumber = recorder!=null?recorder.getDoneDlCount():0;
                    message = getString(R.string.offdownload_ok) + dlSuccNumber + getString(R.string.offdownload_ok_number);
                } else {
                    message = getString(R.string.webservice_network_exception);
                }
                notificationHelper.showChannelProgress(message, 80);
            } else {
                notificationHelper.cancelNotification();
                if (downloadStatus == -100) {
                    notificationHelper.showChannelProgress(getString(R.string.offdownload_stop), 80);
                }
            }
            // Both closing broadcasts are sent whatever the final status is.
            notificationHelper.sendPersonalCenterBroadcast(true, recorder);
            notificationHelper.sendStopBroadcast(downloadStatus);
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Runs on the thread that created it, the main thread in onCreate, so progress posted from
     * worker and timer threads reaches the notification UI there.
     */
    private static class DownloadHandler extends Handler {
        private DownloadService service;

        public DownloadHandler(DownloadService service) {
            this.service = new WeakReference<>(service).get();
        }

        @Override
        public void handleMessage(Message msg) {
            if(service == null){
                return;
            }
            switch (msg.what) {
                case 1:
                    service.unregisterReceiver(service.actionReceiver);
                    break;
                case 2:
                    // Progress messages that arrive after a stop are dropped, so they cannot
                    // overwrite the final notification.
                    if (service.downloadStatus != 200 ) {
                        return;
                    }
                    service.notificationHelper.updateNotification(service.recorder);
                    String pk = msg.getData().getString("channelPk");
                    ChannelDownloadRecorder channelDownloadRecorder = msg.getData().getParcelable("channelDlRecorder");
                    service.notificationHelper.sendProgressBroadcast(pk, channelDownloadRecorder, service.downloadEnabled);
                    service.notificationHelper.sendPersonalCenterBroadcast(false, channelDownloadRecorder);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentName = intent.getAction();
            switch (intentName) {
                case "SYLATO_ACTION_DOWNLOAD_SERVICE":
                    // Codes from the control broadcast: 15 and 12 switch downloadEnabled, which is
                    // passed to the progress broadcasts; 14 stops with -100 and 11 stops with
                    // -108.
                    int intentCode = intent.getExtras().getInt("state");
                    OfflineLog.trace("SYLATO_ACTION_DOWNLOAD_SERVICE onReceive->state=" + intentCode);
                    switch (intentCode) {
                        case 15:
                            downloadEnabled = false;
                            break;
                        case 12:
                            notificationHelper.sendInitViewBroadcast(recorder);
                            downloadEnabled = true;
                            break;
                        case 14:
                            stopDownload(-100);
                            break;
                        case 11:
                            stopDownload(-108);
                            break;
                    }
                    break;
                case "intent.block.add":
                case "intent.block.delete":
                    ChannelModel channelModel = intent.getParcelableExtra("intent.block.data");
                    if (channelModel == null) {
                        return;
                    }
                    // Add clears the cancel flag and delete sets it, but only for channels that
                    // are already in this run's sequence.
                    boolean isRegisted = "intent.block.add".equals(intent.getAction());
                    String pageKey = channelModel.getPk();
                    if (!recorder.getPkSequenceList().contains(pageKey)) {
                        return;
                    }
                    //更新取消下载的配置
                    if (isRegisted) {
                        recorder.setCancelFlagByPk(pageKey, false);
                    } else {
                        recorder.setCancelFlagByPk(pageKey, true);
                    }
                    notifyProgress();
                    notificationHelper.updateNotification(recorder);
                    break;
            }

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OfflineLog.trace("onStartCommand");
        downloadAll = intent.getExtras().getBoolean("isDownloadAll");
        OfflineLog.trace("isDownloadAll: "+ downloadAll);
        int state = intent.getExtras().getInt("state");
        // State 17 sends the start-receive broadcast before the recorder is read.
        if (state == 17) {
            notificationHelper.sendStartReceiveBroadcast();
        }
        //获取recorder信息.
        recorder = intent.getParcelableExtra("channelDlRecorder");
        //先显示通知
        notificationHelper.addNotification(recorder);
        notificationHelper.sendPersonalCenterBroadcast(false, recorder);
        // An empty recorder stops at once with -107 and starts no thread.
        if (recorder.getTotalDlCount() == 0) {
            stopDownload(-107);
            return START_STICKY;
        } else {
            //启动下载的线程.
            Thread thread = new Thread(new DownloadThread());
            // The exception handler turns a crash of the worker thread into stopDownload(-106), so
            // the service still ends.
            thread.start();
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    OfflineLog.debug("uncaughtException->" + ex.getMessage());
                    stopDownload(-106);
                }
            });
            // START_REDELIVER_INTENT makes the system deliver the same intent again if the process
            // is killed, so the same recorder is used on restart.
            return START_REDELIVER_INTENT;
        }
    }

    /**
     * Builds the extras onStartCommand reads: isDownloadAll, state, and the recorder as a
     * Parcelable.
     */
    public static Intent createStartIntent(Context context, boolean isAllSelect, int state, ChannelDownloadRecorder downloadRecorder) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("isDownloadAll", isAllSelect);
        intent.putExtra("state", state);
        intent.putExtra("channelDlRecorder", (Parcelable) downloadRecorder);
        return intent;
    }

    /**
     * Maps image progress into 20–100: 20 + pending/total × 80. For example, 30 of 120 gives 0.25,
     * which is 20 + 20 = 40. Synchronized because image tasks call it at the same time.
     */
    private synchronized int updateChannelProgress(DownloadProgress counter) {
        //计算频别进度
        String pk = counter.getUrl();
        int downloadCount = counter.getPending().intValue();
        int allCount = counter.getTotal().intValue();
        float percent = ((float) downloadCount) / ((float) allCount);

        int startProgress = 20;
        int curChProgress = (int) (startProgress + percent * (100 - startProgress));
        OfflineLog.trace("updateCurChProgress-> pk=" + pk + ", downloadCount=" + downloadCount + ", totalCount=" + allCount + ", startProgress=" + startProgress + ", pect=" + percent + ", curChProgress=" + curChProgress);

        int lastProgress = recorder.getProgressByPk(pk);
        OfflineLog.trace(("lastProgress->" + lastProgress) + ", curChProgress->" + curChProgress);
        recorder.setProgressByPk(pk, curChProgress);

        // A notification goes out only when progress rises, which limits handler traffic while
        // many small images finish.
        if (curChProgress > lastProgress) {
            notifyProgress();
        }
        return curChProgress;
    }

    /**
     * Sends the recorder itself in the message bundle with what = 2; the handler reads it back
     * under "channelDlRecorder".
     */
    private synchronized void notifyProgress() {
        Bundle data = new Bundle();
        data.putString("channelPk", recorder.getCurDlChannelPk());
        data.putParcelable("channelDlRecorder", recorder);
        Message message = handler.obtainMessage();
        message.setData(data);
        message.what = 2;
        handler.sendMessage(message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns 1 for Wi-Fi and 2 for any other state; isNetworkBlocked compares against the 1 saved
     * at the start of the run.
     */
    private int getNetworkType() {
        if (NetworkUtils.isWifiConnected(this)) {
            return 1;
        } else {
            return 2;
        }
    }
}
