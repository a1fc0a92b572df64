package reactive;

import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * A one-value stream: the callable runs when subscribed, its result is emitted and the stream
 * completes; if it throws, the stream ends with that error.
 */
public final class CallbackSingle {
    private CallbackSingle() {
    }

    public static <T> Flowable<T> fromCallable(Callable<? extends T> callable) {
        return Flowable.fromCallable(callable);
    }
}
