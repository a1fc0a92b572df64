/*
 * Shows a warning toast when, shortly after one of the listed activities pauses, the foreground
 * activity is not another screen of this app. register installs lifecycle callbacks whose pause
 * handler posts a check to the main thread 500 ms later. The check warns when the top activity
 * cannot be read, is still the paused activity, or belongs to another package. The exception is a
 * package that matches the share app set through setAllowedApp.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneVerificationActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsSylatoAccountActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsSylatoAccountForgetPasswordActivity;

import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;

public class HijackDetector {


    /**
     * 可以跳转到的分享应用列表
     */
    public enum ShareApp {
        /**
         * Each constant holds a package name; a foreground package that starts with it is treated
         * as that app.
         */
        WECHAT("com.tencent.mm"), WEIBO("com.sina.weibo"), QQ("com.tencent.mobileqq");
        public final String packageName;

        ShareApp(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Only activities named here are tracked; pauses and resumes of any other activity are
     * ignored.
     */
    private static final List<String> snsActivityNames = Arrays.asList(
            SnsLoginActivity.class.getName(),
            SnsSylatoAccountActivity.class.getName(),
            SnsSylatoAccountForgetPasswordActivity.class.getName(),
            PhoneVerificationActivity.class.getName());

    private static final List<String> shareAppPackages = Arrays.asList(
            ShareApp.QQ.packageName,
            ShareApp.WECHAT.packageName,
            ShareApp.WEIBO.packageName);

    /**
     * Bound to the main looper, so the delayed check and any toast it shows run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 保存当前的Activity
     */
    @Nullable
    private ComponentName currentActivity;

    /**
     * 待检测任务
     */
    private Runnable pendingCheck = null;

    /**
     * 应用有可能跳转到的分享APP
     */
    @Nullable
    private ShareApp allowedApp;

    /**
     * Set by register and cleared by unregister. The checks return early while it is null, so a
     * check that fires after unregister does nothing.
     */
    @Nullable
    private Application application;

    @Nullable
    private LifecycleCallbacks lifecycleCallbacks;

    /**
     * Only resume and pause are handled.
     */
    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(final Activity activity) {
            HijackDetector.this.handleActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(final Activity activity) {
            HijackDetector.this.handleActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void handleActivityPaused(Activity activity) {
        final String className = activity.getClass().getName();
        if (!snsActivityNames.contains(className)) {
            return;
        }
        new StringBuilder().append("handleActivityPaused:").append(activity);
        // pendingCheck keeps only the latest posted check, and that is the one unregister removes.
        pendingCheck = () -> runDelayedCheck(className);
        // The 500 ms wait gives the next screen time to reach the foreground before the top
        // activity is read.
        handler.postDelayed(pendingCheck, 500);
    }

    private void handleActivityResumed(Activity activity) {
        String className = activity.getClass().getName();
        if (!snsActivityNames.contains(className)) {
            return;
        }
        currentActivity = activity.getComponentName();
        new StringBuilder().append("handleActivityResumed:").append(activity).append(", mCurrentShownActivity=").append(currentActivity);
    }

    @MainThread
    private void showHijackWarning() {
        if (application == null) return;
        new CustomToast(application).show(application.getString(R.string.activity_hijack_warning), 3000, Gravity.CENTER);
    }

    private void checkTopActivity(String launcherActivityName) {
        if (application == null) return;
        ComponentName topActivity = AppUtils.getTopActivity(application);
        new StringBuilder().append("topActivity:").append(topActivity);
        // An unreadable top activity counts as suspicious and triggers the warning.
        if (topActivity == null) {
            // 无法获取topActivity
            showHijackWarning();
            return;
        }

        // topActivity没变
        if (topActivity.getClassName().equals(launcherActivityName)) {
            showHijackWarning();
            return;
        }
        // topActivity是应用的界面
        if (topActivity.getPackageName().equals(application.getPackageName())) {
            return;
        }
        // 分享应用
        for (String packageName : shareAppPackages) {
            if (topActivity.getPackageName().startsWith(packageName)) {
                if (allowedApp != null && allowedApp.packageName.equals(packageName)) {
                    // Cleared, so one setAllowedApp call covers a single handoff.
                    allowedApp = null;
                    return;
                }
            }
        }

        // 跳转到其它应用
        showHijackWarning();
    }

    /**
     * 注册分享劫持检测器。如果APP需要跳转到第三方应用，请调用 {@link HijackDetector#setAllowedApp} 进行登记，防止误报。
     *
     * @param app context
     */
    public void register(@NonNull Application app) {
        // The callbacks object is kept so unregister can remove that same instance.
        lifecycleCallbacks = new LifecycleCallbacks();
        this.application = app;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 取消注册分享劫持检测器
     */
    public void unregister() {
        // Does nothing if register was never called.
        if (application == null) return;
        if (lifecycleCallbacks == null) return;
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application = null;
        handler.removeCallbacks(pendingCheck);
    }

    private void runDelayedCheck(String prevActivityName) {
        checkTopActivity(prevActivityName);
    }

    /**
     * Passing null withdraws a pending allowance.
     */
    public void setAllowedApp(ShareApp app) {
        this.allowedApp = app;
    }

}
