/*
 * Compares the version tag saved by LaunchPreferences with the current DeviceParams appVersion to
 * tell a fresh install from an upgrade or a plain relaunch. It applies one-time setting changes
 * for the first two cases, then saves the current version so the next launch compares against it.
 * It also holds a shared load task that can be cancelled, and starts the image loader.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.ArticleScrollConfig;
import app.config.SettingsStore2;
import app.device.DeviceParams;
import app.location.AppStyleDataControl;
import reactive.CompletableHelper;
import app.rx.callback.CompletableSource;
import app.rx.callback.CompletionListener;
import app.util.ChannelSync;
import app.util.VersionUtils;
import imageutil.ImageLoaderHelper;
import io.reactivex.schedulers.Schedulers;
import push.timedad.MiuiCompat;
import tasks.LoadTask;
import app.update.UpgradeHandler;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

/**
 * 新安装 or 版本升级处理
 */
public class CleanOrUpgradeHelper {
    private static LoadTask loadTask;

    public static void initCleanOrUpgradeFlag(@NonNull final Context context) {
        final SettingsStore2 settingsStore = SettingsStore2.getInstance(context);
        final LaunchPreferences launchPrefs = LaunchPreferences.getInstance(context);
        final String lastClientVersion = launchPrefs.getVersionTag();
        // A missing saved tag is treated as a fresh install. The upgrade check below needs a
        // non-empty tag, so the two flags are never true together.
        final boolean isCleanInstalledUser = TextUtils.isEmpty(lastClientVersion);
        if (isCleanInstalledUser) {
            //全新安装用户
            settingsStore.saveHotMovedTipShown(true);
            settingsStore.saveLastSubTabPosition(context.getResources().getString(R.string.subtab_boxview_title));
            settingsStore.setToastToUser(true);
            settingsStore.saveChannelAddAnimationShow(false);
        }
        final String cloudVersionTag = DeviceParams.getInstance().appVersion;
        // Example: a saved "8.9.0" with a current "9.0.0" is an upgrade. Equal tags leave both
        // flags false, so an ordinary relaunch changes no settings.
        final boolean isUpgradeInstalledUser = !TextUtils.isEmpty(lastClientVersion) && !TextUtils.equals(cloudVersionTag, lastClientVersion);
        if (isUpgradeInstalledUser) {
            UpgradeHandler.onUpgrade();
            //版本升级用户
            if (!LaunchPreferences.getInstance(context).hasSelectedBrowsingFlag()) {
                LaunchPreferences.getInstance(context).setMerelyBrowsing(false);
            }
            AppStyleDataControl.setChangedUpdate(context, true);
            MiuiCompat.applyDefaults(context);
            settingsStore.saveHuaweiSwitch(false);
            // Enabled only when compareVersion returns exactly 1; any other result leaves the
            // setting as it was.
            if (VersionUtils.compareVersion(lastClientVersion, "8.5.5") == 1) {
                ArticleScrollConfig.getInstance(context).setEnabled(true);
            }
            //8.91 以上版本, 升级后立刻同步一次
            String lastKey = com.zalrito.SYLATO_Phone.view.boxview.ChannelUpdatePrefs.create(context).getVersion();
            if (!TextUtils.isEmpty(lastKey) && com.zalrito.SYLATO_Phone.view.update.VersionUtils.isVersionHigher(lastKey, "8.91")) {
                // The sync runs on an io thread and the subscription is not kept, so this method
                // returns before the sync ends and nothing here can cancel it.
                CompletableHelper.create(new CompletableSource() {
                    @Override
                    public void subscribe(CompletionListener listener) throws Exception {
                        ChannelSync.syncChannels(context);
                        listener.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        }
        new StringBuilder().append("initCleanOrUpgradeFlag getLastClientVersion : ").append(lastClientVersion)
                .append(" isCleanInstalledUser: ").append(isCleanInstalledUser)
                .append(" isUpgradeInstalledUser: ").append(isUpgradeInstalledUser);
        // Must come after both checks: once the current version is saved, reading the tag back
        // gives the current version and both flags come out false.
        launchPrefs.saveVersionTag();
        launchPrefs.saveVersionCode();

    }

    public static void cancelLoadTask() {
        // A task that is not RUNNING is neither cancelled nor cleared.
        if (loadTask != null && loadTask.getStatus() == BaseAsyncTask.TaskStatus.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public static void initSdks(final @NonNull Context context) {
        ImageLoaderHelper.initLoader(context);
    }
}
