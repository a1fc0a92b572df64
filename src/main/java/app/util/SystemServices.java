/*
 * Puts system queries about launchable apps, activities, processes, tasks and the clipboard behind
 * one process-wide switch. While the switch is off, or the service passed is null, each query
 * returns null or an empty list without reaching the system. Callers therefore get the same result
 * shape either way and need no check of their own. Only setEnabled changes the switch, and it can
 * turn it off again.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

/**
 * The system queries that reveal other apps or the user's data (installed apps, clipboard,
 * running processes). They answer only while enabled, that is after the privacy agreement;
 * before it they answer as if there were nothing.
 */
public class SystemServices {

    /**
     * Volatile, so a change made on one thread is seen by queries on any other. It starts false,
     * so everything answers empty until setEnabled(true).
     */
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Null also when the package has no launchable activity, so callers cannot tell that case from
     * the switch being off.
     */
    public static Intent getLaunchIntent(PackageManager packageManager, String packageName) {
        if (!enabled || packageManager == null || packageName == null) {
            return null;
        }
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    public static List<ResolveInfo> queryActivities(PackageManager packageManager, Intent intent, int flags) {
        if (!enabled || packageManager == null) {
            // The empty list is immutable, so callers must not add to a returned list.
            return Collections.emptyList();
        }
        return packageManager.queryIntentActivities(intent, flags);
    }

    /**
     * Null here looks the same as an empty clipboard.
     */
    public static ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        if (!enabled || clipboardManager == null) {
            return null;
        }
        return clipboardManager.getPrimaryClip();
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager activityManager) {
        if (!enabled || activityManager == null) {
            return Collections.emptyList();
        }
        // The system may return null, so the result is turned into an empty list and callers can
        // always iterate it.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        return processes == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : processes;
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager activityManager, int maxNum) {
        if (!enabled || activityManager == null) {
            return Collections.emptyList();
        }
        // maxNum is passed through unchanged as the cap on the number of tasks.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(maxNum);
        return tasks == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : tasks;
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RecentTaskInfo> getRecentTasks(ActivityManager activityManager, int maxNum, int flags) {
        if (!enabled || activityManager == null) {
            return Collections.emptyList();
        }
        // Both maxNum and flags go straight to the system call.
        List<ActivityManager.RecentTaskInfo> tasks = activityManager.getRecentTasks(maxNum, flags);
        return tasks == null ? Collections.<ActivityManager.RecentTaskInfo>emptyList() : tasks;
    }

    /**
     * Writing the clipboard reveals nothing, so it is not gated.
     */
    public static void setPrimaryClip(ClipboardManager clipboardManager, ClipData clip) {
        // A null clip is ignored rather than clearing the clipboard. The switch is not consulted
        // here.
        if (clipboardManager != null && clip != null) {
            clipboardManager.setPrimaryClip(clip);
        }
    }
}
