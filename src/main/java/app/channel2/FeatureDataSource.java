/*
 * Fetches feature data from a feature URL, can cache it as JSON in a file named by a half MD5 of
 * that URL, and can read it back later; it also fetches DSP topic data. getFeature and
 * getFeatureFromCache use the same directory and file-name scheme, so a feature saved under one
 * URL can be read back with that URL. Network calls go through the inherited requestHelper with
 * the common-parameter flag set.
 */
package app.channel2;

import app.util.FileCacheUtil;
import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPTopicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;

import java.io.File;
import java.util.HashMap;

import app.config.SettingsStore2;
import app.device.DeviceParams;
import app.device.StoragePaths;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.Md5Utils;
import app.util.NetworkUtils;

/**
 * Feature 与 DSP 专题数据服务。
 */
public class FeatureDataSource extends BaseService {

    public FeatureDataSource(Context context) {
        super(context);
    }

    /**
     * 返回特征文件的存储目录。
     */
    private String getFeatureDir() {
        return StoragePaths.CACHE_DIR + File.separator + "feature";
    }

    /**
     * Used on the write path: the file is created if absent, unlike getCachedFeatureFile, which
     * only looks up an existing one.
     */
    private File getFeatureFile(String featureId) {
        final String cacheDir = getFeatureDir();
        final String fileName = getFeatureKey(featureId);
        return FileCacheUtil.getOrCreateFile(cacheDir, fileName, context);
    }

    /**
     * 获取本地特征文件，如果有的话。
     */
    private File getCachedFeatureFile(String featureId) {
        final String cacheDir = getFeatureDir();
        final String fileName = getFeatureKey(featureId);
        return FileCacheUtil.findExistingFile(cacheDir, fileName, context);
    }

    /**
     * 文件名哈希
     */
    private String getFeatureKey(String feature) {
        // The same half MD5 of the URL names the cache file and is also the access-time key
        // recorded in getFeature.
        return Md5Utils.md5Half(feature);
    }

    private WebServiceResult requestWeb(String sourceUrl, HashMap<String, String> parasMap) {
        // Callers may pass null; an empty map is sent instead, so requestWithFlag gets a map from
        // this method in every case.
        if (parasMap == null) {
            parasMap = new HashMap<String, String>();
        }

        final boolean needsCommonParams = true;
        return requestHelper.requestWithFlag(sourceUrl, parasMap, needsCommonParams);
    }

    /**
     * 获取的 Feature 保存到缓存中。
     */
    private boolean saveFeatureResult(String featureId, AppGetFeatureResult featureResult) {
        // Returns false without touching disk when there is nothing to save; otherwise it returns
        // what writeText reports.
        boolean result = false;
        if (featureResult != null) {
            String jsonStr = GsonUtils.change2Json(featureResult);
            File cacheFile = getFeatureFile(featureId);
            result = FileCacheUtil.writeText(jsonStr, cacheFile, false);
        }
        return result;
    }

    /**
     * 获取从 FeatureURL 中获取 Feature。
     */
    public AppGetFeatureResult getFeature(String featureUrl, boolean shouldSaveToCache, HashMap<String, String> articleParams) {
        if (TextUtils.isEmpty(featureUrl)) {
            return null;
        }

        HashMap<String, String> parasMap = CommonParams.getFullParams(context);
        parasMap.put("api_version", "1");
        final WebServiceResult webResult = requestWeb(featureUrl, parasMap);
        AppGetFeatureResult result = null;
        // A null web result yields null, while a non-null one yields an object whose status fields
        // are filled even when its data is not parsed.
        if (webResult != null) {
            result = new AppGetFeatureResult();
            result.fillWithWebServiceResult(webResult);
            // Only a normal response records the access time, parses the data JSON and may be
            // cached; an abnormal one is returned with status only.
            if (result.isNormal()) {
                SettingsStore2.getInstance(context).saveAccessTime(Md5Utils.md5Half(featureUrl));
                result.fillWithJSONObject(webResult.getDataJson());
                if (shouldSaveToCache) {
                    saveFeatureResult(featureUrl, result);
                }
            }
        }
        return result;
    }

    /**
     * 返回缓存的特征结果。
     */
    public AppGetFeatureResult getFeatureFromCache(String featureUrl) {
        if (TextUtils.isEmpty(featureUrl)) {
            return null;
        }
        final File cachedFile = getCachedFeatureFile(featureUrl);
        final String contents = FileCacheUtil.readFile(cachedFile);
        // When readFile returns null, null is returned rather than an empty result.
        return contents != null ? GsonUtils.change2FeatureResult(contents) : null;
    }

    /**
     * 返回 DSPTopic 信息。
     */
    public AppDSPTopicResult getDspTopic(String sourceUrl) {
        // Being offline, an empty URL or a failed request each return this empty object instead of
        // null.
        AppDSPTopicResult localResult = new AppDSPTopicResult();

        // 若网络不可用，不用请求。
        if (!NetworkUtils.isNetworkConnected(context)) {
            return localResult;
        }

        if (TextUtils.isEmpty(sourceUrl)) {
            return localResult;
        }

        // Debug parameters plus carrier and phone brand are sent, and requestWithFlag is also
        // asked to add common parameters.
        HashMap<String, String> parasMap = CommonParams.getDebugParams(context);
        parasMap.put("carrier", DeviceParams.getInstance().networkInfo);
        parasMap.put("phone_brand", DeviceParams.getInstance().manufacturer);

        final boolean needsCommonParams = true;
        final WebServiceResult webResult = requestHelper.requestWithFlag(sourceUrl, parasMap, needsCommonParams);
        if (webResult != null && webResult.isSuccess()) {
            return AppBasicProResult.convertFromWebResult(localResult, webResult);
        }
        return localResult;
    }
}
