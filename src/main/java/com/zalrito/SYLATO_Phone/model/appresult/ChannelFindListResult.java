/*
 * Parses a channel discovery list from JSON by hand, after the parent has handled the message
 * info. It builds channel models from the list array, fills an info URL model from info, adds
 * share models from share, and takes the title from block_info. The constructor creates the info
 * model and both lists, which fillWithJSONObject then fills or extends.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelFindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现频道list
 */
public class ChannelFindListResult extends BaseMessageResult {
	//频道列表
	protected List<ChannelFindModel> channelFindModels ;
	protected ChannelUrlModel infoUrlModel;
	
	protected String title ;

	//频道分享的list
	protected List<ChannelShareModel> channelShares ;
	
	public ChannelFindListResult() {
		infoUrlModel = new ChannelUrlModel();
		channelShares = new ArrayList<ChannelShareModel>();
		channelFindModels = new ArrayList<ChannelFindModel>();
	}
	@Override
	public boolean fillWithJSONObject(JSONObject json) {
		super.fillWithJSONObject(json);
		if(null != json){
			// A present list array replaces channelFindModels with a new list. optJSONObject
			// returns null for entries that are not objects, and those entries are skipped. For
			// example, an array of two objects and one number yields two models.
			JSONArray jarray = json.optJSONArray("list");
			if(null != jarray ){
				channelFindModels = new ArrayList<ChannelFindModel>();
				for(int i = 0 ; i < jarray.length() ; i++){
					JSONObject jobj = jarray.optJSONObject(i);
					if(null != jobj){
						ChannelFindModel cfm = new ChannelFindModel();
						cfm.fillWithJSONObject(jobj);
						channelFindModels.add(cfm);
					}
					
				}
			}
			JSONObject infoJson = json.optJSONObject("info");
			// infoJson is null when the info key is absent or is not an object, and it is handed
			// to the model as it is.
			infoUrlModel.fillWithJSONObject(infoJson);
			JSONArray shareJsonArray = json.optJSONArray("share");
			if(null != shareJsonArray){
				// Share entries are added to the existing channelShares list, not a fresh one, so
				// each parse appends to whatever earlier parses left.
				for(int index = 0 ; index < shareJsonArray.length() ; index++){
					JSONObject shareJson = shareJsonArray.optJSONObject(index);
					ChannelShareModel channelShareModel = new ChannelShareModel();
					channelShareModel.fillWithJSONObject(shareJson);
					channelShares.add(channelShareModel);
				}
			}else{
				try{
					throw new IllegalArgumentException("抱歉!极有可能,从服务端得到的此批文章的share为null");
				}catch(Exception e){
					e.getMessage();
				}
			}
			
			JSONObject blockJson = json.optJSONObject("block_info");
			if(null != blockJson){
				// The null fallback leaves title null when block_info has no title key.
				title = blockJson.optString("title", null);
			}
		}
		
		return false;
	}
	public List<ChannelFindModel> getChannelFindModels() {
		return channelFindModels;
	}
	public void setChannelFindModels(List<ChannelFindModel> channelFindModels) {
		this.channelFindModels = channelFindModels;
	}
	public List<ChannelShareModel> getChannelShares() {
		return channelShares;
	}
	public void setChannelShares(List<ChannelShareModel> channelShares) {
		this.channelShares = channelShares;
	}
	public ChannelUrlModel getInfoUrlModel() {
		return infoUrlModel;
	}
	public void setInfoUrlModel(ChannelUrlModel infoUrlModel) {
		this.infoUrlModel = infoUrlModel;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
