/*
 * Fetches life channel data (categories, lists, "more" lists, page results and single activities),
 * with a file cache in front of the network. Each get method reads cached JSON first and only goes
 * to the network when that result is not normal or is older than 600000 ms, i.e. ten minutes. If
 * the network reply is also not normal, the cached result is kept. Fallback methods skip the age
 * check, and FromNetwork methods skip the cache. Network loaders send the stored life city as
 * "city" and write normal replies to files under a per-city directory. setFragmentMode and
 * setUseAlternateParams change expiry and request parameters for all later calls.
 */
package com.zalrito.SYLATO_Phone.view.life;

import app.util.CacheFileUtil;
import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeCategoryResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListMoreResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeResult;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;

import java.io.File;
import java.util.HashMap;

import app.channel2.ChannelCache;
import app.device.StoragePaths;
import app.http.WebServiceResult;
import location.LocationInfoManager;
import app.util.CommonParams;
import app.util.Md5Utils;

/**
 * 生活频道的数据管理--
 * 1.读取、加载缓存
 * 2.分类，详情的解析
 */
public class LifeDataManager extends ChannelCache {

    /**
     * When set to isFavorFragment, isCacheExpired always returns true, so every get method
     * refetches from the network.
     */
    private LifeFragment.FragmentType fragmentMode;
    /**
     * When true, the list, more and page loaders replace the weather parameter map with
     * buildBaseParams; the category loader ignores this flag.
     */
    private boolean useAlternateParams = false;

    public LifeDataManager(Context context) {
        super(context);
    }

    /**
     * Starts from an empty AppLifeCategoryResult so a failed request still returns an object,
     * never null. A normal reply is stamped and saved under the category key and directory.
     */
    private AppLifeCategoryResult loadCategoryFromNetwork(String categoryApi) {
        HashMap<String, String> params = CommonParams.getWeatherParams(this.context);
        final WeatherCityStorage weatherCityStorage = new WeatherCityStorage(this.context);
        String weatherCity = weatherCityStorage.getCityName(WeatherCityStorage.CityInfoType.isLife);
        if (!TextUtils.isEmpty(weatherCity)) {
            //给api设置城市
            params.put("city", weatherCity);
        }
        WebServiceResult result = this.requestHelper.requestWithParams(categoryApi, params);
        AppLifeCategoryResult localResult = new AppLifeCategoryResult();
        if (result != null && result.isSuccess()) {
            // convertFromWebResult hands back the object to use, so its return value replaces
            // localResult.
            localResult = AppBasicProResult.convertFromWebResult(localResult, result);
            localResult.setObjectLastTime(System.currentTimeMillis());
            // Only normal replies are written, so a failed or abnormal reply never overwrites a
            // good cached file.
            if (AppBasicProResult.isNormal(localResult)) {
                //将结果写入缓存
                this.saveCategoryToFile(categoryApi, localResult);
            }
        }
        return localResult;
    }

    /**
     * Shared writer for list, more and page results. The timestamp is reset just before writing,
     * so the ten-minute age counts from the moment of saving. The file goes into the per-city list
     * directory under the half-MD5 key of the api.
     */
    void saveResultToFile(String api, AppBasicProResult result) {
        //更新时间
        result.setObjectLastTime(System.currentTimeMillis());
        String filePath = this.getListCacheKey(api);
        File cacheFile = CacheFileUtil.getCacheFile(this.getListCacheDir(), filePath, this.context);
        //写入缓存
        CacheFileUtil.writeFile(result.toJson(), cacheFile, false);
    }

    /**
     * Example: a normal cache written 300000 ms ago is returned with no request. One written
     * 700000 ms ago triggers a network load, and if that reply is not normal the stale cached list
     * is still returned.
     */
    public AppLifeListResult getLifeList(String listApi) {
        AppLifeListResult localResult = this.loadListFromCache(listApi);
        if (!AppBasicProResult.isNormal(localResult) || this.isCacheExpired(this.context, localResult, 600000L)) {
            AppLifeListResult result = this.loadListFromNetwork(listApi);
            if (AppBasicProResult.isNormal(result)) {
                localResult = result;
            }
        }
        return localResult;
    }

    /**
     * Same cache-then-network rule as getLifeList, but it parses the shared list-keyed file as a
     * "more" result.
     */
    public AppLifeListMoreResult getLifeListMore(String listApi) {
        AppLifeListMoreResult localResult = this.loadListMoreFromCache(listApi);
        if (!AppBasicProResult.isNormal(localResult) || isCacheExpired(this.context, localResult, 600000L)) {
            AppLifeListMoreResult result = this.loadListMoreFromNetwork(listApi);
            if (AppBasicProResult.isNormal(result)) {
                localResult = result;
            }
        }
        return localResult;
    }

