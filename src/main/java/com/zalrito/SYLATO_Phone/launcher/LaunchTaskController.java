/*
 * Coordinates the launcher's startup work with a pending counter that starts at 1. startPreTask
 * either consumes that initial count when the pre-task is already done, or raises it to 2 and runs
 * AppInitTask through ObservableLoader, decrementing when it loads. The permission and privacy
 * path decrements again; it is entered from window attach, privacy granted, browsing chosen or
 * activity result 23, and runs runNextTask once per process. When the count reaches zero, the
 * attached LaunchCallback's onTasksFinished fires. preTaskCompleted and permissionGranted are
 * static and shared with other classes, while the counter, activity and callback belong to one
 * instance between attach and detach.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.ConfigLoader;
import app.device.DeviceParams;
import app.device.OaidHelper;
import app.device.PermissionPrefs;
import app.executor.AppSettings;
import app.startup.TimeLogger;

import com.zalrito.SYLATO_Phone.view.recommend.car.CarUpdateFlags;

/**
 * 启动预处理管理器
 */
public class LaunchTaskController {

    private static final String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 标志{@link AppInitTask}预处理流程是否执行完成
     */
    @NonNull
    static final AtomicBoolean preTaskCompleted = new AtomicBoolean(false);

    /**
     * Starts at 1 for the permission and privacy phase; startPreTask adds one only when it
     * actually launches AppInitTask. On a fresh start: 1 becomes 2, the pre-task load brings it to
     * 1, and privacy granted brings it to 0, so the callback fires. If preTaskCompleted is already
     * true, startPreTask takes it from 1 to 0 and onTasksFinished fires right away.
     */
    @NonNull
    private final AtomicInteger pendingCount = new AtomicInteger(1);
    /**
     * Static, so after runNextTask has run once in this process, later controllers skip it and
     * only decrement.
     */
    @NonNull
    private static final AtomicBoolean permissionGranted = new AtomicBoolean(false);
    /**
     * Set by attach and cleared by detach. While it is null, runTaskAfterPermission,
     * handleActivityResult, onWindowAttached and startPreTask return early.
     */
    private Activity activity;
    private LaunchCallback callback;

    /**
     * Kept so detach can dispose of a pre-task load that is still pending.
     */
    private ObservableLoader<String> preTaskRunner;

