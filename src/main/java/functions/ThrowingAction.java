package functions;

import io.reactivex.functions.Action;

/**
 * Work with no value that may throw (used with fromAction and doFinally).
 */
public interface ThrowingAction extends Action {
}
