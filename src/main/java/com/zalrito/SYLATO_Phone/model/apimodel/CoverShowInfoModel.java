/*
 * Holds three show-or-hide switches for the launch screen, for the logo, the download button and
 * the skip button, each kept as a string. A new instance starts with "N" in each, and
 * fillWithJSONObject replaces them from JSON. The Parcel writer and the protected constructor pass
 * the switches on after the parent's data, in a fixed order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 开屏展示元素控制model
 */
public class CoverShowInfoModel extends BasicProObject {
	private static final long serialVersionUID = -3404901997201857526L;
	/**
	 * "N" holds only until fillWithJSONObject runs with a non-null object or a Parcel is read;
	 * both paths assign all three switches.
	 */
	private String hide_logo = "N";// 是否隐藏logo
	private String hide_download_btn = "N";// 是否隐藏下载安装按钮
	private String hide_skip_btn = "N";// 是否隐藏 【跳过】按钮
    public CoverShowInfoModel(){

    }


	public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
		// optString without a fallback gives the empty string for a missing key. After a fill, an
		// absent switch therefore reads "" rather than the "N" default.
		this.hide_logo = jsonObject.optString("hide_logo");
		this.hide_download_btn = jsonObject.optString("hide_download_btn");
		this.hide_skip_btn = jsonObject.optString("hide_skip_btn");
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.hide_logo);
		dest.writeString(this.hide_download_btn);
		dest.writeString(this.hide_skip_btn);
	}

	protected CoverShowInfoModel(Parcel in) {
		super(in);
		// The field initializers run after super(in) but before this body, and each "N" is then
		// replaced by the string read from the Parcel.
		this.hide_logo = in.readString();
		this.hide_download_btn = in.readString();
		this.hide_skip_btn = in.readString();
	}

	public static final Parcelable.Creator<CoverShowInfoModel> CREATOR = new Parcelable.Creator<CoverShowInfoModel>() {
		@Override
		public CoverShowInfoModel createFromParcel(Parcel source) {
			return new CoverShowInfoModel(source);
		}

		@Override
		public CoverShowInfoModel[] newArray(int size) {
			return new CoverShowInfoModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Type getGsonType() {
		TypeToken<CoverShowInfoModel> gsonType = new TypeToken<CoverShowInfoModel>(){};
		return gsonType.getType();
	}

	public String getHide_download_btn() {
		return hide_download_btn;
	}

	public String getHide_logo() {
		return hide_logo;
	}

	public String getHide_skip_btn() {
		return hide_skip_btn;
	}


	public void setHide_download_btn(String hide_download_btn) {
		this.hide_download_btn = hide_download_btn;
	}

	public void setHide_logo(String hide_logo) {
		this.hide_logo = hide_logo;
	}

	public void setHide_skip_btn(String hide_skip_btn) {
		this.hide_skip_btn = hide_skip_btn;
	}
}
