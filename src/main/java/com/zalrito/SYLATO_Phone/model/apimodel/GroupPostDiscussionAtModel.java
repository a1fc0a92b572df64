/*
 * Holds one uid string and carries it across Android Parcels inside a Bundle, while getGsonType
 * gives Gson the reflected type for this class. CREATOR builds instances through the protected
 * Parcel constructor, which delegates to readFromParcel, so writeToParcel and readFromParcel must
 * use the same "uid" key.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupPostDiscussionAtModel extends BasicProObject {
	
	private String uid;
	
	public GroupPostDiscussionAtModel(){
		
	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass keeps the generic type information that Gson needs at
		// runtime.
		return new TypeToken<GroupPostDiscussionAtModel>() {
		}.getType();
	}
	
	public void readFromParcel(Parcel src) {
		Bundle bd=src.readBundle();
		// If no Bundle is read, uid keeps its current value, which is null for an instance made
		// from a Parcel.
		if(null!=bd){
			bd.setClassLoader(getClass().getClassLoader());
			uid = bd.getString("uid");
		}
	}
	
	public static final Parcelable.Creator<GroupPostDiscussionAtModel> CREATOR  = new Parcelable.Creator<GroupPostDiscussionAtModel>() {

		@Override
		public GroupPostDiscussionAtModel createFromParcel(Parcel source) {
			return new GroupPostDiscussionAtModel(source);
		}

		@Override
		public GroupPostDiscussionAtModel[] newArray(int size) {
			return new GroupPostDiscussionAtModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		dest.writeBundle(bundle);
	}
	
	protected GroupPostDiscussionAtModel(Parcel src){
		readFromParcel(src);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
