/*
 * Background task that gets the category result through PicNewsTypesLoader, taking the request URL
 * as its first parameter. With useLocalCache it returns the stored copy and goes to the network
 * only when none exists; otherwise it always loads remotely. Listener callbacks run on the main
 * thread and each receives the useLocalCache flag, so setCallback must come before execute for the
 * start notification to arrive.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetPicNewTypesResult;

public class PicNewsTypesTask extends AsyncTask<String, Void, AppGetPicNewTypesResult> {
	
	Context context;
	boolean useLocalCache;
	PicNewsLoadListener callback;
	
	public PicNewsTypesTask(Context context,boolean useLocalCache){
		this.useLocalCache = useLocalCache;
		this.context = context;
	}

	@Override
	protected AppGetPicNewTypesResult doInBackground(String... params) {
		String url = params[0];
		PicNewsTypesLoader loader = new PicNewsTypesLoader();
		if(useLocalCache){
			AppGetPicNewTypesResult result = loader.loadLocalTypes(context);
			if(result==null){
				return loader.loadRemoteTypes(context, url);
			}else{
				return result;
			}
		}else{
			return loader.loadRemoteTypes(context, url);
		}
	}

	@Override
	protected void onPostExecute(AppGetPicNewTypesResult result) {
		super.onPostExecute(result);
		if(callback!=null){
			// The result is never null, because the remote loader always returns an object.
			callback.onCategoriesLoaded(useLocalCache,result);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(callback!=null){
			// Cancellation is reported through onLoadUpdated instead of onCategoriesLoaded.
			callback.onLoadUpdated(useLocalCache);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(callback!=null){
			callback.onCategoryChanged(useLocalCache);
		}
	}
	
	public void setCallback(PicNewsLoadListener callback){
		this.callback = callback;
	}

}
