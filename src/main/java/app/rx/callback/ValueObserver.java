/*
 * Receives values one at a time, with no completion or error callbacks.
 */
package app.rx.callback;

public interface ValueObserver<T> {
    void onNext(T t);
}
