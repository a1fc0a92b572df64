package app.rx.function;

import io.reactivex.functions.BiFunction;

/**
 * Combines one value of each of two streams into one (used with zip).
 */
public interface ZipFunction<T1, T2, R> extends BiFunction<T1, T2, R> {
}
