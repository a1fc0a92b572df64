/*
 * Runs doInBackground with the constructor's params on an RxJava io thread, then hands the result
 * to onSuccess, or the thrown error to onFailure, on the Android main thread. execute wraps the
 * task itself as a Callable in a Flowable and keeps the subscription in a CompositeDisposable.
 * releaseSubscription disposes that container once the stream ends, or when a subclass calls it to
 * cancel.
 */
package app.device;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.concurrent.Callable;

import io.reactivex.functions.Action;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

public abstract class BackgroundTask<Params, Result> implements Callable<Result> {
    @NonNull
    protected final Context appContext;
    @NonNull
    private final Params[] params;
    /**
     * Created lazily by execute and set back to null by releaseSubscription, so a finished task
     * can be executed again.
     */
    private CompositeDisposable disposables = null;

    @SafeVarargs
    public BackgroundTask(@NonNull Context context, @NonNull Params... params) {
        this.params = params;
        // Only the application context is kept, so a pending task does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
    }

    @CallSuper
    @MainThread
    protected void releaseSubscription(){
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @MainThread
    public final void execute() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        // Flowable.fromCallable treats a null result as a NullPointerException. A null from
        // doInBackground therefore reaches onFailure, not onSuccess(null).
        disposables.add(Flowable.fromCallable(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after success, error or cancellation. It drops the container so the
                        // next execute starts a fresh one.
                        BackgroundTask.this.releaseSubscription();
                    }
                })
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Result>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        BackgroundTask.this.onFailure(t);
                    }

                    @Override
                    public void onNext(Result result) {
                        BackgroundTask.this.onSuccess(result);
                    }
                }));
    }

    @CallSuper
    @MainThread
    protected void onSuccess(@Nullable Result results) {
    }

    @CallSuper
    @MainThread
    protected void onFailure(@Nullable Throwable throwable) {
    }

    @Override
    @Nullable
    @WorkerThread
    public final Result call() {
        return this.doInBackground(this.params);
    }

    @Nullable
    @WorkerThread
    protected abstract Result doInBackground(@NonNull Params[] params);
}
