/*
 * Describes how to open a target: a web page URL, an Android package name and a download URL. The
 * three strings are filled either from an org.json object through fillWithJSONObject or from a
 * Parcel. When parcelled, they are written after the parent's state and read back in the same
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打开视图
 *
 */
public class AppOpenModel extends BasicProObject{
	private static final long serialVersionUID = 1L;
	private String web_url; //android打开页面
	private String pack_name; //android包名
	private String down_url;  //不同市场下载离

	public AppOpenModel() {
	}
	
	/**
	 * A null object leaves all three fields as they were; otherwise each missing key sets its
	 * field to null rather than to an empty string.
	 */
	public void fillWithJSONObject(JSONObject jsonObule) {
		if(jsonObule != null){
			web_url = jsonObule.optString("web_url", null);
			pack_name = jsonObule.optString("pack_name", null);
			down_url = jsonObule.optString("down_url", null);
		}
	}
	
	public String getDown_url() {
		return down_url;
	}
	public String getPack_name() {
		return pack_name;
	}
	public String getWeb_url() {
		return web_url;
	}
	public void setDown_url(String downUrl) {
		down_url = downUrl;
	}
	public void setPack_name(String packName) {
		pack_name = packName;
	}
	public void setWeb_url(String webUrl) {
		web_url = webUrl;
	}

	public Map<String,Object> toMap(){
		return null;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<AppOpenModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest,int flags){
		// The parent's state is written before the three strings, matching the super(in) call that
		// starts the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(web_url);
		dest.writeString(pack_name);
		dest.writeString(down_url);
	}
	
	public static Parcelable.Creator<AppOpenModel> CREATOR = new Creator<AppOpenModel>() {
		
		@Override
		public AppOpenModel[] newArray(int size) {
			return new AppOpenModel[size];
		}
		
		@Override
		public AppOpenModel createFromParcel(Parcel source) {
			return new AppOpenModel(source);
		}
	};
	
	/**
	 * Reads web_url, pack_name and down_url in the order writeToParcel wrote them, after the
	 * parent's state.
	 */
	public AppOpenModel(Parcel in) {
		super(in);
		web_url = in.readString();
		pack_name = in.readString();
		down_url = in.readString();
	}
}
