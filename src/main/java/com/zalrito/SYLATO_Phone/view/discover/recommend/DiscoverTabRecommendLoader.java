/*
 * Fetches one page of the discover recommendation list from a given URL and parses it, returning
 * only after the request completes. The request carries the common base parameters plus the
 * AppService ids under "app_ids". A missing URL, a failed request or a result whose status is not
 * normal all give null.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.channel2.BaseService;
import app.http.WebServiceResult;
import app.util.CommonParams;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.DiscoveryTabRecommendListResult;

import java.util.HashMap;

/**
 * 请求发现Tab推荐列表数据
 */
public class DiscoverTabRecommendLoader extends BaseService {
    DiscoverTabRecommendLoader(@NonNull Context context) {
        super(context);
    }

    public DiscoveryTabRecommendListResult loadRecommendList(String apiUrl) {
        WebServiceResult result;
        // An empty or null URL returns null without any request.
        if (TextUtils.isEmpty(apiUrl)) {
            return null;
        }
        HashMap<String, String> params = CommonParams.getBaseParams(this.context);
        String addedAppIds = AppService.getInstance().getAddedAppIds();
        params.put("app_ids", addedAppIds);
        result = requestHelper.requestWithParams(apiUrl, params);
        if (result != null && result.isSuccess()) {
            DiscoveryTabRecommendListResult listResult = AppBasicProResult.convertFromWebResult(new DiscoveryTabRecommendListResult(), result);
            // The load time is stamped before the status check.
            listResult.setObjectLastTime(System.currentTimeMillis());
            if (!AppBasicProResult.isNormal(listResult)) {
                return null;
            }
            return listResult;
        }
        return null;
    }
}