    /**
     * Same rule as getLifeList for page results; includeLbsCity is only used if the network is
     * reached.
     */
    public AppLifeResult getLife(String api, boolean includeLbsCity) {
        AppLifeResult localResult = this.loadFromCache(api);
        if (!AppBasicProResult.isNormal(localResult) || isCacheExpired(this.context, localResult, 600000L)) {
            AppLifeResult result = this.loadFromNetwork(api, includeLbsCity);
            if (AppBasicProResult.isNormal(result)) {
                localResult = result;
            }
        }
        return localResult;
    }

    /**
     * Uncached single fetch. An empty api gives null, and any failed or missing reply also gives
     * null. requestUrl is used, so no common or city parameters are added.
     */
    public LifeActivityModel getLifeActivity(String api) {
        if (TextUtils.isEmpty(api)) {
            return null;
        }
        WebServiceResult result = this.requestHelper.requestUrl(api);
        if (result != null && result.isSuccess()) {
            LifeActivityModel localResult = new LifeActivityModel();
            localResult = BasicProObject.convertFromJson(localResult, result.getData());
            return localResult;
        }
        return null;
    }

    //生活栏目分类的缓存文件夹，按城市区分
    String getCategoryCacheDir() {
        // Result is LIFE_DIR alone when no life city is stored, otherwise LIFE_DIR plus the
        // separator and the city name. Switching city therefore switches to a different set of
        // cached files instead of reusing another city's.
        String dir = StoragePaths.LIFE_DIR;
        final WeatherCityStorage weatherCityStorage = new WeatherCityStorage(this.context);
        String weatherCity = weatherCityStorage.getCityName(WeatherCityStorage.CityInfoType.isLife);
        if (!TextUtils.isEmpty(weatherCity)) {
            dir = dir + File.separator + weatherCity;
        }
        return dir;
    }


    /**
     * Same cache-then-network rule as the list methods, but it reads and writes under the category
     * key and directory.
     */
    public AppLifeCategoryResult getLifeCategory(String categoryApi) {
        AppLifeCategoryResult localResult = loadCategoryFromCache(categoryApi);
        if (!AppBasicProResult.isNormal(localResult) || isCacheExpired(this.context, localResult, 600000L)) {
            AppLifeCategoryResult result = loadCategoryFromNetwork(categoryApi);
            if (AppBasicProResult.isNormal(result)) {
                localResult = result;
            }
        }
        return localResult;
    }

    /**
     * A missing file or empty content leaves an empty result object, which the get callers then
     * test with isNormal to decide whether to load from the network.
     */
    public AppLifeCategoryResult loadCategoryFromCache(String categoryApi) {
        AppLifeCategoryResult localResult = new AppLifeCategoryResult();
        String cacheKey = this.getCategoryCacheKey(categoryApi);
        File cacheFile = CacheFileUtil.getCacheFile(this.getCategoryCacheDir(), cacheKey, this.context);
        if (cacheFile != null) {
            String localContent = CacheFileUtil.readFile(cacheFile);
            if (!TextUtils.isEmpty(localContent)) {
                localResult = AppBasicProResult.convertFromJsonString(localResult, localContent);
            }
        }
        return localResult;
    }

    //生活栏目内容的缓存文件夹
    String getListCacheDir() {
        // Computed exactly like the category directory, so list and category files sit side by
        // side and differ only by key; the category key adds a suffix before hashing.
        String dir = StoragePaths.LIFE_DIR;
        final WeatherCityStorage weatherCityStorage = new WeatherCityStorage(this.context);
        String weatherCity = weatherCityStorage.getCityName(WeatherCityStorage.CityInfoType.isLife);
        if (!TextUtils.isEmpty(weatherCity)) {
            dir = dir + File.separator + weatherCity;
        }
        return dir;
    }

    /**
     * List, more and page results all use getListCacheKey and this directory, so one api string
     * maps to a single file whichever type reads it.
     */
    AppLifeListResult loadListFromCache(String api) {
        AppLifeListResult localResult = new AppLifeListResult();
        String cacheKey = this.getListCacheKey(api);
        File cacheFile = CacheFileUtil.getCacheFile(this.getListCacheDir(), cacheKey, this.context);
        if (cacheFile != null) {
            String localContent = CacheFileUtil.readFile(cacheFile);
            if (!TextUtils.isEmpty(localContent)) {
                localResult = AppBasicProResult.convertFromJsonString(localResult, localContent);
            }
        }
        return localResult;
    }

