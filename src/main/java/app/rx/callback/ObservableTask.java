package app.rx.callback;

import io.reactivex.Observable;

/**
 * Runs an EmitterSource as a task stream: the source runs when subscribed, its values are
 * emitted, and the stream completes when run returns (also when it emitted nothing) or ends
 * with the error it throws.
 */
public final class ObservableTask {
    private ObservableTask() {
    }

    public static <T> Observable<T> create(EmitterSource<T> source) {
        return Observable.create(emitter -> {
            source.run(emitter::onNext);
            emitter.onComplete();
        });
    }
}
