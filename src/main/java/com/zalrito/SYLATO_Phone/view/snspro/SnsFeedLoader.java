/*
 * Loads a user's SNS feed result from a per-uid file cache or from the network, and keeps that
 * cache in step with the network. Each result is stored at CACHE_DIR/sns-cache/<uid>/<MD5 of the
 * request URL>, so one uid directory can hold several feeds. fetchFromNetwork does the request and
 * its side effects: it stamps the time, saves the circle time, posts SnsFeedUpdatedEvent and can
 * clear or write the cache. loadWithCachePolicy and loadCacheOrNetwork choose between cache and
 * network, and the objectLastTime stored in each cached result drives the five-minute check in
 * shouldRefresh. The fields context, requestHelper and preferences are not declared here and come
 * from ChannelCache.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import app.util.FileCacheUtil;
import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.util.HashMap;

import de.greenrobot.event.EventBus;
import app.channel2.ChannelCache;
import app.config.SettingsStore2;
import event.SnsFeedUpdatedEvent;
import app.http.WebServiceResult;
import app.device.StoragePaths;
import app.util.CommonParams;
import app.util.Md5Utils;

public class SnsFeedLoader extends ChannelCache {
    /**
     * Falls back to the current time when lastTime is null or not a number, because Long.valueOf
     * throws NumberFormatException in both cases; "123" gives 123, "abc" gives now.
     */
    private long parseTimeMillis(String lastTime) {
        long time = System.currentTimeMillis();
        try {
            time = Long.valueOf(lastTime);
        } catch (Exception e) {
        }
        return time;
    }

    String getSnsCacheDir() {
        return StoragePaths.CACHE_DIR + File.separator + "sns-cache";
    }

    /**
     * For uid "42" this is CACHE_DIR/sns-cache/42; every URL cached for that uid lives under it.
     */
    String getUidCacheDir(String uid) {
        return getSnsCacheDir() + File.separator + uid;
    }

    /**
     * The whole URL is hashed, so two URLs that differ only in their query get separate files.
     */
    String getCacheKey(String url) {
        return Md5Utils.getMd5(url);
    }

    /**
     * Starts from an empty AppSnsResult and returns it unchanged when the cache file is absent or
     * holds empty text; callers test the result with AppBasicProResult.isNormal.
     */
    public AppSnsResult loadFromCache(String url, String uid) {
        AppSnsResult snsProResult = new AppSnsResult();
        File cacheFile = FileCacheUtil.getCacheFile(getUidCacheDir(uid), getCacheKey(url), context);
        if (cacheFile != null) {
            String cacheJsonString = FileCacheUtil.readFile(cacheFile);
            if (!TextUtils.isEmpty(cacheJsonString)) {
                snsProResult = AppBasicProResult.convertFromJsonString(snsProResult, cacheJsonString);
            }
        }
        return snsProResult;
    }

    /**
     * @param cleanSnsDir 请求成功后是否删除该 url 对应的旧缓存文件
     */
    public AppSnsResult fetchFromNetwork(String url, String uid, boolean needSaveCache, boolean cleanSnsDir) {
        // Besides the base params, each request sends s=1 and the uid.
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("s", "1");
        params.put("uid", uid);

        // Only URLs containing my_feeds also write a trace entry, and this happens before the
        // request is sent.
        if (url.contains("my_feeds")) {
            FeedTraceWriter.getInstance(context).writeLog(new FeedLogEntry.Builder(FeedLogEntry.FeedLogType.isService, context).withDetail("my_feeds").getEntry());
        }

        WebServiceResult webServiceResult = requestHelper.requestWithParams(url, params);
        AppSnsResult appSnsResult = new AppSnsResult();
        // On a null or failed response the empty AppSnsResult is returned, and there is no
        // preference, event or cache side effect.
        if (webServiceResult != null && webServiceResult.isSuccess()) {
            appSnsResult = AppBasicProResult.convertFromWebResult(appSnsResult, webServiceResult);
            appSnsResult.fillWithWebServiceResult(webServiceResult);
            // This timestamp is what shouldRefresh later compares against, so freshly fetched data
            // counts as new for five minutes.
            appSnsResult.setObjectLastTime(System.currentTimeMillis());
            // The server's last load time is used when it parses; otherwise the current time is
            // saved.
            preferences.saveCircleTime(parseTimeMillis(appSnsResult.getLastLoadTime()));

            EventBus.getDefault().post(new SnsFeedUpdatedEvent());

            // Only this URL's file is deleted, not the whole uid directory, and deletion comes
            // before the write below, so with both flags set the old file is replaced by the new
            // result.
            if (cleanSnsDir) {
                //删除UID对应的刷新缓存
                String deletePath = FileCacheUtil.getCacheDirPath(getUidCacheDir(uid), context) + File.separator + getCacheKey(url);
                FileCacheUtil.deletePath(deletePath);
            }

            if (needSaveCache) {
                File cacheFile = FileCacheUtil.getCacheFile(getUidCacheDir(uid), getCacheKey(url), context);
                FileCacheUtil.writeToFile(appSnsResult.toJson(), cacheFile, false);
            }
        }
        return appSnsResult;
    }

    /**
     * The context argument is used only for the refresh settings in shouldRefresh; cache paths use
     * the inherited context.
     */
    public AppSnsResult loadWithCachePolicy(String url, String uid, Context context, boolean isRefreshDataByPull) {
        AppSnsResult appSnsResult = loadFromCache(url, uid);
        // shouldRefresh is called first even on a pull refresh, so the one-shot refresh flag is
        // always used up when the cache is usable.
        if (AppBasicProResult.isNormal(appSnsResult)) {
            //缓存数据可用
            if (shouldRefresh(context, appSnsResult) || isRefreshDataByPull) {
                //缓存数据可用但需要刷新
                AppSnsResult refreshAppSnsResult = fetchFromNetwork(url, uid, false, false);
                // The refresh is fetched without touching the cache; only a normal result replaces
                // it, so a failed refresh keeps serving the older cached data.
                if (AppBasicProResult.isNormal(refreshAppSnsResult)) {
                    //删除UID对应的旧缓存数据
                    String uidCacheDir = FileCacheUtil.getCacheDirPath(getUidCacheDir(uid), this.context);
                    // This removes the entire uid directory, including files cached for that uid's
                    // other URLs; only the current URL is written back.
                    FileCacheUtil.deletePath(uidCacheDir);
                    //重新保存缓存
                    saveToCache(url, uid, refreshAppSnsResult);
                    //使用最新数据
                    appSnsResult = refreshAppSnsResult;
                }
            }
        } else {
            //缓存数据不可用
            AppSnsResult refreshAppSnsResult = fetchFromNetwork(url, uid, true, true);
            // When the cache is unusable the fetch writes its own cache file; if it is not normal
            // either, the empty cache result is returned.
            if (AppBasicProResult.isNormal(refreshAppSnsResult)) {
                appSnsResult = refreshAppSnsResult;
            }
        }
        return appSnsResult;
    }

    /**
     * Reads and then clears the next-time-enter flag in settings, so only the first call after the
     * flag is set sees it as true.
     */
    public boolean shouldRefresh(Context context, AppSnsResult data) {
        boolean needRefresh = SettingsStore2.getInstance(context).isNextTimeEnterNeedRefresh();
        SettingsStore2.getInstance(context).setNextTimeEnterNeedRefresh(false);
        if (needRefresh) {
            return true;
        }

        long savedTime = data.getObjectLastTime();
        long offsetFromScreenOff = System.currentTimeMillis() - savedTime;
        // 300000 ms is five minutes: a result saved 240000 ms ago is still fresh, one saved 360000
        // ms ago is refreshed. A result with objectLastTime 0 always counts as stale.
        return offsetFromScreenOff > 300000;
    }

    /**
     * Unlike loadWithCachePolicy, a usable cache is returned whatever its age; only an unusable
     * one triggers a fetch, which saves its result without first deleting this URL's old file.
     */
    public AppSnsResult loadCacheOrNetwork(String url, String uid) {
        AppSnsResult appSnsResult = loadFromCache(url, uid);
        if (!AppBasicProResult.isNormal(appSnsResult)) {
            return fetchFromNetwork(url, uid, true, false);
        }
        return appSnsResult;
    }

    /**
     * Resets the timestamp to now, so a result saved here counts as fresh for the next five
     * minutes.
     */
    public void saveToCache(String url, String uid, AppSnsResult result) {
        result.setObjectLastTime(System.currentTimeMillis());
        writeToCache(url, uid, result);
    }

    /** Writes the result as it is, keeping its last time. */
    private void writeToCache(String url, String uid, AppSnsResult result) {
        File cacheFile = FileCacheUtil.getCacheFile(getUidCacheDir(uid), getCacheKey(url), context);
        FileCacheUtil.writeToFile(result.toJson(), cacheFile, false);
    }

    /**
     * Rewrites another user's cached feed with a new direction on its user model; it returns true
     * only when a normal cached result existed, and never goes to the network.
     */
    public boolean cacheOtherUserFeeds(String uid, String direction) {
        String requestUrl = String.format(SnsApi.getInstance().getCommonApi().getInfo().getSns_other_feeds(), uid);

        AppSnsResult appSnsResult = loadFromCache(requestUrl, uid);
        if (AppBasicProResult.isNormal(appSnsResult)) {
            // The whole uid directory is cleared before this one feed is written back, so the
            // uid's other cached URLs are dropped.
            String uidCacheDir = FileCacheUtil.getCacheDirPath(getUidCacheDir(uid), context);
            FileCacheUtil.deletePath(uidCacheDir);
            SnsUserModel snsUserModel = appSnsResult.getSnsUserModel();
            if (snsUserModel != null) {
                snsUserModel.setDirection(direction);
            }
            // The old last time is kept, so a stale feed is still refreshed when due.
            writeToCache(requestUrl, uid, appSnsResult);
            return true;
        }
        return false;
    }

    /**
     * The context is handed to ChannelCache, which supplies the context, requestHelper and
     * preferences fields used above.
     */
    public SnsFeedLoader(Context context) {
        super(context);
    }
}
