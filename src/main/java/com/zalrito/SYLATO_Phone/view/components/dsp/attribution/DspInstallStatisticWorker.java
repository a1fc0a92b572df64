/*
 * Runs after an install broadcast to stamp the stored DSP record with its install time and to
 * report the finish-install URLs. It succeeds only once per record: the package must match, both
 * download times must be set, and the install time must still be 0, so a second broadcast for the
 * same package fails. The updated record is saved before the reports are scheduled, so
 * DspPerformDeepLinkWorker can measure time from this stamp.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.stat.StatisticsScheduler;

public class DspInstallStatisticWorker extends Worker {
    public DspInstallStatisticWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String installPkgName = this.getInputData().getString("install_pkg_name");
        if (installPkgName == null) {
            return Result.failure();
        }
        DspInstallStore dspInstallStore = DspInstallStore.create(this.getApplicationContext());
        DspInstallModel dspInstallModel = dspInstallStore.getInstallModel();
        if (dspInstallModel == null) {
            return Result.failure();
        }
        if (dspInstallModel.getDownloadEndTime() == 0 || dspInstallModel.getDownloadStartTime() == 0
                || dspInstallModel.getInstallTime() != 0 || !installPkgName.equals(dspInstallModel.getPkg())) {
            return Result.failure();
        }
        dspInstallModel.setInstallTime(System.currentTimeMillis());
        dspInstallStore.saveInstallModel(dspInstallModel);
        if (dspInstallModel.getStatModel() != null) {
            StatisticsScheduler.getInstance(this.getApplicationContext()).scheduleAll(dspInstallModel.getStatModel().getFinishInstallUrlList());
        }
        return Result.success();
    }
}
