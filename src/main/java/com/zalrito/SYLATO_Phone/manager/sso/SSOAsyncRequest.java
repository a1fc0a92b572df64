/*
 * Runs AppSSOLoader.fetchSSOResult for one action off the calling thread and reports back through
 * the caller's Handler: what 1 with the result stored under "result" in the message data, or what
 * -1 with no data when an exception is thrown.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.appresult.AppSSOResult;

import java.util.HashMap;

import app.executor.ThreadPoolManager;

public class SSOAsyncRequest {
	private Context context;
	private Handler handler;
	private String action;
	private HashMap<String, String> params;
	
	public SSOAsyncRequest(Context context,Handler handler,String action,HashMap<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.action = action;
		this.params = params;
	}
	
	public void execute(){
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					AppSSOResult result = new AppSSOLoader(context).fetchSSOResult(action,params);
					Message m = Message.obtain();
					m.what = 1;
					Bundle b = new Bundle();
					// putSerializable takes a Serializable, so AppSSOResult must be one; the
					// receiving handler reads it back by the key "result".
					b.putSerializable("result", result);
					m.setData(b);
					handler.sendMessage(m);
				} catch (Exception e) {
					Message m = Message.obtain();
					m.what = -1;
					handler.sendMessage(m);
				}
			}
		});
	}
}
