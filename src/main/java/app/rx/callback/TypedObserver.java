package app.rx.callback;

import reactive.Disposable;
import reactive.Observer;

public interface TypedObserver<T> extends Observer<T> {
    /**
     * Redeclares Observer's onSubscribe with the same Disposable parameter.
     */
    @Override
    void onSubscribe(Disposable disposable);
}
