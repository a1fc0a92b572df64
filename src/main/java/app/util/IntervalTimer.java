/*
 * Runs a repeating tick on the Android main thread using an RxJava interval. Each start adds its
 * subscription to one shared CompositeDisposable, and stop disposes all of them at once.
 */
package app.util;

import androidx.annotation.NonNull;

import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class IntervalTimer {
    private final @NonNull CompositeDisposable disposables = new CompositeDisposable();

    /**
     * delay and interval are milliseconds; the listener gets 0 after delay, then 1, 2 and so on
     * after each interval. Calling start again runs a second, independent timer next to the first.
     */
    public void start(long delay, long interval, final @NonNull TickListener listener) {
        DisposableObserver disposable = Observable.interval(delay, interval, TimeUnit.MILLISECONDS)
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribeWith(new DisposableObserver<Long>() {
                                          @Override
                                          public void onNext(Long value) {
                                              listener.onTick(value);
                                          }

                                          @Override
                                          public void onError(Throwable e) {

                                          }

                                          @Override
                                          public void onComplete() {

                                          }
                                      });

        disposables.add(disposable);
    }

    public void stop() {
        // A disposed CompositeDisposable immediately disposes anything added to it later, so start
        // after stop produces no ticks; a new IntervalTimer is needed to tick again.
        disposables.dispose();
    }

    public interface TickListener {
        void onTick(Long tick);
    }
}
