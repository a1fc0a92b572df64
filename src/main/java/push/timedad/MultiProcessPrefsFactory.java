/*
 * Builds a ShowCounter backed by the "MultiProcessSP" store opened in multi-process mode.
 */
package push.timedad;

import android.content.Context;

import app.config.ShowCounter;

public final class MultiProcessPrefsFactory {
    public static ShowCounter create(Context context) {
        return new ShowCounter(context, "MultiProcessSP", Context.MODE_MULTI_PROCESS);
    }
}
