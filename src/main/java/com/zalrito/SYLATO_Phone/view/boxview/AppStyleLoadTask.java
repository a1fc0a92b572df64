/*
 * Lets only one style load run at a time across all instances. doInBackground claims IS_LOADING
 * with getAndSet and records in ownsLoading that it did, and onPostExecute releases the flag only
 * for that owner. A claiming task fetches from the network unless CarUpdateFlags is active, and
 * falls back to the loader's cached copy otherwise. It then copies fields of whichever result it
 * ended with into settings and caches, and returns that result to the UI step.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.view.article.data.FixedDSPDataSources;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleFeedbackCache;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.pushpro.PushService;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarUpdateFlags;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import app.channel2.AppStyleLoader;
import de.greenrobot.event.EventBus;
import push.timedad.MiuiCompat;
import app.event.SelectedFlag;
import app.rom.RomUtils;
import app.config.SettingsStore2;
import app.image.ThemeManager;
import app.location.AppStyleDataControl;

/**
 * Loads the app style configuration and falls back to the stored copy. On the worker thread it
 * writes the settings into SettingsStore2 and other singletons. On the UI thread it applies the
 * skin and posts a SelectedFlag event.
 */
public class AppStyleLoadTask extends BaseAsyncTask<Void, Void, AppGetAppStyleResult> {

    /**
     * Shared by all instances. A task that finds it already set returns null without loading, and
     * the task that set it clears it in onPostExecute whatever the result.
     */
    private static final AtomicBoolean IS_LOADING = new AtomicBoolean(false);

    /**
     * Copied into the SelectedFlag that onPostExecute posts after a normal result; it stays false
     * unless setNeedRefresh changes it.
     */
    private boolean needRefresh;

    /**
     * True only for the task whose getAndSet found the flag clear, so a task that bailed out
     * cannot release another task's claim.
     */
    private boolean ownsLoading;

    /**
     * Held weakly so a pending task does not keep the context alive; each step re-reads it and
     * stops once it has been cleared.
     */
    private WeakReference<Context> contextRef;

    public AppStyleLoadTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected AppGetAppStyleResult doInBackground(Void... params) {
        Context context = this.contextRef.get();
        // Returns before touching IS_LOADING, so ownsLoading stays false and onPostExecute leaves
        // the flag as it is.
        if (context == null) {
            return null;
        }
        // Skip when another load is already in progress
        if (IS_LOADING.getAndSet(true)) {
            return null;
        }
        this.ownsLoading = true;
        AppStyleLoader loader = new AppStyleLoader(context);
        AppGetAppStyleResult result;
        // While this flag is active the network is skipped, and no timestamp, tab or toolbar title
        // is saved.
        if (CarUpdateFlags.isActive()) {
            result = loader.loadCachedAppStyle();
        } else {
            CarTabThemeHelper.log("in AppStyleTask getAppStyleResult-->");
            result = loader.fetchAppStyle();
            // Only a normal response is stored and stamped with the current time; any other result
            // is replaced by the loader's cached copy before the steps below run.
            if (AppBasicProResult.isNormal(result)) {
                loader.saveAppStyle(result);
                SettingsStore2.getInstance(context).saveAppStyleLastUpdateTime(System.currentTimeMillis());
                AppStyleDataControl.saveLocalTab(context, result.getLocalTab());
                AppStyleDataControl.saveToolbarTitle(context, result.getSubscription());
            } else {
                result = loader.loadCachedAppStyle();
            }
        }
        new Bundle().putParcelable("loader_object", result);
        String useHttpDns = result.getUseHttpDns();
        // HTTP DNS stays on unless the server explicitly answers "N"
        boolean httpDnsEnabled = TextUtils.isEmpty(useHttpDns) || !"N".equalsIgnoreCase(useHttpDns);
        // For example "n" also turns it off, since the compare ignores case, while null, "" and
        // "Y" all leave it on.
        SettingsStore2.getInstance(context).setOpenHttpDnsFromServer(httpDnsEnabled);
        // These writes run for a fresh and a cached result alike.
        ArticleFeedbackCache.getInstance(context).saveFeedback(result.getArticleFeedback());
        FixedDSPDataSources.getInstance(context).setSpecificDSPList(result.getSpecificDSP());
        SettingsStore2.getInstance(context).setHuaweiPushAvailable(result.isHuaweiPushAvailable());
        SettingsStore2.getInstance(context).setXiaomiPushAvailable(result.isXiaomiPushAvailable());
        SettingsStore2.getInstance(context).setOPPOPushAvailable(result.isOPPOPushAvailable());
        SettingsStore2.getInstance(context).setMeizuPushAvailable(result.isMeizuPushAvailable());
        SettingsStore2.getInstance(context).setWechatShareUidAvailable(result.isShareUidAvailable());
        if (RomUtils.isSupportedRom() || MiuiCompat.isMiui(context)) {
            PushService.start(context);
        }
        return result;
    }

    @Override
    protected void onPostExecute(AppGetAppStyleResult appGetAppStyleResult) {
        super.onPostExecute(appGetAppStyleResult);
        Context context = this.contextRef.get();
        // Released before the result check, so a failed or context-less run still lets the next
        // load start.
        if (this.ownsLoading) {
            IS_LOADING.set(false);
        }
        // A task that did not own the flag returned null from doInBackground, so it stops here
        // without applying the skin or posting the event.
        if (context == null || !AppBasicProResult.isNormal(appGetAppStyleResult)) {
            return;
        }
        ThemeManager.getInstance(context).applySkin(context, appGetAppStyleResult.getSkinModel(), 3, 1, null);
        EventBus.getDefault().post(new SelectedFlag(this.needRefresh));
    }

    /**
     * Read only in onPostExecute, so it must be set before the task finishes to reach the posted
     * event.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
