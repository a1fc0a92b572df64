/*
 * Describes one extra argument attached to a tab: a jump target pk, a jump type, a search keyword,
 * the title shown after the jump and the jump URL. TabInfoModel builds a list of these from the
 * items of its arg object and parcels them through this CREATOR. isSearchUser and isSearchWeibo
 * read the type string, and the parcel methods keep one field order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class TabInfoArgModel extends BasicProObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * "pk": => 跳转类型的主标识
	 */
	private String pk;
	/**
	 * "type": => 跳转类型(weibo/user)
	 */
	private String type;
	/**
	 * "key": => 搜索关键字...
	 */
	private String key;
	/**
	 * "title": => 跳转后标题
	 */
	private String title;
	/**
	 * "api_url": => 跳转地址
	 */
	private String api_url;
	public String getPk() {
		return pk;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getApi_url() {
		return api_url;
	}
	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}
	
	/**
	 * @return true =>搜索用户pk
	 */
	public boolean isSearchUser(){
		return ((type != null) && type .equals("user") );
	}
	/**
	 * @return true => 搜索微博pk
	 */
	public boolean isSearchWeibo(){
		return ((type != null) && type .equals("weibo") );
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<TabInfoArgModel>(){}.getType();
	}
	public TabInfoArgModel(){
		
	}
	/**
	 * A null object returns early, which leaves every field null on a new instance. This is what
	 * happens when an items entry in TabInfoModel is not a JSON object.
	 */
	public void fillWithJSONObject(JSONObject JSON) {
		if(JSON == null)return;
		this.pk = JSON.optString("pk", StoragePaths.UNSET_DIR);
		this.type = JSON.optString("type", StoragePaths.UNSET_DIR);
		this.key = JSON.optString("key", StoragePaths.UNSET_DIR);
		this.title = JSON.optString("title", StoragePaths.UNSET_DIR);
		this.api_url = JSON.optString("api_url", StoragePaths.UNSET_DIR);
	}
	// Parcelable
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes pk, type, key, title, api_url in that order; the Parcel constructor and
		// TabInfoModel's createTypedArrayList both depend on it.
		super.writeToParcel(dest, flags);
		dest.writeString(this.pk);
		dest.writeString(this.type);
		dest.writeString(this.key);
		dest.writeString(this.title);
		dest.writeString(this.api_url);
	}
	public static final Parcelable.Creator<TabInfoArgModel> CREATOR = new Creator<TabInfoArgModel>() {
		
		public TabInfoArgModel[] newArray(int size) {
			return new TabInfoArgModel[size];
		}
		
		public TabInfoArgModel createFromParcel(Parcel source) {
			return new TabInfoArgModel(source);
		}
	};
	protected TabInfoArgModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.type = in.readString();
		this.key = in.readString();
		this.title = in.readString();
		this.api_url = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
}
