/*
 * Holds three display strings, filled from JSON or restored from a Parcel. fillWithJSONObject and
 * the Bundle-based writeToParcel and readFromParcel use the same three keys, and CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SnsExtendInfoModel extends BasicProObject {
	private String user_feed_stat; // 用户信息栏(今日阅读 32 篇)
	private String text;// 用户大拇指以下部分的第一部分(预计你涨知识 10 分)
	private String sub_text;// 用户大拇指以下部分的第二部分(本周你将掌握新的投资技能)
	
	public SnsExtendInfoModel() {
		super();
	}

	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null object leaves all three fields unchanged, and absent keys become empty strings
		// through optString.
		if (jsonObject == null) {
			return;
		}
		this.user_feed_stat = jsonObject.optString("user_feed_stat");
		this.text = jsonObject.optString("text");
		this.sub_text = jsonObject.optString("sub_text");
	}

	public void readFromParcel(Parcel parcel) {
		// When the parcel holds no bundle the fields stay null, because the Parcel constructor
		// sets nothing else.
		Bundle b = parcel.readBundle();
		if (b != null) {
			b.setClassLoader(getClass().getClassLoader());
			this.user_feed_stat = b.getString("user_feed_stat");
			this.text = b.getString("text");
			this.sub_text = b.getString("sub_text");
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// Writes only this class's three strings into one bundle, and readFromParcel expects
		// exactly these keys.
		Bundle b = new Bundle();
		b.putString("user_feed_stat", this.user_feed_stat);
		b.putString("text", this.text);
		b.putString("sub_text", this.sub_text);
		parcel.writeBundle(b);
	}

	public static final Parcelable.Creator<SnsExtendInfoModel> CREATOR = new Creator<SnsExtendInfoModel>() {

		@Override
		public SnsExtendInfoModel[] newArray(int size) {
			return new SnsExtendInfoModel[size];
		}

		@Override
		public SnsExtendInfoModel createFromParcel(Parcel source) {
			return new SnsExtendInfoModel(source);
		}
	};

	public SnsExtendInfoModel(Parcel parcel) {
		this.readFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getUser_feed_stat() {
		return user_feed_stat;
	}

	public final void setUser_feed_stat(String user_feed_stat) {
		this.user_feed_stat = user_feed_stat;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final String getSub_text() {
		return sub_text;
	}

	public final void setSub_text(String sub_text) {
		this.sub_text = sub_text;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SnsExtendInfoModel>() {
		}.getType();
	}
}
