/*
 * Holds the account data used when syncing: a user id, a user name and a token for verifying the
 * user. Values arrive either from an org.json object through fillWithJSONObject or from a parcel.
 * writeToParcel and the Parcel constructor keep the same field order after the superclass state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * 帐号同步信息
 */
public class SyncAccountModel extends BasicProObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 用户id
	 */
	private String uid;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * 用户名称
	 */
	private String username;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * 用于用户验证
	 */
	private String token;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<SyncAccountModel>(){}.getType();
	}
	public SyncAccountModel(){
		
	}
	/**
	 * A null object leaves all fields untouched. A missing key sets its field to
	 * StoragePaths.UNSET_DIR rather than null.
	 */
	public void fillWithJSONObject(JSONObject JSON) {
		if(JSON == null)return;
		this.uid = JSON.optString("uid", StoragePaths.UNSET_DIR);
		this.username = JSON.optString("username", StoragePaths.UNSET_DIR);
		this.token = JSON.optString("token", StoragePaths.UNSET_DIR);
	}
	// Parcelable
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order uid, username, token must match the reads in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(this.uid);
		dest.writeString(this.username);
		dest.writeString(this.token);
	}
	public static final Parcelable.Creator<SyncAccountModel> CREATOR = new Creator<SyncAccountModel>() {
		
		public SyncAccountModel[] newArray(int size) {
			return new SyncAccountModel[size];
		}
		
		public SyncAccountModel createFromParcel(Parcel source) {
			return new SyncAccountModel(source);
		}
	};
	protected SyncAccountModel(Parcel in) {
		super(in);
		this.uid = in.readString();
		this.username = in.readString();
		this.token = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
}
