/*
 * Parses "blocksData" into ChannelModel entries and "pageInfos" into ChannelDefaultPageInfoModel
 * entries, after the base fields. Both lists exist from construction and are only ever appended
 * to, so the getters never return null unless a setter is given null.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelDefaultPageInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGetDefaultBlcokResult extends AppGetBasicResult{
	private static final long serialVersionUID = 1L;
	private List<ChannelDefaultPageInfoModel> pageInfos = new ArrayList<ChannelDefaultPageInfoModel>();
	private List<ChannelModel> blocksData = new ArrayList<ChannelModel>();
	
	/** 
	 * json转数据对象
	 * @param jsonObject JSONObject
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObject){
		// Returns before the base parse, so a null response changes nothing at all.
		if(jsonObject == null) return;
		super.fillWithJSONObject(jsonObject);
		// A JSONException, such as a present key that is not an array or an element that is not an
		// object, stops parsing at that point. Entries already added are kept, and if blocksData
		// fails, pageInfos is never read.
		try {
			
			// The has() checks mean an absent key simply leaves its list empty.
			if(jsonObject.has("blocksData")){
				JSONArray blocksDataJsonArray = jsonObject.getJSONArray("blocksData");
				for(int i = 0; i < blocksDataJsonArray.length(); i++){
					JSONObject blocksModelJsonObject = blocksDataJsonArray.getJSONObject(i);
					ChannelModel channelModel = new ChannelModel();
					channelModel.fillWithJSONObject(blocksModelJsonObject);
					// Entries are appended, so filling the same instance twice duplicates every
					// block.
					blocksData.add(channelModel);
				}
			}
			
			
			if(jsonObject.has("pageInfos")){
				JSONArray pageInfosJsonArray = jsonObject.getJSONArray("pageInfos");
				for(int i = 0; i < pageInfosJsonArray.length(); i++){
					JSONObject pageInfosModelJsonObject = pageInfosJsonArray.getJSONObject(i);
					ChannelDefaultPageInfoModel channelDefaultPageInfoModel = new ChannelDefaultPageInfoModel();
					channelDefaultPageInfoModel.fillWithJSONObject(pageInfosModelJsonObject);
					pageInfos.add(channelDefaultPageInfoModel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<ChannelModel> getBlocksData() {
		return blocksData;
	}

	public List<ChannelDefaultPageInfoModel> getPageInfos() {
		return pageInfos;
	}

	public void setBlocksData(List<ChannelModel> blocksData) {
		this.blocksData = blocksData;
	}

	public void setPageInfos(List<ChannelDefaultPageInfoModel> pageInfos) {
		this.pageInfos = pageInfos;
	}


}
