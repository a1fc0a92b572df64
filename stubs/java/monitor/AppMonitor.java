/*
 * Stand-in for the app-performance monitoring SDK that the application starts (AppMonitor.with(app)
 * .setDebugMode(..).start()). The SDK reports to its maker's service, which can't be had; this
 * stand-in takes the same calls and monitors nothing.
 */
package monitor;

import android.app.Application;

public final class AppMonitor {

    private AppMonitor() {
    }

    public static AppMonitor with(Application application) {
        return new AppMonitor();
    }

    public AppMonitor setDebugMode(boolean debug) {
        return this;
    }

    public void start() {
    }
}
