package app.rx.callback;

import io.reactivex.disposables.Disposable;

/**
 * Like CompletionListener, but it also receives a Disposable when subscribed.
 */
public interface CompletableSubscriber {
    void onComplete();
    void onError(Throwable throwable);
    void onSubscribe(Disposable pendingSubscription);
}
