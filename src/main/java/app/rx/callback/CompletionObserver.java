package app.rx.callback;

import io.reactivex.CompletableObserver;

/**
 * Observes a Completable: onSubscribe, then onComplete or onError.
 */
public interface CompletionObserver extends CompletableObserver {
}
