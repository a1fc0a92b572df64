/*
 * Callback-style source that reports completion or an error to a listener, and whose subscribe may
 * throw.
 */
package app.rx.callback;

public interface CompletableSource {
    void subscribe(CompletionListener completionListener) throws Exception;
}
