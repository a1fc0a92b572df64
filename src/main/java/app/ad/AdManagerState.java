/*
 * Process-wide singleton holding an initialized flag and a pending task list, created lazily on
 * first getInstance.
 */
package app.ad;

import java.util.ArrayList;
import java.util.List;

public class AdManagerState {

    private static AdManagerState instance;


    private boolean initialized = false;

    private final List<Object> pendingTasks = new ArrayList();


    /**
     * The static synchronized modifier and the inner block take the same class lock, so at most
     * one instance is ever built.
     */
    public static synchronized AdManagerState getInstance() {
        AdManagerState adManagerState;
        synchronized (AdManagerState.class) {
            if (instance == null) {
                instance = new AdManagerState();
            }
            adManagerState = instance;
        }
        return adManagerState;
    }

    public boolean isInitialized() {
        return this.initialized;
    }
}
