/*
 * Runs one Callable per load call on the computation scheduler and hands its value to a
 * LoadCallback on the main thread, passing null when the call fails. The latest callback is kept
 * in a field shared with dispose, which cancels every pending load and drops the callback so no
 * late result reaches it.
 */
package com.zalrito.SYLATO_Phone.launcher;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.Callable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

public class ObservableLoader<T> {
    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final long startTime;
    /**
     * Replaced on each load, so when loads overlap, every result goes to the newest callback.
     */
    private ObservableLoader.LoadCallback<T> callback;

    public ObservableLoader() {
        this.startTime = System.currentTimeMillis();
    }

    public interface LoadCallback<R> {
        @MainThread
        void onLoaded(@Nullable R data);
    }

    @MainThread
    private void notifyResult(T t) {
        if (callback != null) {
            callback.onLoaded(t);
        }
    }

    public void dispose() {
        disposables.dispose();
        this.callback = null;
    }

    public void load(@NonNull final Callable<T> callable, @NonNull final ObservableLoader.LoadCallback<T> callback) {
        this.callback = callback;
        final String tag = getClass().getName();

        final DisposableObserver<T> observer = Observable
                .just(tag)
                .map(new Function<String, T>() {
                    @Override
                    public T apply(String body) throws Exception {
                        ColdRequestTask.logTask(body, "map-apply", "", startTime);
                        // Runs on a computation thread; an exception thrown here arrives in
                        // onError.
                        return callable.call();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<T>() {
                    @Override
                    public void onError(Throwable error) {
                        // In RxJava 2 a null returned from map becomes a NullPointerException.
                        // Both a null result and a thrown exception therefore end up here and
                        // reach the callback as null.
                        notifyResult(null);
                        ColdRequestTask.logTask(tag, "onError", error.getMessage(), startTime);
                    }

                    @Override
                    public void onNext(T data) {
                        notifyResult(data);
                        ColdRequestTask.logTask(tag, "onNext", data, startTime);
                    }

                    @Override
                    public void onComplete() {
                        ColdRequestTask.logTask(tag, "onComplete", "", startTime);
                    }
                });
        // As in ColdRequestTask, after dispose has run the observer is disposed as soon as it is
        // added, so a disposed loader delivers nothing.
        disposables.add(observer);
    }
}
