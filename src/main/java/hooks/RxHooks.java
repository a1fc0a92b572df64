package hooks;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Process-wide hooks of the reactive layer.
 */
public final class RxHooks {
    private RxHooks() {
    }

    /**
     * Errors that no subscriber can take (for example after a dispose) go to this handler instead
     * of crashing the thread.
     */
    public static void setErrorHandler(Consumer<? super Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler);
    }
}
