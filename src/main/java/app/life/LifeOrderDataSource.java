/*
 * Loads life-service order lists and order details from the server using the shared base request
 * parameters. Successful list responses are cached as JSON files under the life storage directory,
 * keyed by half an MD5 of the URL. loadOrderResult chooses between a cached result and a fresh
 * fetch with a five-minute expiry. The detail request always goes to the server and is not cached.
 */
package app.life;

import app.util.FileCacheUtil;
import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeOrderResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppOrderDetailResult;

import java.io.File;
import java.util.HashMap;

import app.util.CommonParams;
import app.util.Md5Utils;

import app.channel2.ChannelCache;

import app.http.WebServiceResult;

import app.device.StoragePaths;

public class LifeOrderDataSource extends ChannelCache {

    public LifeOrderDataSource(Context context) {
        super(context);
    }

    private AppLifeOrderResult fetchLifeOrder(String url) {
        HashMap<String, String> paramsMap = CommonParams.buildBaseParams(context,true);
        WebServiceResult basicResult = requestHelper.requestWithParams(url, paramsMap);
        // An empty result is returned rather than null when the request yields nothing.
        AppLifeOrderResult result = new AppLifeOrderResult();
        if (basicResult != null) {

            result = AppBasicProResult.convertFromWebResult(result, basicResult);
            result.setObjectLastTime(System.currentTimeMillis());

            // Only successful responses are written here, so a failed reply does not replace the
            // cached file.
            if (basicResult.isSuccess()) {
                cacheResult(url, result);
            }

        }
        return result;
    }

    public WebServiceResult fetchBasicResult(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        HashMap<String, String> paramsMap = CommonParams.buildBaseParams(context,true);
        return requestHelper.requestWithParams(url, paramsMap);
    }

    private AppLifeOrderResult readCachedResult(String url) {
        return null;
    }

    public AppLifeOrderResult loadOrderResult(String url) {
        AppLifeOrderResult tmp;
        AppLifeOrderResult cachedResult = readCachedResult(url);
        if (AppBasicProResult.isNormal(cachedResult)) {
            // 5 * 60 * 1000 is 300000 milliseconds, five minutes since the time stamped on the
            // result.
            boolean isExpired = isCacheExpired(context, cachedResult, 5 * 60 * 1000);
            if (isExpired) {
                tmp = fetchLifeOrder(url);
                // When a fresh fetch is not normal, the older cached result is returned instead,
                // even if it has expired.
                if (!AppBasicProResult.isNormal(tmp)) {
                    return cachedResult;
                }
            } else {
                return cachedResult;
            }
        } else {
            tmp = fetchLifeOrder(url);
            if (!AppBasicProResult.isNormal(tmp)) {
                return cachedResult;
            }
        }
        cachedResult = tmp;

        return cachedResult;
    }

    public AppOrderDetailResult fetchOrderDetail(String url, String orderId) {
        HashMap<String, String> paramsMap = CommonParams.buildBaseParams(context, true);
        // The order id is added on top of the base parameters; the response data is parsed into an
        // order model whether or not the request succeeded.
        paramsMap.put("order_id", orderId);

        AppOrderDetailResult orderDetailResult = new AppOrderDetailResult();

        WebServiceResult webServiceResult = requestHelper.requestWithParams(url, paramsMap);

        if (webServiceResult != null) {
            LifeOrderModel lifeOrderModel = BasicProObject.convertFromJson(new LifeOrderModel(), webServiceResult.getData());
            orderDetailResult.fillWithWebServiceResult(webServiceResult);
            orderDetailResult.setLifeOrderModel(lifeOrderModel);
        }

        return orderDetailResult;
    }


    String getCacheKey(String url) {
        // The file name depends only on the URL, so requests to the same URL share one cache file.
        return Md5Utils.md5Half(url);
    }

    String getCachePath() {
        return StoragePaths.LIFE_DIR;
    }

    void cacheResult(String url, AppBasicProResult result) {
        // The time is stamped again at write, so the expiry check counts from when the file was
        // saved.
        result.setObjectLastTime(System.currentTimeMillis());

        File cachedFile = FileCacheUtil.getCacheFile(getCachePath(), getCacheKey(url), this.context);
        FileCacheUtil.writeToFile(result.toJson(), cachedFile, false);
    }

    public AppLifeOrderResult getOrderResult(String url) {
        return loadOrderResult(url);
    }

    public AppLifeOrderResult fetchOrderFromServer(String url) {
        return fetchLifeOrder(url);
    }

    public boolean isCacheExpired(Context context, AppBasicProResult result, long interval) {
        long lastTime = result.getObjectLastTime();
        // A result counts as expired only when strictly more than interval milliseconds have
        // passed since its stamped time.
        if (System.currentTimeMillis() - lastTime > interval) {
            return true;
        } else {
            return false;
        }
    }

}
