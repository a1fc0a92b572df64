/*
 * Carries a has-new flag and a last time from the server, filled either by Gson with getGsonType
 * or by fillWithJSONObject from an org.json object. hasNew turns the string flag into a boolean.
 * Parcel support writes the superclass state followed by value and last_time.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class HasNewModel extends BasicProObject {
	
	/**
	 * 序列化版本
	 */
	private static final long serialVersionUID = -8985044687091382135L;
	/**
	 * "value":1,  ---- 1表示有新的，0表示没有新的
	 */
	private String value;
	private String last_time;
	
	/**
	 * Only the exact string "1" counts as new, so "0", null and "1 " all give false.
	 */
	public final boolean hasNew(){
		return "1".equals(value);
	}
	public final String getValue() {
		return value;
	}
	public final void setValue(String value) {
		this.value = value;
	}
	public final String getLast_time() {
		return last_time;
	}
	public final void setLast_time(String last_time) {
		this.last_time = last_time;
	}
	
	public static final Parcelable.Creator<HasNewModel> CREATOR = new Parcelable.Creator<HasNewModel>() {
        @Override
        public HasNewModel createFromParcel(Parcel source) {
            return new HasNewModel(source);
        }

		@Override
		public HasNewModel[] newArray(int size) {
			return new  HasNewModel[size];
		}
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(value);
		dest.writeString(last_time);
	}
    
    public HasNewModel(){
        
    }
    
    protected HasNewModel(Parcel paracel){
    	super(paracel);
    	value = paracel.readString();
    	last_time = paracel.readString();
    }
	@Override
	public Type getGsonType() {
		return new TypeToken<HasNewModel>(){}.getType();
	}
	
	public void fillWithJSONObject(JSONObject paramJSONObject){
		// A null object leaves both fields as they were.
		if(paramJSONObject == null){
			return;
		}
		
		// A missing key falls back to StoragePaths.UNSET_DIR rather than null.
		this.value = paramJSONObject.optString("value", StoragePaths.UNSET_DIR);
		this.last_time = paramJSONObject.optString("last_time", StoragePaths.UNSET_DIR);
	}
}
