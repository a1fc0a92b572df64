/*
 * Reads one channel from a server reply. fillWithJSONObject walks data, then block_info, and
 * builds a ChannelModel from block_info only if both objects exist. Any missing level returns
 * early and leaves mChannelModel as it was, null on a fresh object, so callers must null-check
 * getChannelModel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import org.json.JSONObject;

import app.http.WebServiceResult;

public class AppGetBlockInfolResult extends AppGetBasicResult {
	private static final long serialVersionUID = -8362970803619226089L;
	private ChannelModel mChannelModel = null;
	
	public AppGetBlockInfolResult() {
		super();
	}
	
	@Override
	public void fillWithJSONObject(JSONObject object) {
		super.fillWithJSONObject(object);
		
		// The base fillWithJSONObject is empty, so calling it before this null check is harmless
		// even for a null object.
		if(object == null){
			return;
		}
		
		JSONObject clsJSONObject = object.optJSONObject("data");
		if(clsJSONObject == null){
			return;
		}
		
		JSONObject blockInfoJSONObject = clsJSONObject.optJSONObject("block_info");
		if(blockInfoJSONObject == null){
			return;
		}
		
		mChannelModel = new ChannelModel();
		mChannelModel.fillWithJSONObject(blockInfoJSONObject);
	}
	
	@Override
	public void fillWithWebServiceResult(WebServiceResult result) {
		// Only delegates; status and message handling stay in the base class.
		super.fillWithWebServiceResult(result);
	}

	public ChannelModel getChannelModel() {
		return mChannelModel;
	}

	public void setChannelModel(ChannelModel mChannelModel) {
		this.mChannelModel = mChannelModel;
	}
}
