/*
 * Returns the AR result for a URL from a JSON file cache under StoragePaths.AR_DIR, named by the
 * URL's half MD5, and refreshes it from the network once it is over an hour old. A fetched result
 * gets "tec" as its key if it had none and is timestamped and written back to the cache. Whenever
 * a fetch fails, getResult falls back to the cached copy.
 */
package app.ar;

import app.util.FileCacheUtil;
import android.content.Context;
import android.text.TextUtils;

import app.device.StoragePaths;
import app.channel2.ChannelCache;
import app.http.WebServiceResult;
import permission.PermissionHelper;
import app.util.CommonParams;
import app.util.Md5Utils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;

import java.io.File;
import java.util.HashMap;

/**
 * 获取资源信息
 */
public class ArResultLoader extends ChannelCache {
    public ArResultLoader(Context appCtx) {
        super(appCtx);
    }

    /**
     * Strictly greater: with a one-hour limit, an age of 3,600,001 ms is expired and exactly
     * 3,600,000 ms is not.
     */
    public boolean isExpired(AppBasicProResult result, long expired) {
        boolean expired1;
        long timeDiff = System.currentTimeMillis() - result.getObjectLastTime();
        expired1 = timeDiff > expired;
        return expired1;
    }

    /**
     * Returns null for an empty URL. Otherwise it returns the fresh result if normal, else the
     * cached one, which may itself be null or not normal when there was no valid cache.
     */
    public AppGetARResult getResult(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        boolean fetchNeeder;
        AppGetARResult cached = loadCachedResult(url);
        boolean normal = AppBasicProResult.isNormal(cached);
        if (normal) {
            long expired = 3600 * 1000;// 1小时
            fetchNeeder = this.isExpired(cached, expired);
            if (fetchNeeder) {
                AppGetARResult fresh = fetchRemoteResult(url);
                normal = AppBasicProResult.isNormal(fresh);
                if (normal) {
                    return fresh;
                }
                return cached;
            }
            return cached;
        }
        AppGetARResult fresh = fetchRemoteResult(url);
        normal = AppBasicProResult.isNormal(fresh);
        if (normal) {
            return fresh;
        }
        return cached;
    }

    private AppGetARResult fetchRemoteResult(String url) {
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        WebServiceResult fresh = requestHelper.requestWithParams(url, params);
        boolean success = fresh != null && fresh.isSuccess();
        if (success) {
            AppGetARResult result = AppBasicProResult.convertFromWebResult(new AppGetARResult(), fresh);
            String pk = result.getPk();
            if (TextUtils.isEmpty(pk)) {
                // Defaults the key to "tec", the key the prefetch and playback checks in
                // ArLoadTask compare against.
                result.setPk("tec");
            }
            result.setObjectLastTime(System.currentTimeMillis());
            this.cacheResult(url, result);
            return result;
        }
        return null;
    }

    private AppGetARResult loadCachedResult(String url) {
        String fileName = Md5Utils.md5Half(url);
        // getOrCreateFile may give an empty file on first use; empty content is treated as no
        // cache.
        File store = FileCacheUtil.getOrCreateFile(StoragePaths.AR_DIR, fileName, context);
        if (store == null) {
            return null;
        }

        String jsonString = FileCacheUtil.readFile(store);
        if (!TextUtils.isEmpty(jsonString)) {
            AppGetARResult result = new AppGetARResult();
            result = AppBasicProResult.convertFromJsonString(result, jsonString);
            return result;
        }
        return null;
    }

    /**
     * Without storage permission nothing is written, but the caller still receives the fetched
     * result. The timestamp is set again here, so the stored age starts from the write.
     */
    void cacheResult(String url, AppBasicProResult result) {
        boolean storageGranted = PermissionHelper.isStorageGranted(context);
        if (!storageGranted) {
            return;// 没有存储权限, 事先返回
        }
        String fileName = Md5Utils.md5Half(url);
        result.setObjectLastTime(System.currentTimeMillis());
        File store;
        store = FileCacheUtil.getOrCreateFile(StoragePaths.AR_DIR, fileName, context);
        String jsonString = result.toJson();
        FileCacheUtil.writeText(jsonString, store, false);
    }
}
