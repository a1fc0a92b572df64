package rx;

/**
 * Hands a source's values to its subscriber.
 */
public interface SourceEmitter<T> {
    void onNext(T value);
}
