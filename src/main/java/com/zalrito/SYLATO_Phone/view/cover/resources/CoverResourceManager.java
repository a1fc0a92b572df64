/*
 * Loads splash-cover data by racing up to three tasks: a 400 ms timer marker with id 1, a cover
 * resource task with id 2 and, when CoverUtils.shouldRequestCover allows it, a second resource
 * task with id 3. requestCoverInit runs them in parallel and hands each result, on the main
 * thread, to tryQuicklyInitCallback. That method stores the result in taskResults under its task
 * id and decides whether the init callback can fire, preferring a successful task 3 over task 2.
 * If the timer wins or no result is usable, the init callback gets a default picture, and
 * refreshAfterInit routes the next task result to the refresh callback instead. When the stream
 * ends, init is forced, resources are preloaded and a cover API refresh may start, with every
 * callback decision made under one lock.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.StatSender;
import app.util.CommonParams;
import app.util.NetworkUtils;

/**
 * desc   : 开屏数据管理类
 */
public final class CoverResourceManager {
    /**
     * Set through setRefreshCallback; it only receives a result after init fell back to the
     * default picture, and runRefreshCallback clears it after one delivery attempt.
     */
    private RefreshCallback refreshCallback;
    private InitCallback initCallback;
    /**
     * Guards taskResults and callback delivery; Java monitors are reentrant, so the nested
     * synchronized calls from tryQuicklyInitCallback into runInitialCallback and
     * runRefreshCallback cannot deadlock.
     */
    private final Object lock = new Object();

    /**
     * Holds results keyed by task id 1, 2 or 3; a later result with the same id replaces the
     * earlier one.
     */
    @NonNull
    private final SparseArray<Bundle> taskResults = new SparseArray<>(3);
    /**
     * Set when init had to use the default picture; tryQuicklyInitCallback consumes it with
     * getAndSet(false), so only the next stored result is routed to refresh.
     */
    @NonNull
    private final AtomicBoolean refreshAfterInit = new AtomicBoolean(false);
    /**
     * Taken from elapsedRealtime when a request starts and used only to compute elapsed time for
     * log messages.
     */
    private long startTimeMillis;
    /**
     * True once task 3 is queued; it tells tryQuicklyInitCallback whether a task 2 result may
     * settle init or must wait for task 3 or the timer.
     */
    private boolean videoTaskAdded = false;
    private io.reactivex.disposables.CompositeDisposable disposable;

    /**
     * Read while the tasks are built, so setCoverType has to be called before requestCoverInit to
     * take effect.
     */
    private int coverType = 1;

    @NonNull
    private List<io.reactivex.Flowable<Bundle>> createTaskList() {
        List<io.reactivex.Flowable<Bundle>> subscribers = new ArrayList<>();
        Bundle middleResult = new Bundle();
        middleResult.putInt("task_id_key", 1);
        subscribers.add(io.reactivex.Flowable.just(middleResult).delay(400L, TimeUnit.MILLISECONDS));

        subscribers.add(io.reactivex.Flowable.fromCallable(new CoverResourceTask(2, getCoverType())));
        if (CoverUtils.shouldRequestCover(coverType)) {
            boolean res = subscribers.add(io.reactivex.Flowable.fromCallable(new CoverResourceTask(3, getCoverType())));
            this.videoTaskAdded = res;
        }
        return subscribers;
    }

    /**
     * Builds a picture-type result flagged to use the default picture and calls the callback
     * directly, skipping the checks in isResourceReady.
     */
    private void runDefaultInitCallback(@NonNull InitCallback initCallback) {
        Bundle defaultResult = new Bundle();
        defaultResult.putInt("i_resources_type_key", 0);
        defaultResult.putBoolean("b_use_default_pic_key", true);
        initCallback.onInit(defaultResult);
    }

    /**
     * Reached only from isResourceReady after a result passed its type check; the init callback is
     * cleared here so it cannot fire twice, while the refresh callback is cleared by
     * runRefreshCallback.
     */
    private void runCallback(@NonNull Bundle result, boolean isInit) {
        log("in --> onlyRunCallback");
        if (isInit) {
            if (this.initCallback != null) {
                this.initCallback.onInit(result);
                this.initCallback = null;
                log("in and sure run onInitCoverData callback --> onlyRunCallback");
            }
        } else {
            if (this.refreshCallback != null) {
                this.refreshCallback.onRefresh(result);
                log("in and sure run onRefreshCoverData callback --> onlyRunCallback");
            }
        }
    }

