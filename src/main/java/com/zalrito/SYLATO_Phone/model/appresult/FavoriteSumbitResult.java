/*
 * Parses the reply to a favorite submission by hand from JSON, taking an action string and an info
 * model. The addTags and delTags lists are set and read only through their accessors, and parsing
 * does not touch them.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.FavoriteSumbitInfoModel;

import java.util.List;

import org.json.JSONObject;

public class FavoriteSumbitResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
	
	private String action;
	private FavoriteSumbitInfoModel favoriteSumbitInfoModel;
	private List<String> addTags;
	private List<String> delTags;
	public FavoriteSumbitResult() {
		super();
		// Created here because fillWithJSONObject fills this model in place instead of replacing
		// it.
		favoriteSumbitInfoModel = new FavoriteSumbitInfoModel();
	}
	@Override
	public void fillWithJSONObject(JSONObject json) {
		super.fillWithJSONObject(json);
		if(null != json){
			// The null fallback leaves action null, not an empty string, when the key is missing.
			action = json.optString("action", null);
			JSONObject favoriteSubmitJson = json.optJSONObject("info");
			favoriteSumbitInfoModel.fillWithJSONObject(favoriteSubmitJson);
		}
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public FavoriteSumbitInfoModel getFavoriteSumbitInfoModel() {
		return favoriteSumbitInfoModel;
	}
	public void setFavoriteSumbitInfoModel(
			FavoriteSumbitInfoModel favoriteSumbitInfoModel) {
		this.favoriteSumbitInfoModel = favoriteSumbitInfoModel;
	}
	public List<String> getAddTags() {
		return addTags;
	}
	public List<String> getDelTags() {
		return delTags;
	}
	public void setAddTags(List<String> addTags) {
		this.addTags = addTags;
	}
	public void setDelTags(List<String> delTags) {
		this.delTags = delTags;
	}
}
