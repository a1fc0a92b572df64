/*
 * Fetches search hot words from the search keywords URL in the common API info, sending base
 * parameters; when offline or when the request fails it returns an empty AppGetHotWordsResult
 * instead of null.
 */
package app.channel2;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetHotWordsResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.NetworkUtils;

public class HotWordsDataSource extends BaseService{
	
	public HotWordsDataSource(Context context) {
		super(context);
	}
	/**
	 * 获取关键词
	 */
	public AppGetHotWordsResult getHotWords(){
		// This empty result is also the object that convertFromWebResult fills on success.
		AppGetHotWordsResult result = new AppGetHotWordsResult();
		if (NetworkUtils.isNetworkConnected(context)){
			String hotwordsURL = SnsApi.getInstance().getCommonApi().getInfo().getSearch_keywords_url();
			WebServiceResult webService = requestHelper.requestWithParams(hotwordsURL, CommonParams.getBaseParams(this.context));
			if (webService!=null && webService.isSuccess()){
				return AppBasicProResult.convertFromWebResult(result, webService);
			}
		}
		return result;
	}
}
