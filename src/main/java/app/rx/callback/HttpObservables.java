package app.rx.callback;

import io.reactivex.Observable;

/**
 * The app's name for an RxJava Observable: the factory methods (just, fromCallable, zip, interval,
 * timer) are Observable's, and a stream the app hands out, such as a subject, is seen under this
 * type.
 */
public abstract class HttpObservables<T> extends Observable<T> {
}
