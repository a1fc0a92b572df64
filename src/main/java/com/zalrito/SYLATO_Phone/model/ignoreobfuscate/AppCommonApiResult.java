/*
 * Result model that adds a session key, an AppCommonApiModel info object and a deprecated version
 * string to AppBasicProResult, and exposes its Gson type through getGsonType. As a Parcelable,
 * writeToParcel appends its three fields after the parent's, and the private Parcel constructor
 * reads them back in the same order after super(src). The default constructor and resetInfoModel
 * both install a fresh AppCommonApiModel.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class AppCommonApiResult extends AppBasicProResult{
	private static final long serialVersionUID = 1L;
	private String skey;
	private AppCommonApiModel info;
	@Deprecated
	private String version;
	
	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures the concrete type for Gson at runtime.
		return new TypeToken<AppCommonApiResult>(){}.getType();
	}
	public String getSkey() {
		return skey;
	}
	public AppCommonApiModel getInfo() {
		return info;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	public void setInfo(AppCommonApiModel info) {
		this.info = info;
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	public AppCommonApiResult() {
		info = new AppCommonApiModel();
	}
		
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Write order must match the read order in the Parcel constructor: the inherited fields,
		// then skey, info, version.
		dest.writeString(skey);
		dest.writeParcelable(info, flags);
		dest.writeString(version);
	}
	public static final Parcelable.Creator<AppCommonApiResult> CREATOR = new Parcelable.Creator<AppCommonApiResult>() {
		 public AppCommonApiResult createFromParcel(Parcel src) {
			 return new AppCommonApiResult(src);
		 }

		 public AppCommonApiResult[] newArray(int size) {
			 return new AppCommonApiResult[size];
		 }
	 };
	 
	 private AppCommonApiResult(Parcel src){
		 super(src);
		 skey = src.readString();
		 // Uses the model's own class loader so the nested Parcelable can be resolved; if null was
		 // written, null is read back.
		 info = src.readParcelable(AppCommonApiModel.class.getClassLoader());
		 version = src.readString();
	 }
	/**
	 * Replaces the model instead of clearing it, so references to the old model held elsewhere
	 * keep their data.
	 */
	public void resetInfoModel(){
		info = new AppCommonApiModel();
	}
}