    AppLifeListResult loadListFromNetwork(String listApi) {
        HashMap<String, String> params = CommonParams.getWeatherParams(this.context);
        // The alternate map fully replaces the weather map, but the city is still added
        // afterwards.
        if (useAlternateParams) {
            params = CommonParams.buildBaseParams(context, true);
        }
        final WeatherCityStorage weatherCityStorage = new WeatherCityStorage(this.context);
        String weatherCity = weatherCityStorage.getCityName(WeatherCityStorage.CityInfoType.isLife);
        if (!TextUtils.isEmpty(weatherCity)) {
            //给api设置城市
            params.put("city", weatherCity);
        }
        WebServiceResult result = this.requestHelper.requestWithParams(listApi, params);
        AppLifeListResult localResult = new AppLifeListResult();
        if (result != null && result.isSuccess()) {
            localResult = AppBasicProResult.convertFromWebResult(localResult, result);
            localResult.setObjectLastTime(System.currentTimeMillis());
            if (AppBasicProResult.isNormal(localResult)) {
                //将结果写入缓存
                this.saveResultToFile(listApi, localResult);
            }
        }
        return localResult;
    }

    /**
     * Reads the same file a list load for this api would write, parsing it as a "more" result.
     */
    AppLifeListMoreResult loadListMoreFromCache(String api) {
        AppLifeListMoreResult localResult = new AppLifeListMoreResult();
        String cacheKey = this.getListCacheKey(api);
        File cacheFile = CacheFileUtil.getCacheFile(this.getListCacheDir(), cacheKey, this.context);
        if (cacheFile != null) {
            String localContent = CacheFileUtil.readFile(cacheFile);
            if (!TextUtils.isEmpty(localContent)) {
                localResult = AppBasicProResult.convertFromJsonString(localResult, localContent);
            }
        }
        return localResult;
    }

    /**
     * Mirrors loadListFromNetwork, including the alternate-parameter switch and the city
     * parameter, but parses and caches an AppLifeListMoreResult.
     */
    AppLifeListMoreResult loadListMoreFromNetwork(String listMoreApi) {
        HashMap<String, String> params = CommonParams.getWeatherParams(this.context);
        if (useAlternateParams) {
            params = CommonParams.buildBaseParams(context, true);
        }
        final WeatherCityStorage weatherCityStorage = new WeatherCityStorage(this.context);
        String weatherCity = weatherCityStorage.getCityName(WeatherCityStorage.CityInfoType.isLife);
        if (!TextUtils.isEmpty(weatherCity)) {
            //给api设置城市
            params.put("city", weatherCity);
        }
        WebServiceResult result = this.requestHelper.requestWithParams(listMoreApi, params);
        AppLifeListMoreResult localResult = new AppLifeListMoreResult();
        if (result != null && result.isSuccess()) {
            localResult = AppBasicProResult.convertFromWebResult(localResult, result);
            localResult.setObjectLastTime(System.currentTimeMillis());
            if (AppBasicProResult.isNormal(localResult)) {
                //将结果写入缓存
                this.saveResultToFile(listMoreApi, localResult);
            }
        }
        return localResult;
    }

    AppLifeResult loadFromCache(String api) {
        AppLifeResult localResult = new AppLifeResult();
        String cacheKey = this.getListCacheKey(api);
        File cacheFile = CacheFileUtil.getCacheFile(this.getListCacheDir(), cacheKey, this.context);
        if (cacheFile != null) {
            String localContent = CacheFileUtil.readFile(cacheFile);
            if (!TextUtils.isEmpty(localContent)) {
                localResult = AppBasicProResult.convertFromJsonString(localResult, localContent);
            }
        }
        return localResult;
    }

    /**
     * Like the list loader, and when includeLbsCity is true it also sends the located city as
     * "_lbs_city". HashMap accepts that value even when the located city name is null.
     */
    AppLifeResult loadFromNetwork(String api, boolean includeLbsCity) {
        HashMap<String, String> params = CommonParams.getWeatherParams(this.context);
        if (useAlternateParams) {
            params = CommonParams.buildBaseParams(context, true);
        }
        final WeatherCityStorage weatherCityStorage = new WeatherCityStorage(this.context);
        String weatherCity = weatherCityStorage.getCityName(WeatherCityStorage.CityInfoType.isLife);
        if (!TextUtils.isEmpty(weatherCity)) {
            //给api设置城市
            params.put("city", weatherCity);
        }
        if (includeLbsCity) {
            //携带LBS定位的城市
            LocationInfoManager locationManager = LocationInfoManager.getInstance(this.context);
            String localCity = locationManager.getCityName();
            params.put("_lbs_city", localCity);
        }

        WebServiceResult result = this.requestHelper.requestWithParams(api, params);
        AppLifeResult localResult = new AppLifeResult();
        if (result != null && result.isSuccess()) {
            localResult = AppBasicProResult.convertFromWebResult(localResult, result);
            localResult.setObjectLastTime(System.currentTimeMillis());
            if (AppBasicProResult.isNormal(localResult)) {
                //将结果写入缓存
                this.saveResultToFile(api, localResult);
            }
        }
        return localResult;
    }

