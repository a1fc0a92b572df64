/*
 * Runs work on the RxJava io scheduler and delivers results on the Android main thread, holding
 * every subscription in one CompositeDisposable so clear can dispose them together. The Runnable
 * variant of execute wraps the task in a Completable and only logs its end. The keyed variant
 * wraps a Callable in a Flowable, indexes its Disposable and optional Callback by taskId, and
 * rejects an id still in use. It frees the id when the Flowable terminates or is disposed. cancel
 * and clear act only on keyed tasks.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @param <T> just single return type
 */
public class CancelableTaskExecutor<T> {

    private static final String LOG_TAG = "CancelableTaskExecutor";

    @NonNull
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Live keyed tasks by taskId. An entry exists from a successful keyed execute until doFinally,
     * cancel or clear removes it, and while present it blocks reuse of the id.
     */
    @NonNull
    private Map<String, Disposable> mDisposableMap = new ConcurrentHashMap<>();

    /**
     * Holds only non-null callbacks, so a task started with a null callback has no entry here and
     * cancel notifies nothing for it.
     */
    @NonNull
    private Map<String, Callback> mCallbackMap = new ConcurrentHashMap<>();

    /**
     * @param taskId taskId's ref
     */
    public void cancel(@NonNull String taskId) {
        // Removing before notifying means a repeated cancel for the same id finds nothing, so
        // onCancel fires at most once per stored callback.
        // The callback is taken before disposing, because disposing runs doFinally, which drops it.
        Callback callback = mCallbackMap.remove(taskId);
        Disposable pendingSubscription = mDisposableMap.remove(taskId);
        if (pendingSubscription != null) {
            // CompositeDisposable.remove detaches and disposes the subscription, so the subscriber
            // stops delivering onNext or onError to the callback.
            mCompositeDisposable.remove(pendingSubscription);
        }
        if (callback != null) {
            callback.onCancel(taskId);
        }
    }

    public void clear() {
        // cancel removes entries from this same ConcurrentHashMap during the loop, which its
        // weakly consistent iterators allow without a ConcurrentModificationException.
        Set<Map.Entry<String, Disposable>> entries = mDisposableMap.entrySet();
        for (Map.Entry<String, Disposable> entry : entries) {
            if (entry == null) {
                continue;
            }
            String taskId = entry.getKey();
            // Entries with empty ids are skipped here but still dropped by the
            // mDisposableMap.clear below, and their callbacks never get onCancel.
            if (TextUtils.isEmpty(taskId)) {
                continue;
            }
            cancel(taskId);
        }
        mDisposableMap.clear();
        mCompositeDisposable.clear();
        // dispose after clear leaves the composite permanently disposed. Later add calls dispose
        // the new item and return false, so a keyed execute after clear returns false and the
        // Runnable variant is disposed right away.
        mCompositeDisposable.dispose();
    }

    /**
     * Runnable variant: no id, no callback and no duplicate check. Only clear can stop it, and an
     * exception from the task ends in onError, which only logs.
     */
    public void execute(@NonNull TaskKey taskKey, @NonNull final Runnable task) {
        final io.reactivex.observers.DisposableCompletableObserver disposableObserver = new io.reactivex.observers.DisposableCompletableObserver() {
            @Override
            public void onError(Throwable e) {
                TaskPrinter.print(taskKey + " is onError");
            }

            @Override
            public void onComplete() {
                TaskPrinter.print(taskKey + " is onComplete");
            }
        };
        Completable execute = Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                task.run();
            }
        });
        // subscribeOn(io) runs task.run off the main thread, and observeOn(mainThread) delivers
        // onComplete and onError there.
        execute.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableObserver);
        mCompositeDisposable.add(disposableObserver);
    }

    /**
     * @param taskId        taskId's ref
     * @param supplier      Callable's ref should be specific
     * @param callback      Callback's ref, may be null
     * @return whether or not task has added to CompositeDisposable.
     */
    public boolean execute(@NonNull String taskId, @NonNull Callable<T> supplier, @Nullable final Callback<T> callback) {
        // A live id is rejected with false and the supplier never runs. A finished or cancelled id
        // has already been removed and may be reused.
        if (mDisposableMap.containsKey(taskId)) {
            return false;
        }
        // Set by doFinally on the io thread. A fast supplier can finish before the puts below run,
        // in which case doFinally's removes find nothing. The check after the puts then removes
        // the entries that would otherwise block the id.
        final AtomicBoolean finished = new AtomicBoolean(false);
        Disposable subscription = Flowable.fromCallable(supplier)
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Frees the id and its callback once the single ends, so the same taskId
                        // can be executed again.
                        finished.set(true);
                        mCallbackMap.remove(taskId);
                        mDisposableMap.remove(taskId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<T>() {

                    @Override
                    public void onError(Throwable e) {
                        // The Callback gets only the id, not the Throwable.
                        if (callback != null) {
                            callback.onError(taskId);
                        }
                    }

                    @Override
                    public void onNext(T result) {
                        // fromCallable emits a single item, so Callback.onComplete is called once
                        // with the supplier's result. The subscriber's own onComplete does
                        // nothing.
                        if (callback != null) {
                            callback.onComplete(result);
                        }
                    }

                    @Override
                    public void onComplete() { }
                });
        // add returns false only when the composite is already disposed, after clear; it then
        // disposes the subscription, nothing is stored, and false is returned.
        boolean isAdded = mCompositeDisposable.add(subscription);
        if (isAdded) {
            mDisposableMap.put(taskId, subscription);
            // ConcurrentHashMap does not accept null values
            if (callback != null) {
                mCallbackMap.put(taskId, callback);
            }
            if (finished.get()) {
                // Two-argument remove deletes only if the id still maps to this call's callback
                // and subscription, so entries put by a later execute with the same id survive.
                mCallbackMap.remove(taskId, callback);
                mDisposableMap.remove(taskId, subscription);
            }
        }
        return isAdded;
    }

    /**
     * Callback
     *
     * @param <Result> Result
     */
    public interface Callback<Result> {

        /**
         * onCancel runs on whichever thread calls cancel or clear, while onComplete and onError
         * arrive on the main thread through observeOn.
         */
        void onCancel(@NonNull String taskId);

        void onComplete(@Nullable Result result);

        void onError(@NonNull String taskId);
    }


    static class TaskPrinter {

        private static final String LOG_TAG = "TaskExecutor";

        static void print(@NonNull String pattern) {
        }
    }

}
