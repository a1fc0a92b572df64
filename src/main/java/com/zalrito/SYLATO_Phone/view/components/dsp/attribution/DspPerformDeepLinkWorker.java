/*
 * Launches the stored deep link soon after an install has been recorded, brings this app to the
 * front first, and reports the deep-link URLs. It needs a stored record with the install time and
 * both download times set. The record is cleared after a launch or when it is too old, so later
 * runs find nothing and fail.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.stat.StatisticsScheduler;
import app.util.AppUtils;

public class DspPerformDeepLinkWorker extends Worker {

    public DspPerformDeepLinkWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        DspInstallStore dspInstallStore = DspInstallStore.create(this.getApplicationContext());
        DspInstallModel dspInstallModel = dspInstallStore.getInstallModel();
        if (dspInstallModel == null || dspInstallModel.getInstallTime() == 0 || dspInstallModel.getDownloadStartTime() == 0 || dspInstallModel.getDownloadEndTime() == 0) {
            return Result.failure();
        }
        // 从安装开始的时间
        long spendTime = System.currentTimeMillis() - dspInstallModel.getInstallTime();
        // The window is 5000 ms from the install stamp: installed at t and run at t+3000 proceeds,
        // while a run at t+6000 discards the record.
        if (spendTime > 5000) {
            dspInstallStore.saveInstallModel(null);
            return Result.failure();
        }
        String deepLink = dspInstallModel.getDeepLink();
        if (TextUtils.isEmpty(deepLink)) {
            return Result.failure();
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLink));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Fails without clearing the record when no activity handles the link, so a later run
        // inside the window can try again.
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) == null) {
            return Result.failure();
        }
        AppUtils.bringAppToFront(this.getApplicationContext());
        this.getApplicationContext().startActivity(intent);
        if (dspInstallModel.getStatModel() != null) {
            StatisticsScheduler.getInstance(this.getApplicationContext()).scheduleAll(dspInstallModel.getStatModel().getDeepLinkUrlList());
        }
        // Cleared only after the launch and the report scheduling.
        dspInstallStore.saveInstallModel(null);
        return Result.success();
    }
}
