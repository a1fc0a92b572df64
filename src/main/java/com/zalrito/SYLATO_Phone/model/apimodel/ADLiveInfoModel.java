/*
 * Holds a live item's API URL, user-info flag and live id, filled by Gson (live_id maps to liveId)
 * or by fillWithJSONObject, and passed as a Parcelable. isNeedUserInfo turns the string flag into
 * a boolean.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ADLiveInfoModel extends BasicProObject{
	private String api_url;
	private String need_user_info;
	@SerializedName("live_id")
	private String liveId;

	/**
	 * 固定序列号，一般不会改变，不用管
	 */
	private static final long serialVersionUID = -559257450693308258L;

	public ADLiveInfoModel() {
	}

	/**
	 * A null JSON object leaves all three fields as they were.
	 */
	public void fillWithJSONObject(JSONObject dataJson){
		if(dataJson!=null){
			// optString without a fallback gives an empty string for a missing api_url, while the
			// other two fields become null when their keys are absent.
			api_url = dataJson.optString("api_url");
			need_user_info = dataJson.optString("need_user_info",null);
			liveId = dataJson.optString("live_id",null);
		}
	}

	public String getApi_url() {
		return api_url;
	}

	public String getNeed_userinfo() {
		return need_user_info;
	}

	public boolean isNeedUserInfo(){
		// True only for "Y" in either case, for example "y"; null, empty or "N" give false.
		return need_user_info!=null&&need_user_info.equalsIgnoreCase("Y");
	}

	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}

	public void setNeed_userinfo(String need_user_info) {
		this.need_user_info = need_user_info;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public Map<String, Object> toMap() {
		return null;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ADLiveInfoModel>(){}.getType();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes need_user_info, api_url and liveId after the base fields; the parcel constructor
		// reads them back in this same order.
		super.writeToParcel(dest, flags);
		dest.writeString(need_user_info);
		dest.writeString(api_url);
		dest.writeString(liveId);
	}

	protected ADLiveInfoModel(Parcel in) {
		super(in);
		need_user_info = in.readString();
		api_url = in.readString();
		liveId = in.readString();
	}

	public static final Parcelable.Creator<ADLiveInfoModel> CREATOR = new Parcelable.Creator<ADLiveInfoModel>() {
		public ADLiveInfoModel createFromParcel(Parcel source) {
			return new ADLiveInfoModel(source);
		}

		public ADLiveInfoModel[] newArray(int size) {
			return new ADLiveInfoModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
