/*
 * Loads the default search keywords. It prefers the cached file and fetches from the server when
 * the cache is abnormal or older than ten minutes, then posts the result as a SearchKeywordEvent
 * on the default EventBus. Network results are stamped with the current time and written back to
 * the cache for later runs.
 */
package search;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetSearchKeywordResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import permission.PermissionHelper;

import java.util.HashMap;

import app.util.FileStorage;

import de.greenrobot.event.EventBus;

import app.device.StoragePaths;

import app.http.WebServiceClient;
import app.http.WebServiceResult;

import app.util.CommonParams;

public class SearchKeywordLoader implements Runnable{
	private Context context;
	public SearchKeywordLoader(Context context) {
		// Keeps the application context instead of the caller's, or null when given null.
		this.context=context==null?null:context.getApplicationContext();
	}
	private AppGetSearchKeywordResult loadFromCache() {
		FileStorage fileStorage=FileStorage.getInstance();
		String path=fileStorage.getFilesDirPath(StoragePaths.SEARCH_KEYWORD_DIR,context);
		String content=fileStorage.readTextFromDir(path, "search_keyword.txt");
		// An empty or missing file yields a new, unfilled result, which run then checks with
		// isNormal and isExpired.
		AppGetSearchKeywordResult appGetSearchKeywordResult=new AppGetSearchKeywordResult();
		if (!TextUtils.isEmpty(content)) {
			appGetSearchKeywordResult = AppBasicProResult.convertFromJsonString(appGetSearchKeywordResult, content);
		}
		return appGetSearchKeywordResult;
	}

	@Override
	public void run() {
		AppGetSearchKeywordResult appGetSearchKeywordResult=loadFromCache();
		if(!AppBasicProResult.isNormal(appGetSearchKeywordResult)
				|| isExpired(appGetSearchKeywordResult)){
			appGetSearchKeywordResult=loadFromNetwork();
		}
		// The posted result is null when loadFromNetwork finds no URL or no context.
		EventBus.getDefault().post(new SearchKeywordEvent(appGetSearchKeywordResult));
	}

	private boolean isExpired(AppBasicProResult appGetSearchKeywordResult) {
		boolean expired=false;
		long time=System.currentTimeMillis();
		long duration=time-appGetSearchKeywordResult.getObjectLastTime();
		// Ten minutes is 600000 ms. A result stamped 11 minutes ago gives 660000 and counts as
		// expired.
		if (duration>1000*60*10) {
			expired=true;
		}
		return expired;
	}

	private void saveToCache(AppGetSearchKeywordResult appGetSearchKeywordResult){
		if (null==context) {
			return;
		}
		// Without write permission the result is still returned and posted, but it is not cached.
		if (!PermissionHelper.canWriteStorage(context)) {
            return;
        }
		FileStorage.getInstance().saveFileWith(StoragePaths.SEARCH_KEYWORD_DIR, "search_keyword.txt", appGetSearchKeywordResult.toJson(), false, context);
	}

	private AppGetSearchKeywordResult loadFromNetwork() {
		String url=SnsApi.getInstance().getCommonApi().getInfo().getSearch_keywords_url();
		if (TextUtils.isEmpty(url)||context==null) {
			return null;
		}
		AppGetSearchKeywordResult appGetSearchKeywordResult = new AppGetSearchKeywordResult();
		WebServiceClient client = WebServiceClient.getInstance();
		HashMap<String,String> params = CommonParams.buildBaseParams(context, true);
		params.put("act", "default_keywords");
		WebServiceResult result = client.requestWithParams(url, params);
		// On a null or failed response, the new empty result is returned without a timestamp and
		// is not saved.
		if (null!=result&&result.isSuccess()) {
			appGetSearchKeywordResult = AppBasicProResult.convertFromWebResult(appGetSearchKeywordResult,result	);
			appGetSearchKeywordResult.setObjectLastTime(System.currentTimeMillis());
			saveToCache(appGetSearchKeywordResult);
		}
		return appGetSearchKeywordResult;
	}

}