    /**
     * A null result marks the end of the stream, and a pending init callback then gets the default
     * result. A non-null result that fails isResourceReady also gets the default and sets
     * refreshAfterInit. Example: the timer bundle arrives at 400 ms before tasks 2 and 3, has type
     * -1, so init gets the default; when task 2 succeeds at 600 ms, it goes to the refresh
     * callback.
     */
    private void runInitialCallback(@Nullable Bundle result) {
        synchronized (lock) {
            if (initCallback == null) {
                return;
            }

            if (result == null) {
                runDefaultInitCallback(initCallback);
            } else {
                boolean res = isResourceReady(result, true);
                if (res) {
                    sendEffectiveArriveStat(result, "initialResult");
                } else {
                    runDefaultInitCallback(initCallback);
                    refreshAfterInit.set(true);
                    log("---> shouldRefreshAfterInit true !_!");
                }
            }
            // Cleared on every path, so init fires at most once even when runCallback was never
            // reached.
            initCallback = null;
        }
    }

    /**
     * An unusable refresh result sends the load-fail stat instead of being delivered; either way
     * the callback is dropped, so only one refresh attempt is made.
     */
    private void runRefreshCallback(@NonNull Bundle result) {
        synchronized (lock) {
            if (refreshCallback == null) {
                return;
            }

            boolean res = isResourceReady(result, false);
            if (res) {
                sendEffectiveArriveStat(result, "refreshResult");
            } else {
                sendLoadFailStat(result);
            }
            refreshCallback = null;
        }
    }

    public interface InitCallback {
        void onInit(@NonNull Bundle result);
    }

    public interface RefreshCallback {
        void onRefresh(@NonNull Bundle result);
    }

    /**
     * The callbacks are cleared before disposing, so the doFinally block, which RxJava also runs
     * on disposal, finds no init callback to fire.
     */
    public void release() {
        this.refreshCallback = null;
        this.initCallback = null;
        if (this.disposable != null) {
            this.disposable.dispose();
            this.disposable = null;
        }
        this.refreshAfterInit.set(false);
    }

