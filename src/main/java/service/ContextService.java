package service;

import android.content.Context;

/**
 * Holds the application context for code that runs without one; released when the process ends.
 */
public final class ContextService {

    private static volatile ContextService instance;

    private Context context;

    private ContextService(Context context) {
        this.context = context;
    }

    public static ContextService getInstance(Context context) {
        if (instance == null) {
            synchronized (ContextService.class) {
                if (instance == null) {
                    instance = new ContextService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void release() {
        context = null;
        instance = null;
    }
}
