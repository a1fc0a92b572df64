/*
 * Holds three strings: an API URL, a user-info flag and a layout style. They are filled by hand
 * from an org.json object or by Gson through the SerializedName keys, which are the same keys the
 * hand-written reader uses. The object is carried between components as a Parcelable, with base
 * data first and then the three strings in a fixed sequence.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ADWebModel extends BasicProObject{
	private static final long serialVersionUID = -8479133779499214750L;
	@SerializedName("api_url")
	private String apiUrl = null;
	@SerializedName("need_user_info")
	private String needUserInfo = null;

	@SerializedName("layout_style")
	private String layoutStyle;

	public void fillWithJSONObject(JSONObject jsonObject) {
		if(jsonObject==null){
			return;
		}
		// optString without a fallback stores an empty string for a missing key, so after this
		// call these fields hold "" rather than null; a null argument returns early and leaves
		// them as they were.
		this.apiUrl = jsonObject.optString("api_url");
		this.needUserInfo = jsonObject.optString("need_user_info");
		this.layoutStyle = jsonObject.optString("layout_style");
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ADWebModel>(){}.getType();
	}

	public Map<String, Object> toMap() {
		return null;
	}

	public static Parcelable.Creator<ADWebModel> CREATOR = new Parcelable.Creator<ADWebModel>() {
		public ADWebModel createFromParcel(Parcel in) {
			return new ADWebModel(in);
		}

		public ADWebModel[] newArray(int size) {
			return new ADWebModel[size];
		}
	};

	/**
	 * The sequence apiUrl, needUserInfo, layoutStyle must match the reads in the Parcel
	 * constructor, after the base class's data in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.apiUrl);
		dest.writeString(this.needUserInfo);
		dest.writeString(this.layoutStyle);
	}

    public ADWebModel(Parcel in) {
    	super(in);
    	this.apiUrl = in.readString();
    	this.needUserInfo = in.readString();
    	this.layoutStyle = in.readString();
    }
    
    public ADWebModel() {}
    
	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getNeedUserInfo() {
		return needUserInfo;
	}

	public void setNeedUserInfo(String needUserInfo) {
		this.needUserInfo = needUserInfo;
	}

	/**
	 * The match is exact and case-sensitive: "Y" gives true, while "y", null or the empty string
	 * that a missing key leaves behind all give false.
	 */
	public boolean isNeedUserInfo() {
		return "Y".equals(needUserInfo);
	}

	public String getLayoutStyle() {
		return layoutStyle;
	}

	public void setLayoutStyle(String layoutStyle) {
		this.layoutStyle = layoutStyle;
	}
}
