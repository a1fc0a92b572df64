/*
 * Sends an SSO action to the web service with the base parameters merged with the caller's, and
 * turns the reply into an AppSSOResult; SSOAsyncRequest runs it on a pool thread.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppSSOResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.http.WebServiceResult;
import app.channel2.BaseService;
import app.util.CommonParams;

public class AppSSOLoader extends BaseService {

	public AppSSOResult fetchSSOResult(String action,HashMap<String, String> params){
		AppSSOResult result = new AppSSOResult();
		HashMap<String, String> args = CommonParams.getBaseParams(context);
		
		// Caller entries are put after the base ones, so a caller key equal to a base key
		// overrides it; null or empty params send only the base set.
		if(params != null && params.size()>0){
			for (Map.Entry<String, String> entry : params.entrySet()) {
				args.put(entry.getKey(), entry.getValue());
			}
		}
		WebServiceResult webServiceResult = requestHelper.requestWithParams(action, args);
		result.fillWithWebServiceResult(webServiceResult);
		
		// On failure the result holds only what fillWithWebServiceResult copied; the data JSON is
		// read only on success.
		if(!webServiceResult.isSuccess()) return result;

		JSONObject dataJson = webServiceResult.getDataJson();
		result.fillWithJSONObject(dataJson);
		return result;
	}

	public AppSSOLoader(Context context) {
		super(context);
		
	}

}
