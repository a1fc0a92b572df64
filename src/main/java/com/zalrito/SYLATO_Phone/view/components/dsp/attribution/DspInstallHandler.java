/*
 * Routes DSP ad clicks and install broadcasts through one process-wide handler. handleDspClick
 * picks a path from the model's open type: a deep link resolved by buildDeepLinkIntent with web or
 * download fallbacks, a WeChat mini program, or the native download and view actions.
 * handleInstallAction and enqueueDeepLinkWorker hand work to WorkManager workers, which read and
 * update the record kept by DspInstallStore. The singleton also owns the notification store and
 * factory, both built at class load.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.wxapi.WeChatLaunchMiniProgramModel;

import ads.ActionRouter;
import ads.ContentOpener;
import app.notification.task.NotificationStore;
import app.touch2.ClickParams;
import app.touch2.TouchTracker;
import app.util.AppUtils;

import java.util.Objects;

/**
 * DSP下载安装处理
 */
public final class DspInstallHandler {
    /**
     * Built at class load, which needs SYLATOApplication.getInstance() to be ready for the factory
     * below.
     */
    private static final DspInstallHandler INSTANCE = new DspInstallHandler();
    /**
     * Shared with notificationFactory, which receives it in its constructor.
     */
    private final NotificationStore<DspDownloadNotification> notificationCache = new NotificationStore<>();
    private final DspNotificationFactory notificationFactory = new DspNotificationFactory(notificationCache, SYLATOApplication.getInstance());

    public static DspInstallHandler getInstance() {
        return INSTANCE;
    }

    @MainThread
    public final void handleInstallAction(Context context, Intent intent) {
        Uri dataUri = intent.getData();
        if (dataUri == null) {
            return;
        }
        // For a URI such as package:com.example.app, the scheme-specific part is com.example.app,
        // which becomes the worker's input.
        String installedPkgName = dataUri.getSchemeSpecificPart();
        // 记录安装时间
        String.format("receive install action: %s", installedPkgName);
        // The key install_pkg_name must match the one DspInstallStatisticWorker reads, or that
        // worker gets null and fails.
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(DspInstallStatisticWorker.class)
                .setInputData(new Data.Builder()
                        .putString("install_pkg_name", installedPkgName)
                        .build())
                .build();
        WorkManager.getInstance(context).enqueue(oneTimeWorkRequest);
    }

    @MainThread
    public final boolean handleSimpleClick(Context context, @NonNull DspInstallModel model) {
        // With no tracker there are no attribution stats, so click parameters are not refilled and
        // the landing URL is opened without replacements.
        return handleDspClick(context, model, null);
    }

    private boolean openMiniProgram(Context context, @NonNull DspInstallModel adModel) {
        WeChatLaunchMiniProgramModel model = adModel.getMiniProgramModel();
        if (model == null) {
            return false;
        }
        String userName = model.getUserName();
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        new ActionRouter(context).openWechatMiniProgram(userName, model.getPath(), model.getMiniprogramType());
        return true;
    }

