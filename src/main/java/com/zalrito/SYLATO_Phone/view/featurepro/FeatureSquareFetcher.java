/*
 * Loads feature-square list and promotion data from a URL and sends the common base parameters
 * with each request. Both methods follow one pattern. A non-null, successful web result is
 * converted into the typed result. Otherwise a new, empty result of that type is returned, so a
 * failed request never yields null.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;

import app.channel2.BaseService;
import app.http.WebServiceResult;
import app.util.CommonParams;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.FeatureSquareListResult;
import com.zalrito.SYLATO_Phone.model.appresult.FeatureSquarePromotionResult;

public class FeatureSquareFetcher extends BaseService {

    public FeatureSquareListResult fetchSquareList(final String url) {
        // The result is taken directly from requestWithParams, so this call does not return until
        // that request returns.
        final WebServiceResult result = requestHelper.requestWithParams(url, CommonParams.getBaseParams(context));
        final FeatureSquareListResult listResult = new FeatureSquareListResult();
        if (result != null && result.isSuccess()) {
            return AppBasicProResult.convertFromWebResult(listResult, result);
        }
        return listResult;
    }

    /**
     * Works the same way as fetchSquareList, but converts into a FeatureSquarePromotionResult.
     */
    public FeatureSquarePromotionResult fetchPromotion(final String url) {
        final WebServiceResult result = requestHelper.requestWithParams(url, CommonParams.getBaseParams(context));
        final FeatureSquarePromotionResult promotionResult = new FeatureSquarePromotionResult();
        if (result != null && result.isSuccess()) {
            return AppBasicProResult.convertFromWebResult(promotionResult, result);
        }
        return promotionResult;
    }

    public FeatureSquareFetcher(Context context) {
        super(context);
    }
}
