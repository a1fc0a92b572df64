/*
 * Detects at application start whether the main process is a relaunch of an earlier one and, if
 * so, reruns startup work. monitor finds the current process among the running processes. Only in
 * the main process does it compare the previously stored process id with the current pid, then
 * store the current one for next time. The result goes into the static mainProcessRestarted flag,
 * which AppActivityLifecycleCallbacks consumes on the next activity creation, and a restart also
 * triggers AppProcessMonitor.compatRestartMainProcess immediately. A lazily created singleton
 * holds the instance, and a nested helper maps trim-memory levels to names.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.TimeLogger;
import app.util.SystemServices;

public final class ProcessRestartMonitor {

    //存储进程是否是拉起后再次重建的
    static final AtomicBoolean mainProcessRestarted = new AtomicBoolean(false);

    public static final class TrimMemoryLogger {
        /**
         * Maps each listed ComponentCallbacks2 level to its name. Any other value, for example 7,
         * gives "unknown - level: 7".
         */
        static String describeTrimLevel(int level) {
            switch (level) {
                case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                    return "TRIM_MEMORY_COMPLETE - level: " + level;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                    return "TRIM_MEMORY_RUNNING_LOW - level: " + level;
                case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                    return "TRIM_MEMORY_MODERATE - level: " + level;
                case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                    return "TRIM_MEMORY_UI_HIDDEN - level: " + level;
                case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                    return "TRIM_MEMORY_BACKGROUND - level: " + level;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                    return "TRIM_MEMORY_RUNNING_CRITICAL - level: " + level;
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                    return "TRIM_MEMORY_RUNNING_MODERATE - level: " + level;
            }

            return "unknown - level: " + level;
        }

        public static void logTrimMemory(int level, String methodName) {
            String describeTrimLevel = describeTrimLevel(level);
            String log = methodName + " trimLevel: " + describeTrimLevel;
        }
    }

    //------------------------------打开应用重新执行相关任务---------------------------------
    @Nullable
    private ActivityManager.RunningAppProcessInfo getCurrentProcessInfo(@NonNull Context context) {
        // Returns null when the activity service is missing, the process list is null, or no entry
        // has this pid.
        Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(obj instanceof ActivityManager)) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) obj;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = SystemServices.getRunningAppProcesses(activityManager);
        if (appProcesses == null) {
            return null;
        }
        //获取当前进程ID
        int processId = android.os.Process.myPid();
        // The first entry whose pid equals myPid is returned.
        ActivityManager.RunningAppProcessInfo result = null;
        // Looks for an application with the current process id.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid == processId) {
                String log = "current running -> " +
                        "appProcess.pid: " +
                        appProcess.pid +
                        " appProcess.processName: " +
                        appProcess.processName;
                result = appProcess;
                break;
            }
        }
        return result;
    }

    /**
     * 判断进程是否被重新拉起
     */
    private boolean hasRestartedProcess(@NonNull Context context) {
        // The stored id is read before saveMainProcessId overwrites it, so the comparison is
        // against the previous run's pid. Stored "1234" with current "5678" gives true. An empty
        // stored id, for example after resetLaunchState, gives false, and equal ids also give
        // false.
        String curProcessIdStr = String.valueOf(android.os.Process.myPid());
        String processIdStr = LaunchPreferences.getInstance(context).getMainProcessId();
        TimeLogger.logElapsed("AppProcessMonitor hasRestartProcess curProcessIdStr: " + curProcessIdStr + " processIdStr: " + processIdStr);
        LaunchPreferences.getInstance(context).saveMainProcessId();
        return !TextUtils.isEmpty(processIdStr) && !TextUtils.equals(curProcessIdStr, processIdStr);
    }

    /**
     * When process info is missing or this is not the main process, mainProcessRestarted is left
     * unchanged.
     */
    public void monitor(@NonNull SYLATOApplication context) {
        ActivityManager.RunningAppProcessInfo processInfo = getCurrentProcessInfo(context);
        if (processInfo == null) {
            return;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String mainProcessName = applicationInfo.processName;
        //是否是主进程
        boolean isMainProcess = TextUtils.equals(processInfo.processName, mainProcessName);
        String log = "AppProcessMonitor monitor isMainProcess: " + isMainProcess;
        TimeLogger.logElapsed(log);
        if (isMainProcess) {
            //检测到存在上次的进程ID，那么当前的进程可能是被重新拉起的
            boolean hasRestartedProcess = hasRestartedProcess(context);
            // The flag is set before compatRestartMainProcess runs, so activities created later
            // still see the restart.
            mainProcessRestarted.set(hasRestartedProcess);
            String logPoint = "||!!!!||------>AppProcessMonitor monitor hasRestartProcess: " + hasRestartedProcess;
            TimeLogger.logElapsed(logPoint);
            if (hasRestartedProcess) {
                //进程被重新拉起，重新执行启动任务
                AppProcessMonitor.compatRestartMainProcess(context);
            }
        }
    }

    //禁止外部直接调用
    private ProcessRestartMonitor() {
    }

    @NonNull
    public static ProcessRestartMonitor getInstance() {
        // The holder class is initialised on first use, which gives a single lazily created
        // instance without explicit locking.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        @NonNull
        private static final ProcessRestartMonitor INSTANCE = new ProcessRestartMonitor();
    }
}
