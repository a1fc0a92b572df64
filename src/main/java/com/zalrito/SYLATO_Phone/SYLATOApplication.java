/*
 * Sets up process-wide state when the app starts and takes it down on terminate. onCreate records
 * startup timing markers, registers activity lifecycle callbacks once, and hands the application
 * context to several singletons. It reads a launcher flag on an IO thread and applies it on the
 * main thread, installs a global RxJava error handler, starts monitoring, and registers two
 * helpers. onTerminate releases services, unregisters what onCreate registered and clears the
 * static instance. The class also supplies WorkManager's configuration on demand.
 */
package com.zalrito.SYLATO_Phone;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import app.block.BlockManager;
import app.config.SettingsStore2;
import app.device.AppConfig;
import app.device.DeviceParams;
import app.http.WebRequest;
import rx.AsyncSource;
import rx.SourceEmitter;
import app.startup.TimeLogger;
import app.util.AppUtils;
import app.util.SystemServices;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoController;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspActivityTracker;
import com.zalrito.SYLATO_Phone.view.cover.CoverManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import common.HijackDetector;

import io.reactivex.plugins.RxJavaPlugins;

import imageutil.ImageLoaderHelper;

import app.config.AppConfigLoader;

import monitor.AppMonitor;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import service.ContextService;

import app.notice.sync.SubscriptionSyncScheduler;

public class SYLATOApplication extends Application implements Configuration.Provider {
    /**
     * Set in onCreate and cleared in onTerminate, so getInstance returns null before startup
     * finishes or after termination.
     */
    private static SYLATOApplication instance = null;
    public static boolean isMainProcess = false;
    /**
     * Created and registered at most once per onCreate because of the null check; onTerminate
     * unregisters it and sets it back to null.
     */
    private com.zalrito.SYLATO_Phone.launcher.AppActivityLifecycleCallbacks lifecycleCallbacks = null;
    private final HijackDetector appComponents = new HijackDetector();
    private final DspActivityTracker analyticsHelper = new DspActivityTracker();

    /**
     * Receives the launcher flag on the main thread: true disables SystemServices, false enables
     * it, and the same flag is then passed to handleStateChange.
     */
    private void applyPrivacy(Boolean privacy) throws Exception {
        SystemServices.setEnabled(!privacy);
        handleStateChange(this, privacy);
    }

