/*
 * Holds one user credit info model under the JSON key user_info, which Gson reads through
 * getGsonType. It passes between components as a Parcelable, with a presence byte in front of the
 * model.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.UserCreditInfoModel;

import java.lang.reflect.Type;

/**
 * 用户积分详情result
 */

public class AppUserCreditResult extends AppBasicProResult {
	
	private static final long serialVersionUID = -4020672241229045786L;

	@SerializedName("user_info")
	private UserCreditInfoModel userInfo;
	
	public AppUserCreditResult(){};

	@Override
	public Type getGsonType() {
		return new TypeToken<AppUserCreditResult>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		if (userInfo == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeValue(userInfo);
		}

	}

	private AppUserCreditResult(Parcel in){
		super(in);
		// Mirrors writeToParcel: superclass state first, then a byte where 1 means the model
		// follows. Any other byte leaves userInfo null.
		boolean hasUserInfo = in.readByte() == 1;
		if (hasUserInfo) {
			userInfo = (UserCreditInfoModel) in.readValue(UserCreditInfoModel.class
					.getClassLoader());
		} else {
			userInfo = null;
		}
	}
	
	/**
	 * Calls the private Parcel constructor, which code outside this class cannot reach directly.
	 */
	public static Parcelable.Creator<AppUserCreditResult> CREATOR = new Parcelable.Creator<AppUserCreditResult>() {
		public AppUserCreditResult createFromParcel(Parcel source) {
			return new AppUserCreditResult(source);
		}

		public AppUserCreditResult[] newArray(int size) {
			return new AppUserCreditResult[size];
		}
	};

	public final UserCreditInfoModel getUserInfo() {
		return userInfo;
	}

	public final void setUserInfo(UserCreditInfoModel userInfo) {
		this.userInfo = userInfo;
	}

}
