package callback;

import io.reactivex.functions.Action;

/**
 * Work with no value that may throw (used with doFinally).
 */
public interface ThrowingRunnable extends Action {
}
