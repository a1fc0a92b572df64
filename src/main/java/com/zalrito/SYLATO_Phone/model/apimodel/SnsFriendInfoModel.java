/*
 * Holds the count and next_url strings, filled from JSON, from a Parcel, or by Gson using the
 * next_url mapping. Parcelling stores both in one Bundle under "count" and "next_url", the keys
 * readFromParcel reads back, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SnsFriendInfoModel extends BasicProObject {
	private static final long serialVersionUID = -3138935611753619763L;
	private String count;//关注的总数量
	@SerializedName("next_url")
	private String nextUrl;//转向可访问更多的通道
	
	public SnsFriendInfoModel(){
		super();
	}
	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null object leaves both fields unchanged, and absent keys become empty strings through
		// optString.
		if(jsonObject == null){
			return;
		}
		this.count = jsonObject.optString("count");
		this.nextUrl = jsonObject.optString("next_url");
	}
	public void readFromParcel(Parcel parcel) {
		// With no bundle in the parcel both fields stay null. The class loader is set before
		// reading, as in the sibling models.
		Bundle b = parcel.readBundle();
		if (b != null) {
			b.setClassLoader(getClass().getClassLoader());
			this.count = b.getString("count");
			this.nextUrl = b.getString("next_url");
		}
	}
	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		Bundle b = new Bundle();
		b.putString("count", this.count);
		b.putString("next_url", this.nextUrl);
		parcel.writeBundle(b);
	}

	public static final Parcelable.Creator<SnsFriendInfoModel> CREATOR = new Creator<SnsFriendInfoModel>() {
		
		@Override
		public SnsFriendInfoModel[] newArray(int size) {
			return new SnsFriendInfoModel[size];
		}
		
		@Override
		public SnsFriendInfoModel createFromParcel(Parcel source) {
			return new SnsFriendInfoModel(source);
		}
	};
	
	public SnsFriendInfoModel(Parcel parcel){
		this.readFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getNextUrl() {
		return nextUrl;
	}
	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SnsFriendInfoModel>() {}.getType();
	}
}
