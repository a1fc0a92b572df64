/*
 * Sends a like or unlike request for one feed on a background thread and, on success, announces it
 * with a local broadcast carrying the feed under key_sns_like_model, then calls the optional
 * LikeCallback. Context and callback are held weakly so the task does not keep them alive; if the
 * context is gone by completion nothing is sent, and a collected callback is simply not called.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

public class SnsLikeTask extends AsyncTask<String, Void, WebServiceResult> {
	protected WeakReference<Context> contextRef;
	protected FeedModel feed;
	protected WeakReference<LikeCallback> callbackRef;

	public SnsLikeTask(Context context,FeedModel feed,Object callback) {
		this.contextRef = new WeakReference<>(context);
		this.feed = feed;

		// A callback that does not implement LikeCallback is ignored, leaving callbackRef null.
		if(callback!=null && callback instanceof LikeCallback){
			this.callbackRef = new WeakReference<LikeCallback>((LikeCallback) callback);
		}
	}

	@Override
	protected WebServiceResult doInBackground(String... params) {
		String baseUrl;
		String url =params[0];
		// The first argument is either a token picking the add or delete like URL from SnsApi's
		// common config, or any other string, which is used directly as the URL.
		if ("sns_add_like_post_type".equals(url)) {
			 baseUrl = SnsApi.getInstance().getCommonApi().getInfo().getSns_add_like();
		} else if ("sns_delete_like_post_type".equals(url)) {
			 baseUrl = SnsApi.getInstance().getCommonApi().getInfo().getSns_del_like();
		}else {
			baseUrl = url;
		}
		Context private_context = contextRef.get();
		HashMap<String, String> internal_params = CommonParams.getBaseParams(private_context);
		internal_params.put("feed_id", feed.getFeed_id());
		internal_params.put("feed_uid", feed.getUserModel().getUid());
		return WebServiceClient.getInstance().requestWithParams(baseUrl, internal_params);
	}

	@Override
	protected void onPostExecute(WebServiceResult webResult) {
		// Only a successful response with a live context leads to the broadcast and callback;
		// failures are silent.
		if (webResult != null && webResult.isSuccess() && (contextRef.get()!=null)) {
			Intent local_intent = new Intent();
			local_intent.setAction("com.zalrito.SYLATO_Phone.Views.sns.SnsLikePost");
			Bundle local_bundle = new Bundle();
			local_bundle.putParcelable("key_sns_like_model", feed);
			local_intent.putExtras(local_bundle);
			LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(local_intent);

			if(callbackRef!=null && callbackRef.get()!=null){
				callbackRef.get().onComplete();
			}
		}
	}


	interface LikeCallback {
		void onComplete();
	}
}
