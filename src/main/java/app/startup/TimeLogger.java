/*
 * Logs elapsed milliseconds since a shared start point, tagged with the process ID. The start
 * point is the class-load time until a caller resets it.
 */
package app.startup;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public class TimeLogger {

    private static final AtomicLong startTime = new AtomicLong(System.currentTimeMillis());

    public static void logTime(String tag, boolean needReset) {
        if(needReset) {
            // After a reset the same call logs about 0. For example, a reset followed 250 ms later
            // by logElapsed("x") logs "consume time: 250".
            startTime.set(System.currentTimeMillis());
        }
        int pid = Process.myPid();
        StringBuilder sb = new StringBuilder();
        sb.append(" pid: ")
                .append(pid).append(" tag: ")
                .append(tag)
                .append(" consume time: ")
                .append(System.currentTimeMillis() - startTime.get());
        Log.d(TimeLogger.class.getSimpleName(), sb.toString());
    }

    /**
     * Reports elapsed time without moving the start point.
     */
    public static void logElapsed(String tag) {
        logTime(tag, false);
    }
}
