/*
 * A process-wide scheduler that sends stat URLs after a delay on a pool of 20 threads. Every
 * schedule method ends in scheduleTask. That method wraps the URL and params in a
 * StatisticsUploadTask and stores the future in pendingTasks under a half MD5 of the URL, so
 * cancel can stop a pending send by URL. The URL-only variants send common base params built when
 * scheduled. The params variants send the caller's map, which the task merges into fresh base
 * params when it runs. Nothing is scheduled without a network connection.
 */
package app.stat;

import android.content.Context;

import app.touch2.ClickParams;
import app.util.CommonParams;
import app.util.Md5Utils;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StatisticsScheduler {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile StatisticsScheduler instance;

    private final ScheduledThreadPoolExecutor executor;

    /**
     * Keyed by the half MD5 of the URL. Scheduling the same URL again replaces the earlier entry,
     * so cancel reaches only the latest one. Entries are removed only by cancel.
     */
    private final HashMap<String, Future<?>> pendingTasks;

    private final long defaultDelay = 2000L;

    private final long shortDelay = 500L;

    private final Context appContext;

    private boolean scheduleWithDelay(String url, long delayMillis) {
        // The base params are built now, at scheduling time, and sent as the task's own params.
        HashMap<String, String> baseParams = CommonParams.buildBaseParams(appContext, true);
        return this.scheduleTask(url, baseParams, delayMillis);
    }

    public static StatisticsScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsScheduler.class) {
                if(instance == null) {
                    // The first caller's context decides the instance, and only its application
                    // context is kept.
                    instance = new StatisticsScheduler(context);
                }
            }
        }

        return instance;
    }

    public boolean scheduleTask(String url, Map<String, String> params, long delayMillis) {
        // When offline, this returns false and the send is neither queued nor stored for later.
        boolean isConnect = NetworkUtils.isNetworkConnected(appContext);
        if(!isConnect){
            return false;
        }
        StatisticsUploadTask task = new StatisticsUploadTask(url, params, appContext);

        ScheduledFuture scheduledFuture;
        try {
            // The DiscardPolicy set in the constructor drops rejected tasks silently. This catch
            // handles any other failure to schedule.
            scheduledFuture = executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }

        String md5UrlHalf = Md5Utils.md5Half(url);
        synchronized (pendingTasks) {
            this.pendingTasks.put(md5UrlHalf, scheduledFuture);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("add statisticsUrl: ").append(url).append(" ").append(delayMillis);

        return true;
    }

    public boolean scheduleDefault(String url) {
        return this.scheduleWithDelay(url, defaultDelay);
    }

    public boolean scheduleShortDelay(String url) {
        return this.scheduleWithDelay(url, shortDelay);
    }

    public boolean scheduleImmediate(String url) {
        return this.scheduleWithDelay(url, 0L);
    }

    public boolean scheduleImmediateWithParams(String url, HashMap<String, String> params) {
        return this.scheduleTask(url, params, 0L);
    }

    public boolean scheduleWithParams(String url, Map<String, String> params) {
        return this.scheduleTask(url, params, defaultDelay);
    }

    public boolean scheduleAttributed(String url, boolean isContainAttribution, DspInstallStats dspInstallStats) {
        // Attribution placeholders in the URL are replaced only when the flag is true and stats
        // are given. ClickParams is shared static state, so it is cleared and refilled each time.
        if(dspInstallStats != null && isContainAttribution){
            ClickParams.clear();
            ClickParams.fillParams(dspInstallStats);
            url = ClickParams.applyReplacements(url);
        }
        return scheduleWithDelay(url, defaultDelay);
    }

    public boolean scheduleAll(List<String> urlList) {
        if(urlList == null) {
            return false;
        }
        boolean isAllScheduled = true;
        for (String url : urlList) {
            boolean isScheduled = this.scheduleImmediate(url);
            // Keeps scheduling after a failure, and the result is true only if every URL was
            // scheduled. An empty list returns true.
            isAllScheduled &= isScheduled;
        }
        return isAllScheduled;
    }

    public boolean sendEventStat(Map<String, String> params) {
        String url = "http://stat.newsapp.example/stat_event.php";
        return scheduleTask(url, params, 0);
    }

    public boolean cancel(String url) {
        String urlMd5Half = Md5Utils.md5Half(url);
        Future future;
        synchronized (pendingTasks) {
            future = this.pendingTasks.remove(urlMd5Half);
        }
        boolean isCanceled;
        if (future == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("cancel existn't statisticsUrl: ").append(url);
            return false;
        } else if (future.isCancelled() || future.isDone()) {
            StringBuilder builder = new StringBuilder();
            builder.append("already cancel or done statisticsUrl: ").append(url);
            return false;
        } else {
            // Passing true interrupts an upload that is already running.
            isCanceled = future.cancel(true);
            StringBuilder builder = new StringBuilder();
            builder.append("cancel statisticsUrl: ").append(url).append(" isCanceled: ").append(isCanceled);
        }

        return isCanceled;
    }

    private StatisticsScheduler(Context context) {
        // The cast holds because Executors.newScheduledThreadPool returns a
        // ScheduledThreadPoolExecutor.
        executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(20);
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        pendingTasks = new HashMap<>();
        appContext = context.getApplicationContext();
    }

}
