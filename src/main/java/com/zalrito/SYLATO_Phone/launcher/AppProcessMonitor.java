/*
 * Static helpers that inspect the app's tasks and activities to decide whether startup work must
 * be repeated. compatRestartMainProcess is the entry point used after a restart by
 * ProcessRestartMonitor and AppActivityLifecycleCallbacks. Unless the top activity of an app task
 * directly extends AppLaunchBaseActivity, it runs AppInitTask synchronously and then
 * LaunchTaskController.runNextTask. The superclass checks compare only the immediate superclass
 * name, either of a live activity or of a class loaded by name. The lock-task and task-root checks
 * query ActivityManager and the activity itself.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.Callable;

import app.startup.TimeLogger;

public class AppProcessMonitor {

    /**
     * 尝试重新执行启动钩子任务
     */
    static void compatRestartMainProcess(@NonNull Context context) {
        // Returns early when a direct launcher subclass is on top, since that activity runs the
        // same steps through its own LaunchTaskController. Otherwise both phases run on the
        // calling thread.
        TimeLogger.logElapsed("AppProcessMonitor monitor compatRestartMainProcess is run !");
        boolean isTopActivityBaseLauncher = isTopActivityBaseLauncher(context);
        if (isTopActivityBaseLauncher) {
            return;
        }
        TimeLogger.logElapsed("compatRestartMainProcess in");
        // An exception from the init task is printed and the second phase still runs, in which
        // case preTaskCompleted stays false.
        try {
            Callable<String> initTask = new AppInitTask(context);
            initTask.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For an activity, its application context is passed on. A plain context, such as the
        // Application passed by ProcessRestartMonitor, goes to runNextTask as is.
        if (context instanceof Activity) {
            LaunchTaskController.runNextTaskWithActivity((Activity) context);
        } else {
            LaunchTaskController.runNextTask(context);
        }
        TimeLogger.logElapsed("compatRestartMainProcess out");
    }

    @Nullable
    public static ComponentName getTopActivityComponent(@NonNull Context context) {
        // Below API 23 this returns null, so isTopActivityBaseLauncher gives false and the restart
        // work proceeds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(obj instanceof ActivityManager)) {
            return null;
        }
        ActivityManager manager = (ActivityManager) obj;
        List<ActivityManager.AppTask> appTaskList = manager.getAppTasks();
        // Returns the top activity of the first task in list order that has one. Null tasks, tasks
        // without info and tasks without a top activity are skipped. For example, tasks [no info,
        // top X, top Y] give X.
        for (ActivityManager.AppTask appTask : appTaskList) {
            if (appTask == null) {
                continue;
            }
            ActivityManager.RecentTaskInfo recentTaskInfo = appTask.getTaskInfo();
            if (recentTaskInfo == null) {
                continue;
            }
            String recentTaskInfoLog = "recentTaskInfo.origActivity: " +
                    recentTaskInfo.origActivity +
                    " \nrecentTaskInfo.baseIntent: " +
                    recentTaskInfo.baseIntent +
                    " \naffiliatedTaskId: " +
                    recentTaskInfo.affiliatedTaskId +
                    " \ndescription: " +
                    recentTaskInfo.description +
                    "\n" +
                    "id: " +
                    recentTaskInfo.id +
                    "\npersistentId: " +
                    recentTaskInfo.persistentId;
            TimeLogger.logElapsed("AppProcessMonitor monitor \n" + recentTaskInfoLog);
            ComponentName topActivity = recentTaskInfo.topActivity;
            if (topActivity == null) {
                continue;
            }
            return topActivity;
        }

        return null;
    }

    /**
     * 检测是否正处于屏幕锁定模式
     */
    public static boolean isInLockTaskMode(Context context) {
        Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(obj instanceof ActivityManager)) {
            return false;
        }
        ActivityManager manager = (ActivityManager) obj;
        boolean isInLockTaskMode = false;
        // From API 23, any state other than LOCK_TASK_MODE_NONE counts, which covers both pinned
        // and locked. Older releases use the boolean query instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int lockTaskModeState = manager.getLockTaskModeState();
            if (lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE) {
                // The current app is in a locked mode.
                isInLockTaskMode = true;
            }
        } else {
            isInLockTaskMode = manager.isInLockTaskMode();
        }
        return isInLockTaskMode;
    }

    /**
     * Only the direct superclass is compared. A extends AppLaunchBaseActivity matches, but B
     * extends A does not, and neither does AppLaunchBaseActivity itself.
     */
    static boolean isBaseLauncherActivity(@NonNull Activity activity) {
        Class<? extends Activity> aClass = activity.getClass();
        Class<?> superclass = aClass.getSuperclass();
        String launcherActivityName = superclass.getName();
        String log = "isBaseLauncherActivity launcherActivityName: " + launcherActivityName;
        return TextUtils.equals(AppLaunchBaseActivity.class.getName(), launcherActivityName);
    }

    /**
     * Applies the same direct-superclass test to a fully qualified class name taken from task
     * info. A name that cannot be loaded gives false.
     */
    private static boolean isBaseLauncherClass(@NonNull String packageName) {
        try {
            Class<?> aClass = Class.forName(packageName);
            Class<?> superclass = aClass.getSuperclass();
            String launcherActivityName = superclass.getName();
            String log = "isBaseLauncherActivity launcherActivityName: " + launcherActivityName;
            return TextUtils.equals(AppLaunchBaseActivity.class.getName(), launcherActivityName);
        } catch (ClassNotFoundException e) {
            String log = "isBaseLauncherActivity ClassNotFoundException packageName: " + packageName;
        }
        return false;
    }

    /**
     * False when no top activity is known, which lets callers go ahead with the restart work.
     */
    private static boolean isTopActivityBaseLauncher(@NonNull Context context) {
        ComponentName topActivity = getTopActivityComponent(context);
        if (topActivity == null) {
            return false;
        }
        String className = topActivity.getClassName();
        boolean isBaseLauncherActivity = isBaseLauncherClass(className);
        String log = "AppProcessMonitor monitor topActivity: " + topActivity;
        TimeLogger.logElapsed(log);
        return isBaseLauncherActivity;
    }

    /**
     * Only isTaskRoot decides the result, and a null intent returns false. The flag values read
     * below do not affect what is returned.
     */
    public static boolean isNotTaskRoot(@NonNull Activity activity) {
        boolean isTaskRoot = activity.isTaskRoot();
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        //启动Activity是否处于堆栈栈顶
        boolean isBroughtToFont = hasFlag(intent, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        //启动Activity是否是一个桌面任务
        boolean isTaskOnHome = hasFlag(intent, Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        //是否从最近任务列表启动
        boolean isLaunchedFromHistory = hasFlag(intent, Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        boolean isNewDocument = hasFlag(intent, Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        boolean isNoUserAction = hasFlag(intent, Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        String log = "launchActivity: " + activity.getComponentName() +
                "isBroughtToFont: " +
                isBroughtToFont +
                " isTaskOnHome: " +
                isTaskOnHome +
                " isLaunchedFromHistory: " +
                isLaunchedFromHistory +
                " isTaskRoot: " +
                isTaskRoot +
                " isNewDocument: " +
                isNewDocument +
                " isNoUserAction: " +
                isNoUserAction;
        return !isTaskRoot;
    }

    /**
     * True when any bit of flag is set. For example, flags 0b0110 with flag 0b0100 gives a
     * non-zero AND, so true.
     */
    private static boolean hasFlag(@NonNull Intent intent, int flag) {
        int flags = intent.getFlags();
        return (flags & flag) != 0;
    }
}
