/*
 * Tracks every created activity in a shared queue of component names, and uses the first activity
 * created after a main-process restart to re-run startup work. When ProcessRestartMonitor has
 * flagged a restart, onActivityCreated clears that flag and adds the swipe-back ban extra to the
 * activity's intent. It then asks AppProcessMonitor to repeat the launch steps, unless the
 * pre-task has already finished or the activity's direct superclass is AppLaunchBaseActivity. When
 * the last tracked activity is destroyed, the launch state is reset. The most recently resumed
 * activity is kept in a static weak reference guarded by a lock.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.startup.TimeLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {


    /**
     * Holds one entry per created and not yet destroyed activity. Duplicates are kept, so two
     * instances of the same activity give two entries, and each destroy removes only one of them.
     */
    @NonNull
    private final ConcurrentLinkedQueue<ComponentName> activeComponents = new ConcurrentLinkedQueue<>();

    /**
     * Weak, so a destroyed activity can still be garbage collected while it is the last one
     * resumed. All reads and writes go through activityLock.
     */
    private static WeakReference<Activity> currentActivity = null;
    private static final Object activityLock = new Object();

    /**
     * Reaches compatRestartMainProcess only when both early exits miss. For example, if the
     * pre-task is not completed and the activity does not directly extend AppLaunchBaseActivity,
     * the launch steps are repeated. A direct launcher subclass is skipped because
     * AppLaunchBaseActivity.onCreate starts the pre-task itself.
     */
    private void restartFirstLaunchIfNeeded(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        boolean isReBuildMainProcess = ProcessRestartMonitor.mainProcessRestarted.get();
        boolean hasCompletePreTask = LaunchTaskController.preTaskCompleted.get();
        boolean isBaseLauncherActivity = AppProcessMonitor.isBaseLauncherActivity(activity);

        String comments = "compatRestartFirstLaunch *********************" +
                activity.getComponentName().getClassName() +
                "*********************";
        String state = " isReBuildMainProcess: " +
                isReBuildMainProcess +
                " hasCompletePreTask: " +
                hasCompletePreTask +
                " isBaseLauncherActivity: " +
                isBaseLauncherActivity;

        //预处理已完成时不处理
        if (hasCompletePreTask) {
            return;
        }
        //启动的是AppLaunchBaseActivity的子类时不处理
        if (isBaseLauncherActivity) {
            return;
        }
        TimeLogger.logElapsed("||!!!!||------> AppActivityLifecycleCallbacks compatRestartFirstLaunch");
        //尝试重启启动流程
        AppProcessMonitor.compatRestartMainProcess(activity);
    }

    /**
     * Returns null when no activity has been resumed yet, or when the last resumed one has already
     * been collected.
     */
    @Nullable
    public static Activity getCurrentActivity() {
        synchronized (activityLock) {
            return currentActivity != null ? currentActivity.get() : null;
        }
    }

    private void logActivityEvent(Activity activity, String eventName) {
        if (activity == null) {
            return;
        }
        ComponentName componentName = activity.getComponentName();
        int taskId = activity.getTaskId();
        String msg = " activity " + componentName + " is " + eventName + " \nand taskId is " + taskId
                + " processId: " + android.os.Process.myPid() + " curTotal: " + activeComponents.size();
    }

    public static void setCurrentActivity(Activity activity) {
        synchronized (activityLock) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    /**
     * Sets preTaskCompleted to false so the next launcher activity runs AppInitTask again. Also
     * clears the stored main-process id that ProcessRestartMonitor compares against on the next
     * process start.
     */
    public void resetLaunchState(@NonNull Context context) {
        LaunchTaskController.preTaskCompleted.set(false);
        activeComponents.clear();
        LaunchPreferences.getInstance(context).clearMainProcessId();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        // getAndSet(false) consumes the restart flag, so only the first activity created after a
        // restart takes this branch. The component name is added to the queue only after the
        // restart handling.
        boolean isReBuildMainProcess = ProcessRestartMonitor.mainProcessRestarted.getAndSet(false);
        if (isReBuildMainProcess) {
            String className = activity.getComponentName().getClassName();
            String log = "onActivityCreated isReBuildMainProcess " + className;
            logActivityEvent(activity, log);
            //1.屏蔽掉横向拖动退出Activity功能
            Intent intent = activity.getIntent();
            // Writes into the activity's own intent, so later reads of args_ban_swipe_back in that
            // activity see true.
            intent.putExtra("args_ban_swipe_back", true);
            //2.重新启动预处理流程
            this.restartFirstLaunchIfNeeded(activity);
        }
        //最后再存入activity
        activeComponents.add(activity.getComponentName());
        logActivityEvent(activity, "onActivityCreated savedInstanceState: " + savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removes a single matching entry. With two live instances of one activity, destroying one
        // leaves the other still counted.
        activeComponents.remove(activity.getComponentName());
        logActivityEvent(activity, "onActivityDestroyed");
        // Empty means no tracked activity remains. For example, queue [A] followed by destroying A
        // triggers resetLaunchState, while queue [A, B] followed by destroying A does not.
        boolean isEmpty = activeComponents.isEmpty();
        //全部都销毁后，重置预处理任务
        if (isEmpty) {
            this.resetLaunchState(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logActivityEvent(activity, "onActivityResumed");
        // The current activity is updated on resume, not on create, so getCurrentActivity reflects
        // the last activity brought to the foreground.
        setCurrentActivity(activity);
    }


    /**
     * Returns the live queue itself, so callers see later changes, and anything they remove
     * affects the destroy-time reset.
     */
    @NonNull
    public ConcurrentLinkedQueue<ComponentName> getActiveComponents() {
        return activeComponents;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logActivityEvent(activity, "onActivityPaused");

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        logActivityEvent(activity, "onActivitySaveInstanceState");

    }

    @Override
    public void onActivityStarted(Activity activity) {
        logActivityEvent(activity, "onActivityStarted");

    }

    @Override
    public void onActivityStopped(Activity activity) {
        logActivityEvent(activity, "onActivityStopped");

    }
}
