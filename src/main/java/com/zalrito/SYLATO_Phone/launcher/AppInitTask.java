/*
 * Runs the synchronous part of startup pre-processing: it clears the debug flags, loads the theme,
 * enables article-content counting, then sets LaunchTaskController.preTaskCompleted and resets the
 * hot-start state. LaunchTaskController runs it through ObservableLoader, and AppProcessMonitor
 * calls it directly after a process restart. The static loadNativeLibraries is separate and is
 * called from runNextTask outside browsing-only mode.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;

import androidx.annotation.NonNull;

import app.config.SettingsStore2;
import app.device.AppConfig;
import app.startup.HotStartInvigilator;
import app.startup.TimeLogger;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import java.util.concurrent.Callable;


final class AppInitTask implements Callable<String> {
    private final Context appContext;

    AppInitTask(@NonNull Context context) {
        // Keeps only the application context, so the task can outlive the activity passed in.
        this.appContext = context.getApplicationContext();
    }

    private static void resetDebugFlags(@NonNull Context context) {
        AppConfig.debugEnabled = false;
        AppConfig.debugServer = false;
        AppConfig.debugOverlay = false;
        AppConfig.debugTracing = false;
        AppConfig.debugLogging = false;
    }

    public static void loadNativeLibraries() {
        // Any failure to load this library is swallowed so startup continues. The second library
        // only catches Error and prints it.
        try {
            System.loadLibrary("zkdevhuawei");
        } catch (Exception | Error ignored) {
            // no-op
        }
        try {
            System.loadLibrary("locSDK8a");
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public String call() {
        Context context = this.appContext;
        //初始化Debug参数
        resetDebugFlags(context);
        TimeLogger.logElapsed("initSylatoDebugConst");
        //初始化主题
        AppThemeManager.loadTheme(context);
        TimeLogger.logElapsed("SkinManager.init");
        //统计速读模式下的文章内容数
        SettingsStore2 settingsStore = SettingsStore2.getInstance(context);
        settingsStore.setNeedCountArticleContent(true);
        //预处理流程全部完成
        LaunchTaskController.preTaskCompleted.set(true);
        //重置热启动状态
        HotStartInvigilator.reset();
        // preTaskCompleted is set only after the earlier steps, so an exception in them leaves it
        // false. The result is always null.
        return null;
    }
}
