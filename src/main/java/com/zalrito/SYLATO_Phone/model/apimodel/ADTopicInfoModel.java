/*
 * Extends BlockInfoModel with one extra string, ad_pk. It is read from JSON after the base fields
 * and written to the parcel after the base class's data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ADTopicInfoModel extends BlockInfoModel {

	private static final long serialVersionUID = 1L;

	public ADTopicInfoModel() {
		super(1);
	}

	private String ad_pk;

	/**
	 * 注意:如果有嵌套的对象,需要自己手动新建然后赋值给自己
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// The base class parses its own keys first and is called even when jsonObject is null;
		// only the ad_pk lookup is skipped in that case.
		super.fillWithJSONObject(jsonObject);
		if (jsonObject == null) {
			return;
		}
		// A missing ad_pk key stores StoragePaths.UNSET_DIR rather than null.
		this.ad_pk = jsonObject.optString("ad_pk",StoragePaths.UNSET_DIR);
	}

	/**
	 * 注:如果构造方法有参数,需要这样 type = new TypeToken<类名>(){}.getType();
	 * 否则可以调用 getClass() 获得 
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<ADTopicInfoModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// ad_pk goes after the base data, and the Parcel constructor reads it back at that same
		// point, so both must change together.
		super.writeToParcel(dest, flags);
		dest.writeString(this.ad_pk);
	}

	protected ADTopicInfoModel(Parcel in) {
		super(in);
		this.ad_pk = in.readString();
	}

	public static Parcelable.Creator<ADTopicInfoModel> CREATOR = new Parcelable.Creator<ADTopicInfoModel>() {
		@Override
		public ADTopicInfoModel createFromParcel(Parcel source) {
			return new ADTopicInfoModel(source);
		}

		@Override
		public ADTopicInfoModel[] newArray(int size) {
			return new ADTopicInfoModel[size];
		}
	};

	public String getAd_pk() {
		return ad_pk;
	}

	public void setAd_pk(String ad_pk) {
		this.ad_pk = ad_pk;
	}
}
