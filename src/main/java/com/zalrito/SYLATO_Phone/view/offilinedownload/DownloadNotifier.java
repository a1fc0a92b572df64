/*
 * Turns the download service's progress into feedback for the user: a status-bar notification
 * under the fixed id 888, broadcasts to the download screen and the personal-center screen,
 * toasts, and a playback call. Each notification method reads its counts from a
 * ChannelDownloadRecorder and, where it builds a tap target, passes that recorder as a Parcelable
 * extra, so the recorder must implement Parcelable or the casts throw. addNotification,
 * updateNotification and endNotification all post under id 888, and cancelNotification cancels
 * that id. updateNotification remembers the last index string it posted in lastProgress and skips
 * reposting while it is unchanged.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.AudioPlayerManager;
import app.util.NotificationHelper;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

/**
 * 负责处理下载的提示信息
 */
public class DownloadNotifier {
    /**
     * Owning service; it supplies the Context for intents, strings and broadcasts, so it must be
     * non-null for every method except cancelNotification, which checks it.
     */
    private DownloadService service;
    public DownloadNotifier(DownloadService service){
        this.service = service;
    }

    /**
     * Last index string posted by updateNotification; it starts empty, so the first update with
     * any non-empty index string is posted.
     */
    private String lastProgress = "";
    /**
     * Posts the initial in-progress notification, whose tap opens DownloadActivity with state 2
     * and the recorder, and stores that PendingIntent in the pendingIntent field. The done/total
     * string is only logged; the notification text uses fixed resource strings.
     */
    public void addNotification(ChannelDownloadRecorder channelDlRecorder) {
        PendingIntent pendingIntent = null;
        Intent intent = new Intent(service, DownloadActivity.class);
        // SINGLE_TOP lets a DownloadActivity already on top receive this intent instead of a
        // second copy being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("state", 2);
        intent.putExtra("channelDlRecorder", (Parcelable) channelDlRecorder);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent for
        // DownloadActivity and replaces its extras, so a tap carries the latest recorder.
        pendingIntent = PendingIntent.getActivity(this.service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_MUTABLE);
        this.pendingIntent = pendingIntent;

        int totalCount = channelDlRecorder.getTotalDlCount();
        int doneCount = channelDlRecorder.getDoneDlCount();
        String progressOfIndex = doneCount + "/" + totalCount;
        OfflineLog.debug("addNotification, progressOfIndex=" + progressOfIndex);
        NotificationHelper.showTimedNotification(
                this.service.getApplicationContext(), 888,
                this.service.getString(R.string.offdownload_start),
                this.service.getString(R.string.offdownload_ing),
                this.service.getString(R.string.offdownload_ing), pendingIntent, false);
    }

    /**
     * Last PendingIntent built by addNotification, updateNotification or endNotification; each
     * call overwrites it.
     */
    private PendingIntent pendingIntent = null;

    public void cancelNotification() {
        if(this.service!=null) {
            NotificationHelper.cancelNotification(service.getApplicationContext(), 888);
        }
    }

    /**
     * 创建进入前台服务的通知Notification对象
     *
     * @return 进入前台服务的通知Notification对象
     */
    public Notification buildForegroundNotification() {
        // Uses progress 0 of max 0, no title and no tap action; the notification is only built and
        // returned here, not posted.
        String message = this.service.getString(R.string.offdownload_ing);
        Notification notification = NotificationHelper.buildProgressNotification(
                service.getApplicationContext(), null, message,
                null, /*no pending intent*/null, 0/*progress*/, 0/*max*/,
                false, false).build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT; // 进入前台服务的Notification对象标记为ONGOING
        return notification;
    }

