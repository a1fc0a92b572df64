/*
 * Loads channel article pages and the top_tab_info block for a channel by combining network
 * requests with files in the channel's cache directory. The article loaders map a tab's block info
 * to a channel, then choose between getFirstArticles, getOtherArticles and readArticlesFromFile
 * from the base cache. top_tab_info is read from disk first and refetched from its URL when it is
 * missing, not normal or older than one hour. Each fetched copy that has top_tab_info is written
 * back to disk under a name built from the channel pk and a hash of the URL.
 */
package app.article.feed;

import app.util.FileCacheUtils;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.CommonParams;
import app.util.Md5Utils;
import app.util.NetworkUtils;
import app.channel2.ChannelCache;
import app.http.WebServiceResult;
import ads.ActionRouter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppTopTabInfoResult;

import java.io.File;
import java.util.HashMap;

/**
 * 处理频道文章列表与 top_tab_info 的缓存读取。
 */
public class ArticleCacheLoader extends ChannelCache {

    public ArticleCacheLoader(Context context) {
        super(context);
    }

    /**
     * 获取缓存文章（缓存过期且有网络时先请求，失败则读本地缓存）
     */
    public AppGetCacheArticlesResult loadCacheArticles(ArticleTabInfoModel articleTabInfoModel, int page) {
        BlockInfoModel blockInfoModel = articleTabInfoModel.getBlock_info();
        // A tab without block info has no channel to load, so null is returned before any cache or
        // network access.
        if (blockInfoModel == null) {
            return null;
        }
        ChannelModel channelModel = ActionRouter.toChannelModel(blockInfoModel);
        AppGetCacheArticlesResult mAppArticlesResult;
        // An expired cache with a connection triggers a network load of the first page. That
        // result is kept only if it is a back issue or normal; otherwise the file copy of page "0"
        // is used, so offline or failed loads still show the stale list.
        if (isCacheExpiredFiveMinutes(channelModel.getPk())) {
            if (NetworkUtils.isNetworkConnected(context)) {
                mAppArticlesResult = getFirstArticles(channelModel);
            } else {
                mAppArticlesResult = null;
            }
            if (mAppArticlesResult == null || (!mAppArticlesResult.isBackIssue() && !mAppArticlesResult.isNormal())) {
                mAppArticlesResult = readArticlesFromFile(channelModel, "0");
            }
        } else {
            mAppArticlesResult = readArticlesFromFile(channelModel, "0");
        }
        return mAppArticlesResult;
    }

