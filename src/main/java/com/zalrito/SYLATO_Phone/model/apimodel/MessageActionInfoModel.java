/*
 * Carries a single api_url for a message action, filled either by Gson or from an org.json object
 * through fillWithJSONObject. For Parcel transport the value travels inside a Bundle under the key
 * api_url, which readFromParcel unpacks.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

@SuppressLint("ParcelCreator") 
public class MessageActionInfoModel extends BasicProObject {
	private static final long serialVersionUID = 7828230958504367920L;
	private String api_url;
	
	public MessageActionInfoModel() {
		super();
	}

	/**
	 * A null bundle leaves api_url unset. The class loader is set on the bundle before any value
	 * is read from it.
	 */
	void readFromParcel(Parcel in) {
	    Bundle bundle = in.readBundle();
	    if(bundle != null){
	    	bundle.setClassLoader(getClass().getClassLoader());
	    	this.api_url = bundle.getString("api_url");
	    }
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only this one Bundle is written, and readFromParcel reads back exactly one Bundle, so
		// the two must stay in step.
		Bundle bundle = new Bundle();
		bundle.putString("api_url", this.api_url);
		dest.writeBundle(bundle);
	}
	
	MessageActionInfoModel(Parcel in) {
	    readFromParcel(in);
	}
	
	public static final Parcelable.Creator<MessageActionInfoModel> CREATOR = new Parcelable.Creator<MessageActionInfoModel>() {
		@Override
		public MessageActionInfoModel createFromParcel(Parcel source) {
			return new MessageActionInfoModel(source);
		}

		@Override
		public MessageActionInfoModel[] newArray(int size) {
			return new MessageActionInfoModel[size];
		}
	};
	
	/**
	 * A null object leaves api_url unchanged. Otherwise optString supplies a non-null default when
	 * the key is absent, rather than null.
	 */
	public void fillWithJSONObject(JSONObject actionInfo) {
		if (actionInfo != null) {
			this.api_url = actionInfo.optString("api_url");
		}
	}

	public final String getApi_url() {
		return this.api_url;
	}
	
	public final void setApi_url(String api_url){
		this.api_url = api_url;
	}
	
	@Override
	public Type getGsonType(){
		return  new TypeToken<MessageActionInfoModel>(){}.getType();
	}
}