    /**
     * Posts the final notification under id 888 when a run ends. A network interruption takes its
     * own branch and returns early; otherwise the tap target depends on whether the app is in the
     * foreground, and the text reports how many items finished and, if any fell short, how many
     * failed.
     */
    public void endNotification(ChannelDownloadRecorder channelDlRecorder, boolean networkInterrupted) {
        OfflineLog.debug("endNotification.");
        int doneDlCount = channelDlRecorder.getDoneDlCount();
        int totalDlCount = channelDlRecorder.getTotalDlCount();

        if(networkInterrupted){
            Intent intent = new Intent(this.service, DownloadActivity.class);
            intent.putExtra("state", 5);
            intent.putExtra("channelDlRecorder", (Parcelable) channelDlRecorder);
            // FLAG_CANCEL_CURRENT drops the earlier DownloadActivity PendingIntent with request
            // code 0, so a tap can no longer deliver the in-progress state 2 from addNotification
            // or updateNotification.
            pendingIntent = PendingIntent.getActivity(this.service, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);

            // The text joins the success-total label, the done count and the count suffix; with 3
            // items done it reads label + "3" + suffix.
            NotificationHelper.showTimedNotification(this.service, 888,
                    this.service.getString(R.string.offdownload_fail_network_error),
                    this.service.getString(R.string.offdownload_fail_network_error),
                    this.service.getString(R.string.offdownload_success_totle) +
                            doneDlCount + this.service.getString(R.string.offdownload_ok_number),
                    pendingIntent, false);
            return;
        }

        if(AppUtils.isAppInForeground(this.service.getApplicationContext())){
            // app在前台时使用空Intent
            Intent intent = new Intent();
            // An Intent with no target gives the notification a tap that launches nothing while
            // the user is already in the app.
            pendingIntent = PendingIntent.getActivity(this.service, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);
        } else {
            // app在后台时打开LogoActivity
            Intent intent = new Intent(this.service, LogoActivity.class);
            // LogoActivity receives state 1 and the finished recorder, so the launch carries the
            // result of the run.
            intent.putExtra("state", 1);
            intent.putExtra("channelDlRecorder", (Parcelable) channelDlRecorder);
            pendingIntent = PendingIntent.getActivity(this.service, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);
        }

        String contentTitle;
        String contentText;

        String statusMsg1 = doneDlCount + this.service.getString(R.string.offdownload_finish_count);
        // Example: 5 queued and 3 done gives failedCount 2, so the text is "3" + finish label +
        // "," + "2" + failed label; with 5 of 5 done only the finish part is shown.
        if(doneDlCount < totalDlCount){ // 失败提示
            int failedCount = totalDlCount - doneDlCount;
            contentText = doneDlCount + this.service.getString(R.string.offdownload_finish_count) +","+failedCount+this.service.getString(R.string.offdownload_failed_count);
        }else {// 成功提示
            contentText = statusMsg1;
        }
        // The title is the success string in both cases, including when some items failed.
        contentTitle = this.service.getString(R.string.offdownload_success);

        NotificationHelper.showTimedNotification(this.service, 888,
                this.service.getString(R.string.offdownload_ok), contentTitle, contentText,
                pendingIntent, false);
    }

    /**
     * Creates a new AudioPlayerManager on every call and passes totalCount to play before
     * startPlayback; no instance is kept between calls.
     */
    public void updateBadgeCount(int totalCount) {
        AudioPlayerManager audioPlayerManager = new AudioPlayerManager(this.service);
        audioPlayerManager.play(totalCount);
        audioPlayerManager.startPlayback();
    }

    /**
     * 给DownLoadActivity发送广播
     *
     * @param channelPk 频道pk
     * @param channelDlRecorder 频道下载状态类
     * @param shouldsendProgressToUI  是否给UI发送进度广播，true是，false否
     */
    public void sendProgressBroadcast(String channelPk, ChannelDownloadRecorder channelDlRecorder,
                                      boolean shouldsendProgressToUI) {
        // The call is logged even when the flag suppresses the broadcast.
        OfflineLog.trace("sendBroadcastToActivity,isSendProgressToActivity="
                + shouldsendProgressToUI);
        if (!shouldsendProgressToUI) {
            return;
        }

        // Carries the cancel flag, progress and status for channelPk plus the overall percent and
        // total count; state 20 marks a progress refresh for the receiver.
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        intent.putExtra("channelPk", channelPk);
        intent.putExtra("state", 20); // 进度刷新
        intent.putExtra("channeliscancel", channelDlRecorder.getCancelFlagByPk(channelPk));
        intent.putExtra("channelprogress", channelDlRecorder.getProgressByPk(channelPk));
        intent.putExtra("channeldlstatus", channelDlRecorder.getStatusByPk(channelPk));
        intent.putExtra("totalprogress", channelDlRecorder.getTotalProgressOfPercent());
        intent.putExtra("totaldlcount", channelDlRecorder.getTotalDlCount());

        // A broadcast with only an action reaches every receiver registered for that action, not
        // only DownloadActivity.
        this.service.sendBroadcast(intent);
    }

