package reactive;

import app.rx.callback.CompletableSource;
import app.rx.callback.CompletionListener;

import io.reactivex.Completable;

/**
 * Makes a Completable from work that reports to a CompletionListener. The work runs when
 * subscribed; if it throws, the Completable ends with that error.
 */
public final class CompletableHelper {
    private CompletableHelper() {
    }

    public static Completable create(CompletableSource source) {
        return Completable.create(emitter -> source.subscribe(new CompletionListener() {
            @Override
            public void onComplete() {
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                emitter.onError(throwable);
            }
        }));
    }
}
