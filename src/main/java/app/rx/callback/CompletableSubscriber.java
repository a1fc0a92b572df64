package app.rx.callback;

import subscription.PendingSubscription;

/**
 * Like CompletionListener, but it also receives a PendingSubscription when subscribed.
 */
public interface CompletableSubscriber {
    void onComplete();
    void onError(Throwable throwable);
    void onSubscribe(PendingSubscription pendingSubscription);
}
