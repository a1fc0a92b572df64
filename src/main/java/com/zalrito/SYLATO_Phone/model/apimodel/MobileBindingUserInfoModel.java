/*
 * Carries a mobile number and two token strings. It has no JSON parser of its own: the fields are
 * set through setters, and getGsonType gives Gson the exact type. The Parcel methods write the
 * base data followed by mobile, the client token and the service token, and read them back in that
 * same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MobileBindingUserInfoModel extends  BasicProObject{
	private static final long serialVersionUID = -8601717127617011061L;
	private String  mobile ;
	private String _utokenClient ;
	private String _utokenService ;
	
	@Override
	public Type getGsonType() {
		return new TypeToken<MobileBindingUserInfoModel>(){}.getType() ;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// All three are plain strings, so reordering these writes without changing the
		// constructor's reads would silently swap values instead of failing.
		dest.writeString(mobile);
		dest.writeString(_utokenClient);
		dest.writeString(_utokenService);
	}
	protected MobileBindingUserInfoModel(Parcel in) {
		super(in);
		mobile = in.readString();
		_utokenClient = in.readString() ;
		_utokenService = in.readString();
	}
	/**
	 * Android rebuilds a Parcelable through its public static CREATOR, which here calls the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<MobileBindingUserInfoModel> CREATOR = new Parcelable.Creator<MobileBindingUserInfoModel>() {
        public MobileBindingUserInfoModel createFromParcel(Parcel in) {
            return new MobileBindingUserInfoModel(in);
        }

        public MobileBindingUserInfoModel[] newArray(int size) {
            return new MobileBindingUserInfoModel[size];
        }
    };
    
	/**
	 * Leaves all three fields null until the setters run.
	 */
	public MobileBindingUserInfoModel(){
		super();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public final String getMobile() {
		return mobile;
	}
	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public final String get_utokenClient() {
		return _utokenClient;
	}
	public final void set_utokenClient(String utokenClient) {
		_utokenClient = utokenClient;
	}
	public final String get_utokenService() {
		return _utokenService;
	}
	public final void set_utokenService(String utokenService) {
		_utokenService = utokenService;
	}
	
}
