package rx;

/**
 * Receives the one result of a source.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
