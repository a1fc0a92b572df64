/*
 * Fetches the three skin-center payloads: the banner, the center list and a single skin's detail.
 * Each method follows the same steps: create an empty result object and return it untouched for an
 * empty URL. Otherwise it rewrites the URL with PushSimulator.toHttpsUrl, attaches the common
 * parameters from CommonParams.buildBaseParams and calls the inherited requestHelper. On a null or
 * unsuccessful reply the empty object is returned again, so every early exit yields an object
 * rather than null. Only a successful reply is converted into the result by
 * AppBasicProResult.convertFromWebResult.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterBannerResult;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterResult;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;

import java.util.HashMap;

import app.http.WebServiceResult;
import app.channel2.BaseService;
import app.util.CommonParams;
import app.util.PushSimulator;

/**
 * 皮肤中心数据请求
 *
 */
class SkinRequester extends BaseService {
    SkinCenterBannerResult requestBanner(String url) {
        SkinCenterBannerResult bannerResult = new SkinCenterBannerResult();
        if (TextUtils.isEmpty(url)) {
            return bannerResult;
        }
        url = PushSimulator.toHttpsUrl(url);
        HashMap<String, String> params = CommonParams.buildBaseParams(context, true);
        WebServiceResult webServiceResult = requestHelper.requestWithParams(url, params);
        if (webServiceResult == null || !webServiceResult.isSuccess()) {
            return bannerResult;
        }
        return AppBasicProResult.convertFromWebResult(bannerResult, webServiceResult);
    }

    SkinDetailResult requestDetail(String url) {
        SkinDetailResult skinDetailResult = new SkinDetailResult();
        if (TextUtils.isEmpty(url)) {
            return skinDetailResult;
        }
        url = PushSimulator.toHttpsUrl(url);
        HashMap<String, String> params = CommonParams.buildBaseParams(context, true);
        WebServiceResult webServiceResult = requestHelper.requestWithParams(url, params);
        if (webServiceResult == null || !webServiceResult.isSuccess()) {
            return skinDetailResult;
        }
        return AppBasicProResult.convertFromWebResult(skinDetailResult, webServiceResult);
    }

    /**
     * The context is passed to BaseService, whose context and requestHelper fields all three
     * request methods use.
     */
    SkinRequester(Context context) {
        super(context);
    }

    SkinCenterResult requestCenter(String url) {
        SkinCenterResult result = new SkinCenterResult();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        url = PushSimulator.toHttpsUrl(url);
        HashMap<String, String> params = CommonParams.buildBaseParams(context,true);
        WebServiceResult webServiceResult = requestHelper.requestWithParams(url, params);
        if (webServiceResult == null||!webServiceResult.isSuccess()) {
            return result;
        }
        return AppBasicProResult.convertFromWebResult(result,webServiceResult);
    }
}