    /**
     * Replaces any pending init callback; the CompositeDisposable is reused across calls until
     * release.
     */
    public void requestCoverInit(@NonNull InitCallback initCallback) {
        this.initCallback = initCallback;

        if (this.disposable == null) {
            this.disposable = new io.reactivex.disposables.CompositeDisposable();
        }

        startTimeMillis = SystemClock.elapsedRealtime();
        // parallel and runOn run the timer and resource tasks concurrently on the computation
        // scheduler; sequential merges them in completion order, and observeOn delivers each
        // result on the main thread.
        this.disposable.add(io.reactivex.Flowable.fromIterable(createTaskList())
                .parallel()
                .runOn(io.reactivex.schedulers.Schedulers.computation())
                .flatMap(new io.reactivex.functions.Function<io.reactivex.Flowable<Bundle>, org.reactivestreams.Publisher<Bundle>>() {
                    @Override
                    public org.reactivestreams.Publisher<Bundle> apply(io.reactivex.Flowable<Bundle> task) {
                        return task;
                    }
                })
                .sequential()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        // doFinally runs after completion or error, so this null call guarantees
                        // init fires even when no task produced a usable result.
                        tryQuicklyInitCallback(null);

                        // 预加载
                        try {
                            // Wrapped so that a preload failure does not prevent
                            // tryRefreshCoverApi from running.
                            startPreloadTask();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // 尝试一次刷新
                        tryRefreshCoverApi();
                    }
                }).subscribe(new io.reactivex.functions.Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) {
                        tryQuicklyInitCallback(bundle);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // An error from any task ends the merged stream, so results not yet
                        // delivered are dropped; doFinally still forces init afterwards.
                        if (e != null) {
                            e.printStackTrace();
                        }
                        log("tryQuicklyInitCallback task is error !!! message: ------->\n " + (e != null ? e.getMessage() : null));
                    }
                }));

    }

    /**
     * Runs only with a network connection; it reads the stored results under the lock and takes
     * the preload list from task 3 if it succeeded, otherwise from a successful task 2.
     */
    private void startPreloadTask() {
        SYLATOApplication app = SYLATOApplication.getInstance();
        boolean connected = NetworkUtils.isNetworkConnected(app);
        if (!connected) {
            return;
        }

        synchronized (lock) {
            log("in --------> startPreloadTask");
            // 提前获取所有的开屏资源，尝试预加载资源
            Bundle taskResultOfV2 = taskResults.get(3);
            Bundle taskResultOfV1 = taskResults.get(2);

            ArrayList<CoverAdMediaModel> preloadUrls = null;
            if (isTaskSuccess(taskResultOfV2)) {
                preloadUrls = taskResultOfV2.getParcelableArrayList("p_array_preload_resources_obj_key");
            } else if (isTaskSuccess(taskResultOfV1)) {
                // 判断下成功的任务
                preloadUrls = taskResultOfV1.getParcelableArrayList("p_array_preload_resources_obj_key");
            }

            boolean empty = preloadUrls == null || preloadUrls.isEmpty();
            if (empty) {
                return;
            }

            boolean wifiConnected = NetworkUtils.isWifiConnected(app);
            for (CoverAdMediaModel adMediaModel : preloadUrls) {
                Bundle params = CoverBundleBuilder.buildResourceParams(adMediaModel);
                String linkageUrl = params.getString("s_linkage_ad_video_url_key");

                // An item with a linkage video URL is preloaded on any network, other items only
                // on Wi-Fi; on mobile data, an item without a linkage URL is skipped.
                boolean shouldPreload = false;
                if (!TextUtils.isEmpty(linkageUrl)) {
                    shouldPreload = true;
                } else if (wifiConnected) {
                    shouldPreload = true;
                }

                if (!shouldPreload) {
                    continue;
                }

                // 非wifi情况，如果有视频联动广告就预加载
                CoverResourcePreloader.getInstance().preloadSecondVideo(linkageUrl);

                int resType = params.getInt("i_resources_type_key", -1);
                String resourcesUrl = params.getString("s_resources_url_key");
                CoverResourcePreloader.getInstance().preloadResource(resType, resourcesUrl);
            }
        }
    }

    /**
     * Called once per task result and once with null when the stream ends. The checks run in
     * order: task 3 stats, a pending refresh, the timer having fired, a task 3 success, then task
     * 2 alone.
     */
    private void tryQuicklyInitCallback(@Nullable Bundle result) {
        synchronized (lock) {
            if (result == null) {
                // 当做特殊标记使用
                log("tryQuicklyInitCallback result is null ----> !!!");
                runInitialCallback(null);
                return;
            }

            long resumeMillisTime = SystemClock.elapsedRealtime() - startTimeMillis;
            int taskFlag = result.getInt("task_id_key", 0);
            log("tryQuicklyInitCallback result taskId: " + taskFlag + "  ---> resumeMillisTime: " + resumeMillisTime);
            taskResults.put(taskFlag, result);

            // 退后计时时间思路
            Bundle interimResult = taskResults.get(1);
            Bundle taskResultOfV2 = taskResults.get(3);
            Bundle taskResultOfV1 = taskResults.get(2);

            // 刷新统计上报
            if (taskFlag == 3 && isTaskSuccess(taskResultOfV2)) {
                sendArriveStats(taskResultOfV2);
            }

            // Example: the timer fires at 400 ms and gives a default init; task 2 succeeds at 600
            // ms and goes to refresh. If neither task has succeeded yet, nothing is delivered and
            // the flag is already gone.
            boolean shouldRefreshAfterInit = this.refreshAfterInit.getAndSet(false);
            if (shouldRefreshAfterInit) {
                if (isTaskSuccess(taskResultOfV2)) {
                    runRefreshCallback(taskResultOfV2);
                } else if (isTaskSuccess(taskResultOfV1)) {
                    runRefreshCallback(taskResultOfV1);
                }
                return;
            }

            // 如果中间回调存在，就必须走中间回调的逻辑
            if (interimResult != null) {
                log("try runInitialCallback for limit time resumeMillisTime ---> " + resumeMillisTime);
                // NOTE: 获取到资源需要遵循V2优于V1的原则
                // 超过限制的情况，默认还是走V2优先，其次为V1
                if (isTaskSuccess(taskResultOfV2)) {
                    runInitialCallback(taskResultOfV2);
                } else if (isTaskSuccess(taskResultOfV1)) {
                    runInitialCallback(taskResultOfV1);
                } else {
                    runInitialCallback(interimResult);
                }
                return;
            }

            // Before the timer fires, a successful task 3 wins immediately.
            if (isTaskSuccess(taskResultOfV2)) {
                log("try runInitialCallback for success get server cover info resumeMillisTime ---> " + resumeMillisTime);
                runInitialCallback(taskResultOfV2);
                return;
            }

            // 未添加V2任务且V1已有结果时，走下面逻辑
            if (taskResultOfV1 != null && !videoTaskAdded) {
                log("try runInitialCallback for up to limit time and get local info resumeMillisTime ---> " + resumeMillisTime);
                runInitialCallback(taskResultOfV1);
                return;
            }
        }
    }

    /**
     * A true return means the callback has already run through runCallback. A missing type (-1)
     * and any type not listed never count as ready.
     */
    private boolean isResourceReady(@NonNull Bundle result, boolean isInit) {
        String tag = isInit ? "runInitialCallback" : "runRefreshCallback";

        int taskFlag = result.getInt("task_id_key");
        int resType = result.getInt("i_resources_type_key", -1);
        log("good!!! ---> in " + tag + " taskFlag is ----> " + taskFlag + " resourcesType: " + resType);
        switch (resType) {
            // Type 5 counts as ready only when b_cover_resource_fail_key is true.
            case 5: {
                boolean isDspError = result.getBoolean("b_cover_resource_fail_key", false);
                if (isDspError) {
                    log(tag + " is resources_of_dsp -----> ");
                    runCallback(result, isInit);
                    return true;
                }
                break;
            }
            case 0:
            case 6: {
                log(tag + " is pic -----> ");
                String resourcesUrl = result.getString("s_resources_url_key");
                if (!TextUtils.isEmpty(resourcesUrl)) {
                    runCallback(result, isInit);
                    return true;
                }
                break;
            }
            case 2: {
                log(tag + " is gif -----> ");
                String gifPath = result.getString("s_gif_cache_path_key");
                if (!TextUtils.isEmpty(gifPath)) {
                    runCallback(result, isInit);
                    return true;
                }
                break;
            }
            case 3: {
                log(tag + " is video -----> ");
                String videoPath = result.getString("s_resources_url_key");
                if (!TextUtils.isEmpty(videoPath)) {
                    runCallback(result, isInit);
                    return true;
                }
                break;
            }
            case 4: {
                log(tag + " is gdt -----> ");
                // Type 4 is delivered without checking any payload field.
                runCallback(result, isInit);
                return true;
            }
            case 1: {
                log(tag + " is h5 -----> ");
                String h5Url = result.getString("s_h5_startup_page_path_key");
                if (!TextUtils.isEmpty(h5Url)) {
                    runCallback(result, isInit);
                    return true;
                }
                break;
            }
            case -1: {
                log(tag + " is unknown -----> ");
                break;
            }
            default:
                break;
        }
        return false;
    }

    // 发送展示统计
    private void sendArriveStats(@NonNull Bundle result) {
        // Sends one stat request per arrival URL, building fresh base params for each.
        ArrayList<String> urls = result.getStringArrayList("sa_statistics_arrive_url_key");
        if (urls == null || urls.isEmpty()) {
            return;
        }

        for (String item : urls) {
            HashMap<String, String> baseParams = CommonParams.getBaseParams(SYLATOApplication.getInstance());
            StatSender.sendStat(item, baseParams);
        }
    }

    // 发送有效展示统计
    private void sendEffectiveArriveStat(@NonNull Bundle result, @NonNull String tag) {
        // Nothing is sent when the bundle carries no ad play model.
        CoverAdPlayModel adPlayModel = result.getParcelable("p_cover_ad_play_obj_key");
        if (adPlayModel == null) {
            return;
        }

        String availUrl = adPlayModel.getStatAvailUrl();
        HashMap<String, String> baseParams = CommonParams.getBaseParams(SYLATOApplication.getInstance());
        log("trySendEffectiveArriveStat " + tag + " arriveUrl: " + availUrl);
        StatSender.sendStat(availUrl, baseParams);
    }

    // 发送加载失败数据上报
    private void sendLoadFailStat(@NonNull Bundle result) {
        CoverAdPlayModel adPlayModel = result.getParcelable("p_cover_ad_play_obj_key");
        if (adPlayModel == null) {
            return;
        }

        String loadFailUrl = adPlayModel.getLoadFailUrl();
        HashMap<String, String> baseParams = CommonParams.getBaseParams(SYLATOApplication.getInstance());
        StatSender.sendStat(loadFailUrl, baseParams);
    }

    /**
     * Needs a connection and the stored preference flag; it starts an async cover request for the
     * current cover type, whose result is not consumed here.
     */
    private void tryRefreshCoverApi() {
        SYLATOApplication app = SYLATOApplication.getInstance();
        boolean connected = NetworkUtils.isNetworkConnected(app);
        if (!connected) {
            return;
        }

        boolean shouldRequestApi = CoverPreferences.getInstance(app).isShouldRequestApiKey();
        log("tryRefreshCoverApi shouldRequestApi: " + shouldRequestApi);
        if (shouldRequestApi) {
            CoverUtils.requestCoverAsync(app, getCoverType());
        }
    }

    public static boolean isTaskSuccess(Bundle result) {
        // A null bundle or a missing flag counts as failure.
        return result != null && result.getBoolean("b_task_success_key", false);
    }

    public static void log(@NonNull String message) {
    }

    private int getCoverType() {
        return coverType;
    }

    void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }
}
