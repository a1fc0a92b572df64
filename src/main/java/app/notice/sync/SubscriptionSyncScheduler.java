/*
 * Decides when to start AppNoticeSyncTask. A full run starts when a sync is due, the network is
 * connected, and either the local data is initialised or forceSync is true. The submit time is
 * stored before the task starts. When no sync is due but a previous run set syncPending, a forced
 * task starts instead and the flag is cleared.
 */
package app.notice.sync;

import android.content.Context;

import app.config.AppSettings;

import cn.zalrito.future.R;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.DateUtils;
import app.util.NetworkUtils;

public class SubscriptionSyncScheduler {
    /**
     * Static, so it is shared by every scheduler and by AppNoticeSyncTask, which sets it when
     * there are no added app ids.
     */
    public static final AtomicBoolean syncPending = new AtomicBoolean(false);

    public void sync(Context context) {
        trySync(context, false);
    }

    public void trySync(Context context, boolean forceSync) {
        AppSettings appSettings = AppSettings.getInstance(context.getApplicationContext());
        boolean hasInitLocalSubDataKey = appSettings.getBooleanValue(context.getApplicationContext().getString(R.string.is_init_local_subscrition_data_key));

        /* UsbTime是同步订阅接口的最后一次请求时间。这里时间相隔1小时也重新请求一次本地订阅数据，更新时间。 */
        long lastSubTime = appSettings.getUsbSubmitTime();
        boolean needSync = isSyncDue(lastSubTime);
        if (needSync) {
            if (!NetworkUtils.isNetworkConnected(context)) { //未联网就直接放弃同步本地订阅数据。
                return;
            }

            if (hasInitLocalSubDataKey || forceSync) { //在已经初始化了之后才同步。也可以通过forceSync参数强制执行同步
                // Stored before the task runs, so a failed request still waits for the next due
                // window.
                appSettings.updateUsbSubmitTime();
                new AppNoticeSyncTask(context.getApplicationContext()).execute(new String[]{});
            }
        } else if (syncPending.get()) {
            AppNoticeSyncTask appNoticeSyncTask = new AppNoticeSyncTask(context.getApplicationContext());
            // A forced task skips the one-time steps and only retries the subscription fetch.
            appNoticeSyncTask.setForceSync(syncPending.get());
            syncPending.set(false);
            appNoticeSyncTask.execute(new String[]{});
        }
    }

    /**
     * Due after more than an hour, when the clock is behind the last time, or on a new day of
     * year: 30 minutes earlier the same day is false, 10 minutes earlier before midnight is true.
     */
    static boolean isSyncDue(long lastSyncTime) {
        long current = System.currentTimeMillis();
        if (lastSyncTime + 3600000L < current
                || current < lastSyncTime) {
            return true;
        }
        return DateUtils.getDayOfYear(current) != DateUtils.getDayOfYear(lastSyncTime); //是否过了一天。
    }
}
