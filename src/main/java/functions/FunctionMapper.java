package functions;

import io.reactivex.functions.Function;

/**
 * Maps each value of a stream to another (used with map).
 */
public interface FunctionMapper<T, R> extends Function<T, R> {
}
