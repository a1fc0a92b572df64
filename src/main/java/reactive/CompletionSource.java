package reactive;

import app.rx.callback.CompletableSource;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

/**
 * A Completable made from work that reports to a CompletionListener; each subscription runs the
 * work again.
 */
public final class CompletionSource extends Completable {
    private final Completable source;

    private CompletionSource(Completable source) {
        this.source = source;
    }

    public static CompletionSource create(CompletableSource source) {
        return new CompletionSource(CompletableHelper.create(source));
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }
}
