package app.rx.callback;

import io.reactivex.Emitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

/**
 * What a stream switches to when it times out (the other source of timeout): the subclass
 * answers through the emitter, for example by completing at once.
 */
public abstract class TimeoutFallback<T> implements ObservableSource<T> {

    public abstract void subscribe(Emitter<? super T> emitter);

    @Override
    public final void subscribe(Observer<? super T> observer) {
        observer.onSubscribe(Disposables.empty());
        subscribe(new Emitter<T>() {
            @Override
            public void onNext(T value) {
                observer.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                observer.onError(error);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }
}