    //强制获取网络数据
    public AppLifeListResult getListFromNetwork(String api) {
        // Bypasses the cache for reading, but a normal reply is still written to the cache file.
        return this.loadListFromNetwork(api);
    }

    /**
     * Returns null for an empty api. Otherwise a normal cached list is used whatever its age, and
     * the network is tried only when the cache is missing or not normal.
     */
    public AppLifeListResult getLifeListFallback(String api) {
        if (TextUtils.isEmpty(api)) {
            return null;
        }
        AppLifeListResult localResult = this.loadListFromCache(api);
        if (!AppBasicProResult.isNormal(localResult)) {
            AppLifeListResult result = this.loadListFromNetwork(api);
            if (AppBasicProResult.isNormal(result)) {
                localResult = result;
            }
        }
        return localResult;
    }

    //强制获取网络数据
    public AppLifeListMoreResult getListMoreFromNetwork(String api) {
        return this.loadListMoreFromNetwork(api);
    }

    /**
     * Same as getLifeListFallback for "more" results: empty api gives null, and cache age is
     * ignored.
     */
    public AppLifeListMoreResult getLifeListMoreFallback(String api) {
        if (TextUtils.isEmpty(api)) {
            return null;
        }
        AppLifeListMoreResult localResult = this.loadListMoreFromCache(api);
        if (!AppBasicProResult.isNormal(localResult)) {
            AppLifeListMoreResult result = this.loadListMoreFromNetwork(api);
            if (AppBasicProResult.isNormal(result)) {
                localResult = result;
            }
        }
        return localResult;
    }

    /**
     * Age is now minus the saved timestamp. With a 600000 ms limit, an age of exactly 600000 is
     * still fresh and 600001 is expired. A timestamp in the future gives a negative age, which
     * counts as fresh.
     */
    public boolean isCacheExpired(Context context, AppBasicProResult result, long maxLifeTime) {
        //收藏栏目 缓存总是视为过期
        if (this.fragmentMode == LifeFragment.FragmentType.isFavorFragment) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long validTime = result.getObjectLastTime();
        long last = currentTime - validTime;

        if (last <= maxLifeTime) {
            return false;
        }
        return true;
    }

    //强制获取网络数据
    public AppLifeResult getLifeFromNetwork(String api, boolean includeLbs) {
        // Forces a network page load; a normal reply is still cached.
        return this.loadFromNetwork(api, includeLbs);
    }

    /**
     * Same fallback rule as the list version; includeLbs is used only if the cache is not normal.
     */
    public AppLifeResult getLifeFallback(String api, boolean includeLbs) {
        if (TextUtils.isEmpty(api)) {
            return null;
        }
        AppLifeResult localResult = this.loadFromCache(api);
        if (!AppBasicProResult.isNormal(localResult)) {
            AppLifeResult result = this.loadFromNetwork(api, includeLbs);
            if (AppBasicProResult.isNormal(result)) {
                localResult = result;
            }
        }
        return localResult;
    }

    void saveCategoryToFile(String api, AppBasicProResult result) {
        // The timestamp is refreshed before writing so the category cache age starts now; the file
        // lands in the per-city category directory.
        result.setObjectLastTime(System.currentTimeMillis());
        String filePath = this.getCategoryCacheKey(api);
        File cacheFile = CacheFileUtil.getCacheFile(this.getCategoryCacheDir(), filePath, this.context);
        CacheFileUtil.writeFile(result.toJson(), cacheFile, false);
    }

    /**
     * Applies to every later expiry check on this instance.
     */
    public void setFragmentMode(LifeFragment.FragmentType mode) {
        this.fragmentMode = mode;
    }

    /**
     * Applies to later list, more and page network loads only.
     */
    public void setUseAlternateParams(boolean isUse) {
        this.useAlternateParams = isUse;
    }

    String getListCacheKey(String api) {
        // The key depends only on the api string, so the same url always hits the same file within
        // a city directory.
        return Md5Utils.md5Half(api);
    }

    String getCategoryCacheKey(String api) {
        // The suffix is appended before hashing, so a category file never shares a name with a
        // list file for the same api. Changing the suffix makes older category files unreachable
        // by key.
        String key = api + "v6.4";
        return Md5Utils.md5Half(key);
    }
}
