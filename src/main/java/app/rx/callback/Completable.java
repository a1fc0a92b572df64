package app.rx.callback;

import reactive.CompletableHelper;

/**
 * Makes an RxJava Completable from work that reports to a CompletionListener.
 */
public final class Completable {
    private Completable() {
    }

    public static io.reactivex.Completable create(CompletableSource source) {
        return CompletableHelper.create(source);
    }
}
