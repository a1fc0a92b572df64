package reactive;

import functions.ThrowingAction;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

/**
 * A Completable that runs an action when subscribed and completes when it returns, or ends with
 * the error it throws.
 */
public final class CallbackCompletable extends Completable {
    private final Completable source;

    private CallbackCompletable(Completable source) {
        this.source = source;
    }

    public static CallbackCompletable fromAction(ThrowingAction action) {
        return new CallbackCompletable(Completable.fromAction(action));
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }
}
