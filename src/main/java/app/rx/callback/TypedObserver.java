/*
 * RxJava Observer whose onSubscribe is redeclared here to take a Disposable.
 */
package app.rx.callback;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public interface TypedObserver<T> extends Observer<T> {
    @Override
    void onSubscribe(Disposable disposable);
}
