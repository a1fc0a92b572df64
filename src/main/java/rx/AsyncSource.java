package rx;

import io.reactivex.Observable;

/**
 * Streams made from a source that pushes its values to an emitter, run when subscribed (on the
 * scheduler given to subscribeOn). A source that throws ends the stream with that error.
 */
public final class AsyncSource {
    private AsyncSource() {
    }

    public interface Source<T> {
        void subscribe(SourceEmitter<T> emitter) throws Exception;
    }

    public static <T> Observable<T> create(Source<T> source) {
        return Observable.create(emitter -> {
            source.subscribe(emitter::onNext);
            emitter.onComplete();
        });
    }
}