    public AppGetCacheArticlesResult loadCacheArticlesWithFallback(ArticleTabInfoModel articleTabInfoModel, String articleKey, String page) {
        BlockInfoModel blockInfoModel = articleTabInfoModel.getBlock_info();
        if (blockInfoModel == null) {
            return null;
        }
        ChannelModel channelModel = ActionRouter.toChannelModel(blockInfoModel);
        // Here the file copy is preferred, and the network is asked through getOtherArticles with
        // the article key only when no file result exists for that page.
        AppGetCacheArticlesResult mAppArticlesResult = readArticlesFromFile(channelModel, page);
        if (mAppArticlesResult == null) {
            return getOtherArticles(articleKey, channelModel, page);
        }
        return mAppArticlesResult;
    }
    public AppGetCacheArticlesResult loadPicArticles(ArticleTabInfoModel articleTabInfoModel) {
        Context mContext = context;
        BlockInfoModel blockInfoModel = articleTabInfoModel.getBlock_info();
        if (blockInfoModel == null) {
            return null;
        }
        ChannelModel channelModel = ActionRouter.toChannelModel(blockInfoModel);
        // There is no file fallback here, so offline callers get null.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            return getFirstArticles(channelModel);
        }
        return null;
    }

    /**
     * 通过channel获取top_tab_info
     *
     * @param channelModel  频道信息
     * @param topTabInfoUrl top_tab_info对应的url地址
     * @return 获取topTabInfo结果
     */
    public AppTopTabInfoResult getTopTabInfo(ChannelModel channelModel, String topTabInfoUrl) {
        AppTopTabInfoResult appTopTabInfoResult = null;
        if (TextUtils.isEmpty(topTabInfoUrl)) {
            return null;
        }
        //先从本地缓存加载
        appTopTabInfoResult = loadTopTabInfoFromDisk(channelModel, topTabInfoUrl);
        boolean isTopTabInfoExpired = isTopTabInfoExpired(appTopTabInfoResult, 3600000L);
        // The data is refetched when the disk copy is not normal, lacks top_tab_info, or is older
        // than 3600000 ms, which is one hour. A network result replaces it only when that result
        // is normal, so a failed request leaves the stale disk copy, or null, as the answer.
        if (!AppBasicProResult.isNormal(appTopTabInfoResult) || appTopTabInfoResult.getTop_tab_info() == null || isTopTabInfoExpired) {
            AppTopTabInfoResult appTopTabInfoResultFromServer = loadTopTabInfoFromNetwork(channelModel, topTabInfoUrl);
            if (AppBasicProResult.isNormal(appTopTabInfoResultFromServer)) {
                appTopTabInfoResult = appTopTabInfoResultFromServer;
            }
        }
        return appTopTabInfoResult;
    }

    /**
     * The time stamp set before writing is what isTopTabInfoExpired later compares against, so a
     * freshly saved copy counts as valid for one hour. The directory and file name derivation must
     * match loadTopTabInfoFromDisk, or saved copies are never found.
     */
    void saveTopTabInfo(ChannelModel channelModel, String url, AppBasicProResult result) {
        String mUrlSmall = Md5Utils.md5Half(url);
        String dirName = getChannelDir(channelModel.getPk());
        String fileName = makeFileName(channelModel.getPk(), mUrlSmall);
        result.setObjectLastTime(System.currentTimeMillis());
        File cacheFile = FileCacheUtils.getCacheFile(dirName, fileName, context);
        FileCacheUtils.writeFile(result.toJson(), cacheFile, false);
    }

    /**
     * 从本地缓存加载TopTabInfo
     */
    private AppTopTabInfoResult loadTopTabInfoFromDisk(ChannelModel channelModel, String topTabInfoUrl) {
        // This uses the same half MD5 of the URL plus channel pk as saveTopTabInfo, so each
        // channel and URL pair maps to one file.
        String mUrlSmall = Md5Utils.md5Half(topTabInfoUrl);
        String dirName = getChannelDir(channelModel.getPk());
        String fileName = makeFileName(channelModel.getPk(), mUrlSmall);
        File cacheFile = FileCacheUtils.getCacheFile(dirName, fileName, context);
        if (cacheFile != null) {
            String cacheJson = FileCacheUtils.readFile(cacheFile);
            if (!TextUtils.isEmpty(cacheJson)) {
                return AppBasicProResult.convertFromJsonString(new AppTopTabInfoResult(), cacheJson);
            }
        }
        return null;
    }

    @Nullable
    private AppTopTabInfoResult loadTopTabInfoFromNetwork(ChannelModel channelModel, String topTabInfoUrl) {
        HashMap<String, String> paramsMap = CommonParams.getCommonParams(context);
        WebServiceResult webResult = requestHelper.requestWithParams(topTabInfoUrl, paramsMap);
        AppTopTabInfoResult appTopTabInfoResultFromServer = null;
        // A successful request yields a result even when its top_tab_info is null; such a result
        // is returned but not written to disk.
        if (webResult != null && webResult.isSuccess()) {
            appTopTabInfoResultFromServer = AppBasicProResult.convertFromWebResult(new AppTopTabInfoResult(), webResult);
            appTopTabInfoResultFromServer.setObjectLastTime(System.currentTimeMillis());
            if (appTopTabInfoResultFromServer.getTop_tab_info() != null) {
                saveTopTabInfo(channelModel, topTabInfoUrl, appTopTabInfoResultFromServer);
            }
        }
        return appTopTabInfoResultFromServer;
    }

    /**
     * 判断TopTabInfo是否过期
     */
    private boolean isTopTabInfoExpired(AppBasicProResult result, long expiredTime) {
        // A missing result counts as expired, so the caller goes to the network. Example: a copy
        // saved at time 0 and checked at 3600001 ms has a difference above 3600000, so it is
        // expired.
        if (result == null) {
            return true;
        }
        return (System.currentTimeMillis() - result.getObjectLastTime() > expiredTime);
    }
}
