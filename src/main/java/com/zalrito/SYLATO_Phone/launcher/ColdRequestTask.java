/*
 * Decides whether cover data may be requested on a cold start and reports the outcome to a
 * main-thread callback. start refuses at once, answering false, when the stored first-cover flag
 * is still set or the device is offline. Otherwise it runs call() on an io thread under a 3000 ms
 * timeout and delivers the value on the main thread. The callback field and the disposable set are
 * shared with dispose, which stops pending delivery and drops the callback.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import app.rx.callback.TimeoutFallback;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.view.cover.CoverManager;

import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

public class ColdRequestTask implements Callable<Boolean> {
    /**
     * Taken at construction, so every logged duration counts from when the task was created, not
     * from when start was called.
     */
    private final long startTime;
    private Context context;
    private ResultCallback callback;
    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ColdRequestTask(@NonNull Context context) {
        this.startTime = System.currentTimeMillis();
        this.context = context;
    }

    public interface ResultCallback {
        @MainThread
        void onResult(boolean hasCoverData);
    }

    @MainThread
    private void notifyResult(boolean hasData) {
        // The field is null after dispose, so a result that arrives later is dropped.
        if (callback != null) {
            callback.onResult(hasData);
        }
    }

    static void logTask(@NonNull String tag, @NonNull String state, Object body, long startTime) {
        new StringBuilder().append(tag).append(" Task ").append(state).append(" result: ").append(body).append(" time : ")
                .append(System.currentTimeMillis() - startTime).append(" isMain: ")
                .append(Looper.myLooper() == Looper.getMainLooper());
    }

    public void dispose() {
        disposables.dispose();
        this.callback = null;
    }

    public void start(@NonNull Context context, @NonNull final ResultCallback callback) {
        //1. 第一次用户，不允许冷请求
        //2. 当前离线，不允许冷请求
        if (LaunchPreferences.getInstance(context).consumeFirstCoverFlag()) {
            // consumeFirstCoverFlag clears the flag as it reads it, so only the first start to
            // reach this check answers false for that reason. These early answers use the
            // parameter directly and run on the caller's thread before anything subscribes, so
            // dispose cannot stop them.
            callback.onResult(false);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            callback.onResult(false);
            return;
        }

        CoverManager.getInstance().logTime("cold_request_cover_success");
        CoverManager.getInstance().logTime("cold_request_cover_failed");

        final String tag = ColdRequestTask.class.getSimpleName();
        // The callback is stored only after both gates pass; notifyResult reads this field.
        this.callback = callback;
        // The chain runs call() on an io thread and switches to the main thread for onNext. If no
        // value arrives within 3000 ms, the fallback completes the stream and reports false
        // instead.
        final DisposableObserver<Boolean> observer = Observable
                .just(tag)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String body) {
                        logTask(body, "map-apply", "", startTime);
                        return call();
                    }
                })
                .timeout(3000L, TimeUnit.MILLISECONDS, new TimeoutFallback<Boolean>() {
                    @Override
                    public void subscribe(Emitter<? super Boolean> emitter) {
                        if (emitter != null) {
                            emitter.onComplete();
                        }
                        logTask(tag, "timeout-subscribe", "false", startTime);
                        notifyResult(false);
                        CoverManager.getInstance().logEvent("cold_request_cover_failed");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean hasData) {
                        logTask(tag, "subscribeWith-onNext", hasData, startTime);
                        notifyResult(hasData);
                        CoverManager.getInstance().logEvent("cold_request_cover_success");
                    }

                    @Override
                    public void onComplete() {
                        logTask(tag, "subscribeWith-onComplete", "", startTime);
                    }

                    // Errors are only logged; the callback is not called on this path.
                    @Override
                    public void onError(Throwable error) {
                        logTask(tag, "subscribeWith-onError", error.getMessage(), startTime);
                    }
                });
        // Once dispose has run, CompositeDisposable disposes any observer added later as soon as
        // it is added, so a disposed task delivers nothing from a new start.
        disposables.add(observer);
    }

    /**
     * As shown it reports false. The map step calls it on the io thread, and its value becomes
     * hasCoverData.
     */
    @WorkerThread
    @Override
    public Boolean call() {
        // noinspection ConstantConditions
        return false;
    }
}