    /**
     * An empty permission list gives true. The first permission that is not granted gives false.
     */
    private static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) { //判断是否已授予权限
        try {
            for (String permission : permissions) {
                int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception | Error ignored) {
            // Ignored
        }
        return true;
    }

    //-----------------------------------------管理启动页生命周期---------------------------------------------

    @MainThread
    private void runTaskAfterPermission(String fromWhere) {
        // Called on the main thread from window attach, the event handlers or an activity result.
        // The first call per process runs runNextTask synchronously, sets permissionGranted and
        // then decrements; later calls only decrement.
        String hookPoint = "onTaskAfterSurePermission fromWhere: " + fromWhere;
        TimeLogger.logElapsed(hookPoint);
        //如果宿主Activity已经不存在了
        if (activity == null) {
            return;
        }
        // Device parameters are reset on every call, before the granted check, even when
        // runNextTask is skipped.
        DeviceParams.reset();
        String logPoint = "onTaskAfterSurePermission";
        boolean permissionGranted = LaunchTaskController.permissionGranted.get();
        if (permissionGranted) {
            //如果已经确认授权完成了
            this.decrementPendingCount(logPoint + " directly");
            return;
        } else {
            TimeLogger.logElapsed(logPoint + " in");
        }
        //运行剩余任务
        runNextTaskWithActivity(activity);
        // The flag is set only after runNextTask returns, so an exception inside it leaves the
        // flag false and skips the decrement.
        LaunchTaskController.permissionGranted.set(true);

        this.decrementPendingCount(logPoint);
    }

    /**
     * Passes the application context, not the activity, to runNextTask.
     */
    static void runNextTaskWithActivity(@NonNull Activity launcherActivity) {
        Context applicationContext = launcherActivity.getApplicationContext();
        runNextTask(applicationContext);
    }

    /**
     * Also called from AppProcessMonitor without any controller, so it uses no instance state and
     * no pending count. The steps run in order on the calling thread. OAID lookup and native
     * library loading are skipped in browsing-only mode, and config parsing comes last.
     */
    static void runNextTask(@NonNull Context applicationContext) {
        TimeLogger.logTime("runNextTask", true);
        LaunchPreferences preferences = LaunchPreferences.getInstance(applicationContext);
        boolean isMerelyBrowsing = preferences.isMerelyBrowsing();
        //初始化Car Flag
        CarUpdateFlags.initForceUpdateFlags();
        //移除不必要的权限
        PermissionPrefs.getInstance(applicationContext).removeGrantedPermissions();
        //初始化缓存清理标志
        CleanOrUpgradeHelper.initCleanOrUpgradeFlag(applicationContext);
        //初始化集成的SDK
        CleanOrUpgradeHelper.initSdks(applicationContext);
        AppSettings.init(applicationContext);
        if (!isMerelyBrowsing) {
            //获取OaId and AndroidId
            OaidHelper.getInstance(applicationContext);
            //加载so库
            AppInitTask.loadNativeLibraries();
        }
        ConfigLoader configLoader = ConfigLoader.getInstance(applicationContext);  //解析配置文件
        configLoader.parse();
        String logPoint = "runNextTask";
        TimeLogger.logElapsed(logPoint);
    }

    /**
     * synchronized keeps decrements from the loader callback and the main-thread paths one at a
     * time. The callback fires only on the transition to exactly 0, and only while a callback is
     * attached.
     */
    private synchronized void decrementPendingCount(@NonNull String fromWhere) {
        int outCount = this.pendingCount.decrementAndGet();
        TimeLogger.logElapsed(fromWhere + " outCount: " + outCount);
        boolean isEnd = 0 == outCount;
        if (isEnd && callback != null) { //如果没有任务再执行，回调接口，通知已结束
            callback.onTasksFinished();
        }
    }

    /**
     * Only request code 23 is consumed: it continues the permission path and returns true. Any
     * other code returns false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return false;
        }

        if (requestCode == 23) {
            boolean isPermissionGranted = hasPermissions(activity, requiredPermissions);
            String fromWhere = "onActivityResult";
            runTaskAfterPermission(fromWhere);
            return true;
        }
        return false;
    }

    /**
     * Must run before startPreTask and onWindowAttached, both of which return early while the
     * activity or callback is null.
     */
    public void attach(@NonNull Activity activity,@NonNull LaunchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onWindowAttached() {
        if(isDetached()) {
            return;
        }
        Context appContext = activity.getApplicationContext();
        LaunchPreferences preferences = LaunchPreferences.getInstance(appContext);
        // The dialog is skipped only when it has been shown before and the user either declined or
        // chose browsing. While isFirstAdviceDialog is true, the dialog is always shown.
        boolean isFirstAdviceDialog = preferences.isFirstAdviceDialog();
        boolean hasDeclinedChoice = preferences.isBrowsingChoiceDeclined();
        boolean hasMerelyBrowsing = preferences.isMerelyBrowsing();

        //已显示过说明框，且拒绝过或选择了速读模式时，直接执行后续任务
        if (!isFirstAdviceDialog && (hasDeclinedChoice || hasMerelyBrowsing)) {
            String fromWhere = "onAttachedToWindow";
            runTaskAfterPermission(fromWhere);
        } else {
            //否则启动页面需要是显示隐私信息说明框，并标记已显示
            callback.showPrivacyDialog();
            LaunchPreferences.getInstance(activity).markPrivateDialogShown();
        }
    }

    /**
     * Releases the pending pre-task load and clears the activity and callback. After this, the
     * entry points return early and decrementPendingCount no longer notifies anyone.
     */
    public void detach() {
        if (this.preTaskRunner != null) {
            this.preTaskRunner.dispose();
            this.preTaskRunner = null;
        }
        CleanOrUpgradeHelper.cancelLoadTask();
        this.activity = null;
        this.callback = null;
    }
    //-----------------------------------------管理预处理流程---------------------------------------------

    /**
     * 执行预处理流程
     */
    public void startPreTask() {
        if (isDetached()) {
            return;
        }
        if (preTaskCompleted.get()) {
            String logPoint = "onPreExecuteTask -- direct";
            this.decrementPendingCount(logPoint);
        } else {
            int inCount = this.pendingCount.incrementAndGet();
            String logPoint = "onPreExecuteTask inCount: " + inCount;
            TimeLogger.logElapsed(logPoint);

            // A new loader is created per call. The init task is given the activity but keeps only
            // its application context.
            this.preTaskRunner = new ObservableLoader<>();
            Callable<String> initTask = new AppInitTask(activity);
            this.preTaskRunner.load(initTask, new ObservableLoader.LoadCallback<String>() {
                @Override
                public void onLoaded(@Nullable String s) {
                    String hookPoint = "onPreExecuteTask";
                    decrementPendingCount(hookPoint);
                }
            });
        }
    }

    private boolean isDetached() {
        return activity == null || callback == null;
    }

    /**
     * 速读模式回调
     */
    public void onBrowsingStarted() {
        // Browsing-only mode continues through the same once-per-process path as privacy approval.
        String fromWhere = "onTaskAfterMerelyBrowsing";
        runTaskAfterPermission(fromWhere);
    }
    //-----------------------------------------管理启动页UI操作---------------------------------------------

    /**
     * 隐私政策通过回调接口
     */
    public void onPrivacyGranted() {
        String fromWhere = "onTaskAfterPrivacyGranted";
        runTaskAfterPermission(fromWhere);
    }

    /**
     * 启动页回调接口
     */
    public interface LaunchCallback {
        /**
         * Both callbacks are declared for the main thread.
         */
        @MainThread
        void showPrivacyDialog();
        @MainThread
        void onTasksFinished();
    }
}
