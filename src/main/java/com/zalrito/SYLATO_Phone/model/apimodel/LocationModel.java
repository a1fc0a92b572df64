/*
 * Describes a placement by type, position and app id, which Gson reads from type, position and
 * app_id; the object is carried as a Parcelable. isSubscription, isDailyHot and isBlock each test
 * the type against one exact lowercase value, so at most one of them is true and a null type makes
 * all three false.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LocationModel extends BasicProObject {
	
	@SerializedName("type")
	private String mType;
	
	@SerializedName("position")
	private String mPosition;
	
	@SerializedName("app_id")
	private String mAppId;
	
	/**
	 * Reads the three strings in the order writeToParcel writes them, after the base class has
	 * read its part.
	 */
	public LocationModel(Parcel in) {
        super(in);
        
        this.mType = in.readString();
        this.mPosition = in.readString();
        this.mAppId = in.readString();
    }
	
	public static Parcelable.Creator<LocationModel> CREATOR = new Parcelable.Creator<LocationModel>(){

		@Override
		public LocationModel createFromParcel(Parcel source) {
			 return new LocationModel(source);
		}

		@Override
		public LocationModel[] newArray(int size) {
			return new LocationModel[size];
		}
		
	};
	
	/**
	 * Uses the base clone. If that throws CloneNotSupportedException, the stack trace is printed
	 * and null is returned, so callers must handle a null copy.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		LocationModel clone = null;
	    try{
			clone = (LocationModel) super.clone();
	    }catch(CloneNotSupportedException e){
			e.printStackTrace();
	    }
	    return clone;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields are written first, then type, position and app id, which is the order
		// the Parcel constructor reads them back in.
		super.writeToParcel(dest, flags);
		
		dest.writeString(this.mType);
		dest.writeString(this.mPosition);
		dest.writeString(this.mAppId);
	}
	

	@Override
	public Type getGsonType() {
		return new TypeToken<LocationModel>() {}.getType();
	}
	
	public String getPosition() {
		return mPosition;
	}
	
	public void setPosition(String position) {
		this.mPosition = position;
	}
	
	public String getAppId() {
		return mAppId;
	}
	
	public void setAppId(String appId) {
		this.mAppId = appId;
	}
	
	public String getType() {
		return mType;
	}
	
	public void setType(String type) {
		this.mType = type;
	}
	
	public boolean isSubscription() {
		return "subscription".equals(mType);
	}
	
	public boolean isDailyHot() {
		return "daily_hot".equals(mType);
	}
	
	public boolean isBlock() {
		return "block".equals(mType);
	}
}