    /**
     * Handle DSP style click.
     *
     * @param context The context
     * @param tracker The tracker
     * @return true if DSP handled this event.
     */
    @MainThread
    public final boolean handleDspClick(Context context, @NonNull DspInstallModel model,
                                        TouchTracker tracker) {
        // Any exception on the way ends in false, including a ClassCastException from
        // buildDeepLinkIntent when context is not an Activity.
        try {

            DspInstallStats stats;
            if (tracker == null) {
                stats = null;
            } else {
                stats = tracker.getAttribution();
            }

            // A deep link takes priority over actionType; the action type chooses a fallback only
            // when no activity can handle the link.
            if ("deep_link".equals(model.getOpenType())) {
                if (TextUtils.isEmpty(model.getDeepLink())) {
                    return false;
                }

                // 处理 deep link 通用点击
                if (stats != null) {
                    // Clearing first keeps parameters from an earlier click out of this one.
                    ClickParams.clear();
                    ClickParams.fillParams(stats);
                }

                // Replacement runs even without stats, using whatever ClickParams currently holds.
                String deepLink = ClickParams.applyReplacements(model.getDeepLink());
                Intent intent = buildDeepLinkIntent(context, deepLink, model.getAdSource());
                if (intent != null) {
                    context.startActivity(intent);
                    if (model.getStatModel() != null) {
                        ContentOpener.reportDeepLinkResult(model.getStatModel().getDeepLinkUrlList(), context, true);
                    }
                    return true;
                } else {
                    // A failed resolution is reported as false before any fallback is tried.
                    if (model.getStatModel() != null) {
                        ContentOpener.reportDeepLinkResult(model.getStatModel().getDeepLinkUrlList(), context, false);
                    }

                    if (model.getActionType() == null) {
                        return false;
                    }
                    switch (model.getActionType()) {
                        case DspInstallModel.ACTION_TYPE_DOWNLOAD:
                            // Counts as handled even though no activity is started here.
                            showDownloadPrompt(context, model);
                            return true;
                        case DspInstallModel.ACTION_TYPE_VIEW:
                            // 打开网页
                            String url = model.getLandingPageUrl();
                            if (stats != null) {
                                url = ClickParams.applyReplacements(url);
                            }
                            new ActionRouter(context).openWebUrlFullScreen(url, false, false);
                            return true;
                        default:
                            return false;
                    }
                }
            } else if ("wechat_mp".equals(model.getOpenType())) {
                // 处理微信小程序
                return openMiniProgram(context, model);
            }

            // 处理 native dsp
            if (model.getActionType() == null) return false;
            switch (model.getActionType()) {
                case DspInstallModel.ACTION_TYPE_DOWNLOAD: {
                    // 已安装则启动应用，否则进入下载
                    Intent intent = AppUtils.getAppIntent(context, model.getPkg());
                    if (intent == null) {
                        showDownloadPrompt(context, model);
                    } else {
                        // setFlags replaces every flag the returned intent carried with
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return true;
                }
                case DspInstallModel.ACTION_TYPE_VIEW: {
                    // 打开网页
                    String url = model.getLandingPageUrl();
                    if (stats != null) {
                        url = ClickParams.applyReplacements(url);
                    }
                    new ActionRouter(context).openWebUrlFullScreen(url, false, false);
                }
                return true;
            }
            // Reached when the open type matched neither branch above and actionType is neither
            // download nor view.
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 提交深链任务
     */
    public void enqueueDeepLinkWorker(Context context) {
        // Browsing-only mode suppresses the worker entirely. Otherwise each call enqueues a new
        // one-time request with no unique name, so repeated resumes can queue several runs; after
        // a successful launch the worker clears the record, and later runs then fail.
        if (LaunchPreferences.getInstance(context).isMerelyBrowsing()) return;
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(DspPerformDeepLinkWorker.class).build());
    }

    private void showDownloadPrompt(Context context, DspInstallModel installModel) {
    }

    @Nullable
    public static Intent buildDeepLinkIntent(@NonNull Context context, @Nullable String deepLink,
                                             @Nullable String adSource) {
        // The cast requires an Activity context; any other context throws here.
        if (TextUtils.isEmpty(deepLink) || !AppUtils.canOpenUri((Activity) context, deepLink)) {
            return null;
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLink));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For oppo sources, the intent is first pinned to the store package chosen by API level.
        // If that package cannot resolve it, the package is cleared and the general resolution
        // below decides.
        if (Objects.equals(adSource, "oppo")) {
            // 如果是oppo打开oppo应用市场
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.setPackage("com.heytap.market");
            } else {
                intent.setPackage("com.oppo.market");
            }
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return intent;
            }

            intent.setPackage(null);
        }
        // Returns null when nothing on the device handles the URI, which handleDspClick treats as
        // a failed deep link.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        return null;
    }
}
