package subject;

import app.rx.callback.HttpObservables;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Announces each answer to the observers subscribed at that moment; it keeps no earlier value.
 * onComplete ends every subscriber.
 */
public final class PermissionResultSubject<T> extends HttpObservables<T> implements Observer<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    private PermissionResultSubject() {
    }

    public static <T> PermissionResultSubject<T> create() {
        return new PermissionResultSubject<>();
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        subject.subscribe(observer);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        subject.onSubscribe(disposable);
    }

    @Override
    public void onNext(T value) {
        subject.onNext(value);
    }

    @Override
    public void onError(Throwable error) {
        subject.onError(error);
    }

    @Override
    public void onComplete() {
        subject.onComplete();
    }
}
