package app.rx.callback;

import io.reactivex.Observer;

import rx.ResultCallback;

/**
 * A stream whose source hands its one result to a ResultCallback: the result is emitted and the
 * stream completes. The source runs when subscribed; if it throws, the stream ends with that error.
 */
public final class Observable<T> extends io.reactivex.Observable<T> {

    public interface Source<T> {
        void subscribe(ResultCallback<T> callback) throws Exception;
    }

    private final Source<T> source;

    private Observable(Source<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> create(Source<T> source) {
        return new Observable<>(source);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        io.reactivex.Observable.<T>create(emitter -> source.subscribe(result -> {
            emitter.onNext(result);
            emitter.onComplete();
        })).subscribe(observer);
    }
}
