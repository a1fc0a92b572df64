/*
 * Runs timed background work for the vertical live screen using RxJava intervals and a
 * CancelableTaskExecutor. startPolling repeatedly loads bullets or shop data for a task id.
 * DataLoadTask performs each load, and dispatchResult wraps the result in a Bundle with the task
 * id and presenterId and posts it on the EventBus. Bullet polling continues from the next url
 * remembered from the latest normal bullet result. Repeating subscriptions share one
 * CompositeDisposable, which clearPending empties and stop disposes; the one-shot hide timer is
 * held apart from it.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.live.LiveApiClient;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

import app.event.BundleHolder;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.disposables.Disposable;

import de.greenrobot.event.EventBus;

final class LiveDataPoller {
    /**
     * Called from the shop animation and hide timers on the main thread, because those observe on
     * AndroidSchedulers.mainThread().
     */
    interface TickListener {
        void onTick();
    }
    private static class DataLoadTask implements Callable<AppBasicProResult> {
        private final String url;
        @NonNull
        private final String taskId;

        private DataLoadTask(@NonNull String url, @NonNull String taskId) {
            this.url = url;
            this.taskId = taskId;
        }

        /**
         * The bullet id calls LiveApiClient.loadBullets; every other id, including the shops id
         * and unknown ids, goes to VerticalLiveData.fetchShops.
         */
        @Override
        public AppBasicProResult call() {
            String taskId = this.taskId;
            byte taskType = -1;
            switch(taskId.hashCode()) {
                case -1940556573:
                    if (taskId.equals("*.view.live.vertical-shops")) {
                        taskType = 1;
                    }
                    break;
                case -502494948:
                    if (taskId.equals("*.view.live.vertical-bullet")) {
                        taskType = 0;
                    }
            }

            switch(taskType) {
                case 0:
                    SYLATOApplication application = SYLATOApplication.getInstance();
                    LiveApiClient apiClient = new LiveApiClient(application);
                    return apiClient.loadBullets(this.url);
                default:
                    return VerticalLiveData.fetchShops(this.url);
            }
        }
    }

    /**
     * Holds the single hide timer, kept outside disposables and replaced on each
     * scheduleTimingHide call.
     */
    @Nullable
    private Disposable timerDisposable;
    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CancelableTaskExecutor<AppBasicProResult> taskExecutor = new CancelableTaskExecutor<>();
    /**
     * Written by dispatchResult from each normal bullet result and read by loadDataByTaskId on the
     * next bullet tick.
     */
    private final AtomicReference<String> bulletNextUrl = new AtomicReference<>();
    @NonNull
    private final String presenterId;

    LiveDataPoller(@NonNull String presenterId) {
        this.presenterId = presenterId;
    }

    private void onPollTick(String taskId, String url, Long idx) throws Exception {
        VerticalLivePresenter.logDebug("pollingLiveData isMain?: " + (Looper.myLooper() == Looper.getMainLooper()) + " taskId: " + taskId);
        this.loadDataByTaskId(url, taskId);
    }

    private static void onShopsAnimationTick(TickListener listener, Long idx) throws Exception {
        VerticalLivePresenter.logDebug("pollingShopsAnimation isMain?: " + (Looper.myLooper() == Looper.getMainLooper()));
        listener.onTick();
    }

    private static void onHideTick(TickListener listener, Long idx) throws Exception {
        VerticalLivePresenter.logDebug("timingHide isMain?: " + (Looper.myLooper() == Looper.getMainLooper()));
        listener.onTick();
    }

    /**
     * The url passed by startPolling is used only until a valid next url has been stored; after
     * that, each bullet tick follows the chain of next urls.
     */
    private void loadDataByTaskId(@NonNull String finalUrl, @NonNull final String taskId) {

        // Bullet polling continues from the last returned next url when it is valid.
        if ("*.view.live.vertical-bullet".equals(taskId) && URLUtil.isValidUrl(this.bulletNextUrl.get())) {
            finalUrl = this.bulletNextUrl.get();
        }

        // The boolean returned by execute is only logged; whether a tick whose task id is still
        // running gets dropped depends on the executor.
        boolean canNotStartNow = this.taskExecutor.execute(taskId, new DataLoadTask(finalUrl, taskId), new CancelableTaskExecutor.Callback<AppBasicProResult>() {
            @Override
            public void onComplete(@Nullable AppBasicProResult result) {
                LiveDataPoller.this.dispatchResult(taskId, result);
            }

            @Override
            public void onError(@NonNull String error) {
                // On error the error string is passed as the task id with a null result, so it
                // takes the shops or bullet branch only when it equals one of those ids.
                LiveDataPoller.this.dispatchResult(error, null);
            }

            @Override
            public void onCancel(@NonNull String s) {
            }
        });
        VerticalLivePresenter.logDebug("loadDataByTaskId taskId: " + taskId + " canNotStartNow: " + canNotStartNow);
    }

    /**
     * Every call posts exactly one BundleHolder, even for null results. For a shops id the result
     * goes under the shop key, even when null. For a normal bullet result with info, bulletNextUrl
     * is updated and the info model is added beside the full result.
     */
    private void dispatchResult(@NonNull String taskId, @Nullable AppBasicProResult localResult) {
        Bundle bundle = new Bundle();
        bundle.putString("s_task_id_key", taskId);
        bundle.putString("s_presenter_id_key", this.presenterId);
        String resultTaskId = taskId;
        byte taskType = -1;
        switch(resultTaskId.hashCode()) {
            case -1940556573:
                if (resultTaskId.equals("*.view.live.vertical-shops")) {
                    taskType = 0;
                }
                break;
            case -502494948:
                if (resultTaskId.equals("*.view.live.vertical-bullet")) {
                    taskType = 1;
                }
        }

        switch(taskType) {
            case 0:
                bundle.putParcelable("p_cur_shop_result_key", localResult);
                break;
            case 1:
                if (localResult instanceof AppLiveCommentResult && AppBasicProResult.isNormal(localResult)) {
                    ChannelUrlModel newBullets = ((AppLiveCommentResult)localResult).getInfo();
                    if (newBullets != null) {
                        this.bulletNextUrl.set(newBullets.getNext_url());
                        bundle.putParcelable("p_comment_url_info_obj_key", newBullets);
                    }
                }

                // The bullet result is posted even when it is null or not normal; in those cases
                // bulletNextUrl keeps its previous value.
                bundle.putParcelable("p_bullet_list_result_key", localResult);
        }


        EventBus.getDefault().post(new BundleHolder(bundle));
    }

    void startPolling(@Nullable String url, int intervalSec, @NonNull String taskId) {
        // An invalid url or an interval below 1 second starts nothing. The interval starts at 0,
        // so with intervalSec 5 loads happen at 0, 5, 10 seconds and so on. Each call adds a
        // separate subscription, so calling twice for one id doubles the loads.
        if (URLUtil.isValidUrl(url) && intervalSec >= 1) {
            try {
                // The interval timer runs on the io scheduler while ticks are delivered on the
                // main thread; onTerminateDetach drops references when the stream ends or is
                // disposed.
                this.disposables.add(Observable.interval(0L, (long)intervalSec, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribe((idx) -> {
                    this.onPollTick(taskId, url, idx);
                }));
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Ticks at once and then every 10 seconds until clearPending or stop disposes it.
     */
    void scheduleShopsAnimation(@NonNull TickListener listener) {
        try {
            this.disposables.add(Observable.interval(0L, 10L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribe((idx) -> {
                onShopsAnimationTick(listener, idx);
            }));
        } catch (Exception ignored) {
        }

    }

    /**
     * A disposed CompositeDisposable disposes anything added later, so startPolling and
     * scheduleShopsAnimation have no effect after stop; clearPending leaves the poller reusable.
     */
    void stop() {
        this.disposables.dispose();
        this.taskExecutor.clear();
        disposeTimer();

    }

    private void disposeTimer() {
        if (this.timerDisposable != null && !this.timerDisposable.isDisposed()) {
            this.timerDisposable.dispose();
            this.timerDisposable = null;
        }
    }

    /**
     * Fires once, 15 s after the call. It is held outside the composite so clearPending does not
     * cancel it. Calling this again disposes the earlier timer before replacing it.
     */
    void scheduleTimingHide(@NonNull TickListener listener) {
        disposeTimer();
        try {
            this.timerDisposable = Observable.interval(15L, 15L, TimeUnit.SECONDS).take(1L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribe((idx) -> {
                onHideTick(listener, idx);
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Disposes the current repeating subscriptions but keeps the composite usable and leaves the
     * hide timer running.
     */
    void clearPending() {
        this.disposables.clear();
    }
}
