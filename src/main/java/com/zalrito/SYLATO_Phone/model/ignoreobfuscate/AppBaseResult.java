/*
 * Holds a server result's status code and message, filled from a WebServiceResult and carried
 * between Android components as a Parcelable by packing both fields into one Bundle. Subclasses
 * add their own fields through fillWithJSONObject and extend the parcel. stat starts at -88 until
 * filled, and isNormal treats only a status of 1 as success.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.http.WebServiceResult;

public class AppBaseResult implements Parcelable{
	private final int DEFAULT_STAT = -88;
	private int stat = DEFAULT_STAT;
	private String msg;
	/**
	 * Returns false and leaves stat and msg unchanged when given null.
	 */
	public boolean fillWithWebServiceResult(WebServiceResult webServiceResult){
		if (webServiceResult != null) {
			stat = webServiceResult.getStatus();
			msg = webServiceResult.getMessage();
			return true;
		}
		return false;
	}
	/**
	 * The base always returns false; subclasses that override it call it first and either pass
	 * that value on or replace it.
	 */
	public boolean fillWithJSONObject(JSONObject object){
		return false;
	}
	public int getStat() {
		return stat;
	}
	public String getMsg() {
		return msg;
	}
	 public AppBaseResult() {
	 }
	public boolean isNormal(){
		return stat == 1;
	}
	public void setStat(int stat) {
		this.stat = stat;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * A missing Bundle leaves the fields as they were, and a Bundle without "stat" gives -88.
	 */
	public void readFromParcel(Parcel src){
		Bundle b = src.readBundle();
		if(b!=null){
			b.setClassLoader(getClass().getClassLoader());
			this.stat = b.getInt("stat",DEFAULT_STAT);
			this.msg = b.getString("msg");
		}
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putInt("stat", stat);
		b.putString("msg", msg);
		dest.writeBundle(b);
	}
	
	public static final Parcelable.Creator<AppBaseResult> CREATOR = new Parcelable.Creator<AppBaseResult>() {
		 public AppBaseResult createFromParcel(Parcel src) {
			 return new AppBaseResult(src);
		 }
		 public AppBaseResult[] newArray(int size) {
			 return new AppBaseResult[size];
		 }
	 };
	 
	 public AppBaseResult (Parcel src){
		 readFromParcel(src);
	 }
}
