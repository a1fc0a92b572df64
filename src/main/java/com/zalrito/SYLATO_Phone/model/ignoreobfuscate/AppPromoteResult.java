/*
 * Parses a promotion response into an ad key, an optional ChannelUrlModel, a list of
 * RecommendItemModel promotions and a list of article filter strings, on top of BaseMessageResult.
 * fillWithJSONObject builds promotions anew on each call but appends filters to the list made by
 * the constructor, and creates info only when the "info" key is present. fromJson and toJson map
 * the whole object through Gson. The parcel methods only delegate to the parent, so only inherited
 * state travels through a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.BaseMessageResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPromoteResult extends BaseMessageResult{
	private String ad_key;
	private ChannelUrlModel info;
	private List<RecommendItemModel> promotions;
	private List<String> article_filter;
	
	public AppPromoteResult() {
		article_filter = new ArrayList<String>();
	}
	
	@Override
	public boolean fillWithJSONObject(JSONObject object) {
		// The parent's return value is passed through unchanged, whether or not parsing happens
		// here.
		boolean resultValue = super.fillWithJSONObject(object);
		if(object == null){
			return resultValue;
		}
		this.ad_key = object.optString("ad_key");
		JSONArray list = object.optJSONArray("list");
		// Replaced on every call, so promotions hold only the latest "list"; with no "list" the
		// result is an empty list, not null.
		promotions = new ArrayList<RecommendItemModel>();
		for(int i = 0,n = list != null? list.length(): 0;i<n;i++){
			JSONObject itemObject = list.optJSONObject(i);
			RecommendItemModel recommendItemModel = new RecommendItemModel();
			recommendItemModel.fillWithJSONObject(itemObject);
			promotions.add(recommendItemModel);
		}
		// Without an "info" key the previous info is kept, which is null by default.
		if(object.has("info")){
			info = new ChannelUrlModel();
			info.fillWithJSONObject(object.optJSONObject("info"));
		}
		if(object.has("article_filter")){
			JSONArray clickFilterArray = object.optJSONArray("article_filter");
			// A key holding something other than an array yields null here and adds nothing.
			if(clickFilterArray != null){
				for (int i = 0; i < clickFilterArray.length(); i++) {
					article_filter.add(clickFilterArray.optString(i));
				}
			}
		}
		return resultValue;
	}
	
	/**
	 * Returns a new instance rather than filling this one; malformed text throws
	 * JsonSyntaxException to the caller.
	 */
	public AppPromoteResult fromJson(String jsonString) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.fromJson(jsonString, new TypeToken<AppPromoteResult>(){}.getType());
	}
	
	public String toJson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		return gson.toJson(this, new TypeToken<AppPromoteResult>(){}.getType());
	}
	public final String getAd_key() {
		return ad_key;
	}

	public final List<RecommendItemModel> getPromotions() {
		return promotions;
	}

	public final void setAd_key(String ad_key) {
		this.ad_key = ad_key;
	}

	public final void setPromotions(List<RecommendItemModel> promotions) {
		this.promotions = promotions;
	}
	public final ChannelUrlModel getInfo() {
		return info;
	}

	public final void setInfo(ChannelUrlModel info) {
		this.info = info;
	}
	
	public List<String> getAd_article_filter() {
		return article_filter;
	}

	public void setAd_article_filter(List<String> ad_article_filter) {
		this.article_filter = ad_article_filter;
	}
	
	@Override
	public void readFromParcel(Parcel src) {
		super.readFromParcel(src);
	}
	
	@Override
	public void writeToParcel(Parcel dest,int flags){
		super.writeToParcel(dest, flags);
	}
	
	 /**
	  * Only the parent reads from src, and the default constructor does not run, so ad_key, info,
	  * promotions and article_filter stay null.
	  */
	 public AppPromoteResult(Parcel src) {
		 super(src);
	}
	 
	 
}
