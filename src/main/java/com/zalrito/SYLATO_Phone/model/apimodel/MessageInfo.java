/*
 * Holds the refresh and show keys of a message. fillWithJSONObject reads both with a null
 * fallback, so a missing key leaves null rather than an empty string, and the Parcel methods
 * append both strings after whatever the base class writes.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class MessageInfo extends BasicProObject {

	private static final long serialVersionUID = 1L;
	@Override
	public Type getGsonType() {
		return new TypeToken<MessageInfo>() {}.getType();
	}
	public static final Parcelable.Creator<MessageInfo> CREATOR = new Parcelable.Creator<MessageInfo>() {
		@Override
		public MessageInfo createFromParcel(Parcel parcel) {
			return new MessageInfo(parcel);
		}

		@Override
		public MessageInfo[] newArray(int size) {
			return new MessageInfo[size];
		}
	};
	
	private String refresh_key; 
	private String show_key;
	
	public MessageInfo(){
		super();
	}

	public void fillWithJSONObject(JSONObject jsonObject) {
		if(jsonObject == null)
			return ;
		// With null as the fallback, an absent key stays distinguishable from a key present with
		// an empty value.
		refresh_key = jsonObject.optString("refresh_key",null) ;
		show_key = jsonObject.optString("show_key",null) ;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	
		// This order must match the Parcel constructor: base data first, then refresh_key, then
		// show_key.
		dest.writeString(this.refresh_key);
		dest.writeString(this.show_key);
	}

	protected MessageInfo(Parcel in) {
		// super(in) must consume exactly what super.writeToParcel wrote before the two string
		// reads.
		super(in);
		this.refresh_key = in.readString();
		this.show_key = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getRefresh_key() {
		return refresh_key;
	}

	public void setRefresh_key(String refresh_key) {
		this.refresh_key = refresh_key;
	}

	public String getShow_key() {
		return show_key;
	}

	public void setShow_key(String show_key) {
		this.show_key = show_key;
	}
}
