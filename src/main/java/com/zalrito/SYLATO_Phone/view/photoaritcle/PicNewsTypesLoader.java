/*
 * Loads the picture-news category result from one of two sources: a stored text named PicNewsTab
 * under the channel info directory, or a web-service request built with the common base
 * parameters. A successful remote response that has a data JSON object is written to local storage
 * before it is parsed, and later local loads read that copy back.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetPicNewTypesResult;

import java.io.File;
import java.util.HashMap;

import app.device.StoragePaths;
import app.util.CommonParams;
import app.util.FileStorage;

import app.http.WebServiceClient;
import app.http.WebServiceResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PicNewsTypesLoader {
	
	public AppGetPicNewTypesResult loadLocalTypes(@NonNull Context context){
		AppGetPicNewTypesResult result = new AppGetPicNewTypesResult();
		String subDir = StoragePaths.ALL_CHANNEL_INFO_DIR +File.separator;
		String savedJsonStr = FileStorage.getInstance().readText("PicNewsTab",subDir,context);
		if(savedJsonStr==null){
			// Null means nothing is stored, which PicNewsTypesTask takes as the cue to go remote;
			// malformed stored text instead yields an unfilled result, not null.
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("result local: ").append(savedJsonStr);
		try {
			JSONObject savedJSON = new JSONObject(savedJsonStr);
			result.fillWithJSONObject(savedJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	public AppGetPicNewTypesResult loadRemoteTypes(Context context , String url){
		AppGetPicNewTypesResult result = new AppGetPicNewTypesResult();
		HashMap<String,String> parmas = CommonParams.getBaseParams(context);
		WebServiceResult webResult = WebServiceClient.getInstance().requestWithParams(url, parmas);
		StringBuilder builder = new StringBuilder();
		builder.append("result: ").append(webResult.getData());
		// Copies the web-service status into the result first, so a failed request still returns a
		// result describing the failure.
		result.fillWithWebServiceResult(webResult);
		if(!webResult.isSuccess()){
			return result;
		}
		JSONObject resultsObject = webResult.getDataJson();
		if(resultsObject == null){
			// A success without a data object is reported as state 0, and nothing is cached.
			result.setState(0);
			return result;
		}
		FileStorage.getInstance().savePicNewsTab(webResult.getData(), context);
		result.fillWithJSONObject(resultsObject);
		return result;
	}

}