    /**
     * 发送初始化界面的广播
     *
     * @param channelDlRecorder 频道下载状态类
     */
    public void sendInitViewBroadcast(ChannelDownloadRecorder channelDlRecorder) {
        OfflineLog.trace("sendBroadcastToActivityForInitView..");
        // State 16 sends the whole recorder so the receiving screen can build its view from it.
        Intent brordIntent = new Intent();
        brordIntent.setAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        brordIntent.putExtra("channelDlRecorder", (Parcelable) channelDlRecorder);
        brordIntent.putExtra("state", 16);
        this.service.sendBroadcast(brordIntent);
    }

    /**
     * 开始下载节点
     */
    public void sendStartReceiveBroadcast(){
        OfflineLog.trace("sendBroadcastToActivityForStartReceive..");
        // State 17 carries no data; it only signals that receiving has started.
        Intent brordIntent = new Intent();
        brordIntent.setAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        brordIntent.putExtra("state", 17);
        this.service.sendBroadcast(brordIntent);
    }

    /**
     * 下载停止时发送广播
     *
     * @param stopType 停止类型
     */
    public void sendStopBroadcast(int stopType){
        OfflineLog.trace("sendBroadcastToActivityWhenStop..");
        // State 19 comes with stopType so the receiver can tell which kind of stop occurred.
        Intent brordIntent = new Intent();
        brordIntent.setAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        brordIntent.putExtra("state", 19);
        brordIntent.putExtra("stopType", stopType);
        this.service.sendBroadcast(brordIntent);
    }


    /**
     * 给个人中心发广播
     *
     * @param isdownloading 是否正在下载的状态，true是，false否
     * @param channelDlRecorder 频道下载状态类
     */
    public void sendPersonalCenterBroadcast(boolean isdownloading, ChannelDownloadRecorder channelDlRecorder){
        // Uses an action separate from the download-screen broadcasts and carries the overall
        // percent and whether the progress bar should be visible.
        Intent brordIntent = new Intent("com.zalrito.SYLATO_Phone.intent.action.UPDATE_PERSONALCENTER_OFFDOWNLOAD");
        brordIntent.putExtra("personal-center-offdownload-progress-key",
                channelDlRecorder.getTotalProgressOfPercent());
        brordIntent.putExtra("personal-center-offdownload-progressbar-visible-key",
                isdownloading);
        this.service.sendBroadcast(brordIntent);
    }

    /**
     * Shows content as a toast, built on the service context, at the given Gravity value.
     */
    public void showChannelProgress(String content, int gravity){
        ToastBuilder builder = new ToastBuilder(service, content);
        builder.setGravity(gravity);
        builder.show();
    }

    /**
     * Reposts the ongoing progress notification only when the recorder's index string changes. If
     * the string equals the one from the previous call, nothing is built; otherwise, with 3 of 5
     * done, the bar shows progress 3 of max 5 and the tap target is rebuilt as in addNotification.
     */
    public void updateNotification(ChannelDownloadRecorder channelDlRecorder) {
    	String progressOfIndex = channelDlRecorder.getTotalProgressOfIndex();
    	// TextUtils.equals also treats two nulls as equal, so a null index following a null index
    	// is skipped as well.
    	if(TextUtils.equals(progressOfIndex, this.lastProgress)){
    		return;
    	}
    	this.lastProgress = progressOfIndex;
        int totalDlCount = channelDlRecorder.getTotalDlCount();
        int doneDlCount = channelDlRecorder.getDoneDlCount();

    	OfflineLog.debug("updateNotification, progressOfIndex="+ progressOfIndex + " " + totalDlCount + " " + doneDlCount);

        PendingIntent pendingIntent = null;
        Intent intent = new Intent(this.service, DownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("state", 2);
        intent.putExtra("channelDlRecorder", (Parcelable) channelDlRecorder);
        pendingIntent = PendingIntent.getActivity(this.service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_MUTABLE);
        this.pendingIntent = pendingIntent;

        String message = this.service.getString(R.string.offdownload_ing);
	    Notification notification = NotificationHelper.buildProgressNotification(
                service.getApplicationContext(), message, message,
                progressOfIndex, pendingIntent, doneDlCount/*progress*/, totalDlCount/*max*/,
                false, false).build();
	    // ONGOING keeps the user from swiping the notification away while the download runs.
	    notification.flags |= Notification.FLAG_ONGOING_EVENT; // 进入前台服务的Notification对象标记为ONGOING
	    NotificationHelper.postNotification(service.getApplicationContext(),
                888, notification);
    }
}
