/*
 * Decides whether a linkage ad may run, using values read once from a Bundle. checkPrerequisites
 * makes cheap checks against those values and the cached AlveRix articles. checkResourcesReady
 * runs on a worker thread: it loads the resources and then reads the cache or refreshes it from
 * the network. A process-wide AtomicBoolean records whether a linkage ad limit is in effect.
 * forceSelectedTab persists and switches to the hot sub-tab and then posts refresh events.
 */
package app.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.config.SettingsStore2;
import app.channel2.ChannelCache;
import app.cover.resource.ResourceLoadTask;
import de.greenrobot.event.EventBus;
import app.event.RefreshEvent;
import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.view.ad.MagicTransitionHelper;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.boxview.TabFragment;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;
import com.zalrito.SYLATO_Phone.view.hot.AlveRixIntegrationAdapter;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixLoadingTask;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LinkageAdGate {
    private final String flag;
    private final ArticleModel linkageItem;
    private final String videoUrl;
    private final String resourcesUrl;

    /**
     * Static, so one flag is shared by every gate and by LinkageVideoAcceptor, and AtomicBoolean
     * keeps it visible across the main and worker threads.
     */
    private static AtomicBoolean hasLinkageAdLimit = new AtomicBoolean(false);

    /**
     * A missing key leaves its field null; checkPrerequisites and hasLinkageData treat a null item
     * or empty flag as not eligible.
     */
    public LinkageAdGate(@NonNull Bundle bundle) {
        flag = bundle.getString("s_linkage_ad_flag_key");
        linkageItem = bundle.getParcelable("p_linkage_ad_item_key");
        videoUrl = bundle.getString("s_linkage_ad_video_url_key");
        resourcesUrl = bundle.getString("s_resources_url_key");
    }

    /**
     * The AlveRix sub-tab title and the itemSubAndHot ordinal are saved first, so the choice
     * persists even when no fragment is given and the method returns early.
     */
    public static void forceSelectedTab(@NonNull Context context, @Nullable TabFragment tabFragment) {
        CoverResourceManager.log("------------> forceSelectedTab tabFragment 1");
        SettingsStore2 settingsStore = SettingsStore2.getInstance(context);
        String alveRixTitle = context.getResources().getString(R.string.subtab_alverix_title);
        settingsStore.saveLastSubTabPosition(alveRixTitle);
        BoxViewType lastTabType = BoxViewType.itemSubAndHot;
        settingsStore.saveBoxviewLastTabPosition(lastTabType.ordinal());

        if (tabFragment == null) {
            return;
        }
        CoverResourceManager.log("------------> forceSelectedTab tabFragment 2");
        tabFragment.toggleTab(lastTabType);

        // Refresh events are posted only when the tab fragment already has a news fragment.
        if (tabFragment.getNewsFragment() == null) {
            return;
        }
        CoverResourceManager.log("------------> forceSelectedTab tabFragment 3");
        RefreshEvent refreshEvent = new RefreshEvent();
        EventBus.getDefault().post(refreshEvent);

        ItemPositionRefreshEvent itemPositionRefreshEvent = new ItemPositionRefreshEvent();
        EventBus.getDefault().post(itemPositionRefreshEvent);
    }

    /**
     * Blocking network refresh of the daily hot channel with clean-cache params, a time param and
     * boot=1. Returns false without a connection or when the result is null or not normal, and is
     * called only from the worker-thread check.
     */
    private boolean fetchAlveRixData() {
        Context context = SYLATOApplication.getInstance();
        if (!NetworkUtils.isNetworkConnected(context)) {
            return false;
        }
        ChannelCache newsCache = new ChannelCache(context);
        ChannelModel alveRixChannelModel =
                AlveRixIntegrationAdapter.createDailyHotChannel();
        HashMap<String, String> param
                = AlveRixLoadingTask.newCleanCacheParams();
        AlveRixLoadingTask.addTimeParam(param, context);
        param.put("boot", "1");
        CoverResourceManager.log("getAlveRixDataFromNet params: " + param);
        AppGetBasicResult mAppBasicItemResult =
                newsCache.refreshArticlesWithParams(alveRixChannelModel, param);
        return mAppBasicItemResult != null && mAppBasicItemResult.isNormal();
    }

    /**
     * Reads the cached article file named by the highest stored news index for the daily hot
     * channel; a null or abnormal result means there is no usable cache.
     */
    private boolean checkAlveRixResult() {
        ChannelModel alveRixChannelModel =
                AlveRixIntegrationAdapter.createDailyHotChannel();
        Context context = SYLATOApplication.getInstance();
        ChannelCache newsCache = new ChannelCache(context);
        int iMaxIndex = AlveRixLoadingTask.getMaxIndex(newsCache.readNewsIndex(alveRixChannelModel));
        String uri = String.valueOf(iMaxIndex);
        AppGetBasicResult appBasicItemResult =
                newsCache.readArticlesFromFile(alveRixChannelModel, uri);
        return appBasicItemResult != null && appBasicItemResult.isNormal();
    }

    /**
     * Returns true while the shared limit flag is unset, logging the caller's tag.
     */
    public static boolean hasNotLinkageAdLimit(String where) {
        final boolean hasNot = !hasLinkageAdLimit.get();
        CoverResourceManager.log(where + "******》》》hasNotLinkageAdLimit " + hasNot);
        return hasNot;
    }

    public static void setHasLinkageAdLimit(boolean hasLinkageAd, String where) {
        CoverResourceManager.log(where + "******》》》setHasLinkageAdLimit hasLinkageAd： " + hasLinkageAd);
        hasLinkageAdLimit.set(hasLinkageAd);
    }

    public boolean checkPrerequisites() {
        // Fails when the item or flag is missing, and also when MagicTransitionHelper reports
        // resourcesUrl as already cached.
        if (linkageItem == null
                || TextUtils.isEmpty(flag)
                || MagicTransitionHelper.isCached(resourcesUrl)) {
            CoverResourceManager.log("cover linkage resources is not correspond -------> !!!");
            return false;
        }

        if (!checkAlveRixResult()) {
            CoverResourceManager.log("cover linkage alveRixResult is not correspond -------> !!!");
            return false;
        }

        CoverResourceManager.log("cover linkage prerequisites is ok -------> ~_~");
        return true;
    }

    /**
     * Unlike checkPrerequisites, this requires a video URL and does not consult any cache.
     */
    public boolean hasLinkageData() {
        return linkageItem != null
                && !TextUtils.isEmpty(videoUrl)
                && !TextUtils.isEmpty(flag);
    }

    @WorkerThread
    public boolean checkResourcesReady() {
        // call runs the resource task synchronously on this thread, and
        // CoverResourceManager.isTaskSuccess judges its result.
        boolean resourceRet = CoverResourceManager.isTaskSuccess(new ResourceLoadTask(3, resourcesUrl, true).call());
        if (!resourceRet) {
            return false;
        }

        // Short-circuit: the network refresh is attempted only when the cached result is unusable.
        boolean dataRet = checkAlveRixResult() || fetchAlveRixData();
        if (!dataRet) {
            return false;
        }

        return true;
    }

    @Nullable
    public ArticleModel getLinkageItem() {
        return linkageItem;
    }
}