    /**
     * Installed as the RxJava global error handler, so errors that RxJava routes to the plugin
     * handler are printed here rather than being rethrown.
     */
    private static void logRxError(Throwable e) throws Exception {
        if (e != null) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // MultiDex.install needs the base context, so it must run after super.attachBaseContext;
        // any exception is printed and startup continues.
        try {
            TimeLogger.logElapsed("App attachBaseContext 1");
            super.attachBaseContext(context);
            MultiDex.install(this);
            TimeLogger.logElapsed("App attachBaseContext 2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Resources getResources() {
        // Every resource lookup goes through AppUtils.applyDefaultFontScale before it is returned.
        Resources res = super.getResources();
        AppUtils.applyDefaultFontScale(res);
        return res;
    }

    @Override
    @NonNull
    public Configuration getWorkManagerConfiguration() {
        // Returning a default Configuration lets WorkManager initialize itself on demand through
        // Configuration.Provider.
        return new Configuration.Builder().build();
    }


    @Override
    public void onCreate() {
        TimeLogger.logElapsed("App onCreate 1");
        // CoverManager is reset and its timing points are logged before super.onCreate, so the
        // cold-launch timings start as early as possible.
        CoverManager.reset();
        CoverManager.getInstance().markDirty();
        CoverManager.getInstance().logTime("cold_launch_to_cover_show");
        CoverManager.getInstance().logTime("logo_activity_show");
        CoverManager.getInstance().logTime("cold_launch_to_boxview_show");
        super.onCreate();
        if (this.lifecycleCallbacks == null) {
            TimeLogger.logElapsed("App onCreate 1.0");
            com.zalrito.SYLATO_Phone.launcher.AppActivityLifecycleCallbacks callbacks = new com.zalrito.SYLATO_Phone.launcher.AppActivityLifecycleCallbacks();
            this.lifecycleCallbacks = callbacks;
            registerActivityLifecycleCallbacks(callbacks);
        }
        TimeLogger.logElapsed("App onCreate 1.0.0");
        Context appContext = getApplicationContext();
        isMainProcess = AppUtils.isDebuggable(appContext);
        // The static instance becomes visible only here, after the lifecycle callbacks are
        // registered.
        instance = this;
        SnsApi.getInstance().setContext(appContext);
        AppService.getInstance().setContext(appContext);
        DeviceParams.init(appContext);
        // The server base URL is copied from stored settings synchronously, before any later
        // startup step issues requests.
        AppConfig.baseUrl = SettingsStore2.getInstance(appContext).getServerBaseUrl();
        WebRequest.resetPatchTimestamp();
        SubscriptionSyncScheduler.syncPending.set(false);
        TimeLogger.logElapsed("App onCreate 1.1");
        // emitLauncherConfig reads isMerelyBrowsing on an IO thread and the value is applied on
        // the main thread; for example, true there leads applyPrivacy to disable SystemServices.
        AsyncSource.<Boolean>create(emitter -> emitLauncherConfig(emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(privacy -> applyPrivacy(privacy));
        AppConfigLoader.load(getApplicationContext());
        TimeLogger.logElapsed("App onCreate 1.1.1");
        com.zalrito.SYLATO_Phone.launcher.ProcessRestartMonitor.getInstance().monitor(this);
        TimeLogger.logElapsed("App onCreate 2 isAppInLockTaskMode: " + com.zalrito.SYLATO_Phone.launcher.AppProcessMonitor.isInLockTaskMode(this));
        RxJavaPlugins.setErrorHandler(e -> SYLATOApplication.logRxError(e));
        AppMonitor.with(this).setDebugMode(false).start();
        // Both helpers are registered with this application here and unregistered in onTerminate.
        this.appComponents.register(this);
        this.analyticsHelper.register(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoaderHelper.clearMemoryCache2();
    }

    @Override
    public void onTerminate() {
        // Shared services are released before the callbacks are unregistered and before the
        // instance is cleared.
        ContextService.getInstance(getApplicationContext()).release();
        BlockManager.release();
        com.zalrito.SYLATO_Phone.launcher.AppActivityLifecycleCallbacks callbacks = this.lifecycleCallbacks;
        if (callbacks != null) {
            unregisterActivityLifecycleCallbacks(callbacks);
            // resetLaunchState is called through the field, so it must run before the field is set
            // to null on the next line.
            this.lifecycleCallbacks.resetLaunchState(this);
            this.lifecycleCallbacks = null;
        }
        this.appComponents.unregister();
        this.analyticsHelper.unregister();
        instance = null;
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        // Logs the trim level, then records the current time in ArticleVideoController.
        com.zalrito.SYLATO_Phone.launcher.ProcessRestartMonitor.TrimMemoryLogger.logTrimMemory(level, " app onTrimMemory ");
        super.onTrimMemory(level);
        ArticleVideoController.setLastWarnTime(System.currentTimeMillis());
    }


    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static SYLATOApplication getInstance() {
        return instance;
    }

    public static void handleStateChange(Context context, boolean hasUserConsent) {
    }

    private void emitLauncherConfig(SourceEmitter<Boolean> emitter) throws Exception {
        // Emits the single browsing-only flag that onCreate's subscription hands to applyPrivacy.
        emitter.onNext(LaunchPreferences.getInstance(this).isMerelyBrowsing());
    }

    public HijackDetector getAppComponents() {
        return this.appComponents;
    }

    @Nullable
    public com.zalrito.SYLATO_Phone.launcher.AppActivityLifecycleCallbacks getLifecycleCallbacks() {
        return this.lifecycleCallbacks;
    }
}
