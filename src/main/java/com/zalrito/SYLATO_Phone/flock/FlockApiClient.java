/*
 * Sends a GET-style parameter map to a caller-supplied URL through the inherited requestHelper and
 * turns a successful WebServiceResult into a typed result. fetchDspFlock builds its map from debug
 * params, source, app_id, two marks and device info, while fetchFlockResult sends only the base
 * params. Both return null for an empty URL. Otherwise they return a non-null object, which stays
 * freshly constructed and unfilled when the response is null or unsuccessful. On success the
 * object is converted, filled and stamped with the current time, in that order.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockDSPResult;
import com.sylato.ad.AdCheatingHelper;

import java.util.HashMap;

import app.channel2.BaseService;
import app.device.DeviceInfo;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * 专门用来请求API时的API Client
 */

class FlockApiClient extends BaseService {

    FlockApiClient(Context context) {
        super(context);
    }

    public FlockDSPResult fetchDspFlock(String url, String adid) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        FlockDSPResult flockDSPResult = new FlockDSPResult();
        HashMap<String, String> params = CommonParams.getDebugParams(this.context);
        params.put("source", "flock");
        params.put("app_id", adid);
        //透传参数
        try {
            // If getBootMark throws, neither mark is sent. If only getUpdateMark throws, the boot
            // mark stays in the map. Either way the request still goes out.
            params.put("_boot_mark", AdCheatingHelper.getBootMark());
            params.put("_update_mark", AdCheatingHelper.getUpdateMark());
        } catch (Exception e) {
        }
        // Added last, so any device-info key that matches an earlier key overwrites it.
        params.putAll(DeviceInfo.getDeviceInfo());
        WebServiceResult resultTmp = requestHelper.requestWithParams(url, params);
        if (resultTmp != null && resultTmp.isSuccess()) {
            // The object returned by convertFromWebResult replaces the local, so filling and the
            // timestamp apply to that returned instance.
            flockDSPResult = AppBasicProResult.convertFromWebResult(flockDSPResult, resultTmp);
            flockDSPResult.fillWithWebServiceResult(resultTmp);
            flockDSPResult.setObjectLastTime(System.currentTimeMillis());
        }
        return flockDSPResult;
    }

    public AppFlockResult fetchFlockResult(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        AppFlockResult flockResult = new AppFlockResult();
        HashMap<String, String> params = CommonParams.getBaseParams(this.context);
        WebServiceResult resultTmp = requestHelper.requestWithParams(url, params);
        if (resultTmp != null && resultTmp.isSuccess()) {
            flockResult = AppBasicProResult.convertFromWebResult(flockResult, resultTmp);
            flockResult.fillWithWebServiceResult(resultTmp);
            flockResult.setObjectLastTime(System.currentTimeMillis());
        }
        return flockResult;
    }
}
