package app.rx.callback;

import io.reactivex.Completable;

import reactive.CompletableHelper;

/**
 * Makes a Completable from a CompletableAction; the action runs when subscribed and ends the
 * Completable through the listener it is given.
 */
public final class CompletableTask {
    private CompletableTask() {
    }

    public static Completable create(CompletableAction action) {
        return CompletableHelper.create(action::run);
    }
}
