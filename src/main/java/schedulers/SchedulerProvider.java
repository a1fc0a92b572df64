package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers that run work off the main thread.
 */
public final class SchedulerProvider {
    private SchedulerProvider() {
    }

    /**
     * A background pool for blocking work such as requests and file access; same pool as io().
     */
    public static Scheduler background() {
        return Schedulers.io();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * A pool sized to the CPU count, for work that only computes.
     */
    public static Scheduler computation() {
        return Schedulers.computation();
    }
}
