package app.rx.callback;

/**
 * Hands a task's values to its subscriber.
 */
public interface ItemEmitter<T> {
    void onNext(T value);
}
