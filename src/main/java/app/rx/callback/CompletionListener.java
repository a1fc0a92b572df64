/*
 * Receives either successful completion or an error, with no value.
 */
package app.rx.callback;

public interface CompletionListener {
    void onComplete();
    void onError(Throwable throwable);
}
