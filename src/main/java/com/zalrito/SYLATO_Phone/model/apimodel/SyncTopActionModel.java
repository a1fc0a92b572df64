/*
 * Holds a sync action for a pinned item: pk, a top-action type, time, count and sort, all kept as
 * strings. fillWithJSONObject reads them from an org.json object. The parcel methods move them
 * between components in one fixed order after the superclass state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class SyncTopActionModel extends BasicProObject {
	private static final long serialVersionUID = 3404824704329951400L;
	private String pk =  null;
	/**
	 * Filled from the JSON key "type", not "topType".
	 */
	private String topType =  null;
	private String time =  null;
	/**
	 * Kept as text exactly as received, like sort; no numeric parsing happens in this class.
	 */
	private String count =  null;
	private String sort =  null;
	
	public String getPk() {
		return pk;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public String getTopType() {
		return topType;
	}
	public void setTopType(String topType) {
		this.topType = topType;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<SyncTopActionModel>(){}.getType();
	}
	public SyncTopActionModel(){
		
	}
	
	/**
	 * Null input leaves every field unchanged, and each missing key becomes
	 * StoragePaths.UNSET_DIR.
	 */
	public void fillWithJSONObject(JSONObject JSON){
		if( JSON != null ){
			this .pk = JSON.optString("pk", StoragePaths.UNSET_DIR) ;
			this .topType = JSON.optString("type", StoragePaths.UNSET_DIR) ;
			this .time = JSON.optString("time", StoragePaths.UNSET_DIR) ;
			this .count = JSON.optString("count", StoragePaths.UNSET_DIR) ;
			this .sort = JSON.optString("sort", StoragePaths.UNSET_DIR) ;
		}
	}
	// Parcelable
	public void writeToParcel(Parcel dest, int flags) {
		// The order pk, topType, time, count, sort must equal the reads in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(this .pk);
		dest.writeString(this .topType);
		dest.writeString(this .time);
		dest.writeString(this .count);
		dest.writeString(this .sort);
	}
	public static final Parcelable.Creator<SyncTopActionModel> CREATOR = new Creator<SyncTopActionModel>() {
		
		public SyncTopActionModel[] newArray(int size) {
			return new SyncTopActionModel[size];
		}
		
		public SyncTopActionModel createFromParcel(Parcel source) {
			return new SyncTopActionModel(source);
		}
	};
	
	protected SyncTopActionModel(Parcel in){
		super(in);
		this .pk = in.readString();
		this .topType = in.readString();
		this .time = in.readString();
		this .count = in.readString();
		this .sort = in.readString();
	}
	public int describeContents() {
		return 0;
	}
}
