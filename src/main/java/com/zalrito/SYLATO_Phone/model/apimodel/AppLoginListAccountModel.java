/*
 * Holds one account entry from a login account list. Gson fills the twelve string fields from the
 * JSON keys named in their @SerializedName annotations. The object moves between Android
 * components as a Parcel: writeToParcel writes the parent's state, then the twelve strings, then
 * the flag model, and the protected Parcel constructor reads them back in that same order. The
 * isCheckLogin flag is only set through setCheckLogin and is not written to the Parcel, so a copy
 * rebuilt from a Parcel always starts with it false.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppLoginListAccountModel extends BasicProObject {
	@SerializedName("uid")
	private String mUid ;
	@SerializedName("email")
	private String mEmail;
	@SerializedName("icon")
	private String mIcon;
	@SerializedName("name")
	private String mName;
	@SerializedName("is_verified")
	private String mIsVerified;
	@SerializedName("sns_login_count")
	private String mSnsLoginCount;
	@SerializedName("social_text")
	private String mSocialText;
	@SerializedName("social_type")
	private String mSocialType;
	@SerializedName("verified_note")
	private String mVerifiedNote;
	@SerializedName("uid_is_new")
	private String mUidIsNew;
	@SerializedName("mobile")
	private String mMobile;
	@SerializedName("token")
	private String mToken;
	/**
	 * Starts false and is not part of the Parcel, so after unparcelling it is false again until
	 * setCheckLogin is called.
	 */
	private boolean isCheckLogin = false;
	private UserFlagInfoModel mUserFlagInfoModel;

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass keeps the concrete class as a reflective Type, which is
		// what Gson needs as a deserialization target.
		return new TypeToken<AppLoginListAccountModel>(){}.getType();
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's state goes first, so the Parcel constructor must call super(in) before
		// reading any field here, or every later read would be shifted.
		super.writeToParcel(dest,flags);
		dest.writeString(mUid);
		dest.writeString(mEmail);
		dest.writeString(mIcon);
		dest.writeString(mName);
		dest.writeString(mIsVerified);
		dest.writeString(mSnsLoginCount);
		dest.writeString(mSocialText);
		dest.writeString(mSocialType);
		dest.writeString(mVerifiedNote);
		dest.writeString(mUidIsNew);
		dest.writeString(mMobile);
		dest.writeString(mToken);
		dest.writeParcelable(mUserFlagInfoModel,flags);
	}

	/**
	 * Android finds this public static field named CREATOR by reflection when it rebuilds the
	 * object from a Parcel, so its name and its static modifier must stay as they are.
	 */
	public static final Parcelable.Creator<AppLoginListAccountModel> CREATOR = new Creator<AppLoginListAccountModel>() {
		@Override
		public AppLoginListAccountModel createFromParcel(Parcel source) {
			return new AppLoginListAccountModel(source);
		}

		@Override
		public AppLoginListAccountModel[] newArray(int size) {
			return new AppLoginListAccountModel[size];
		}
	};

	/**
	 * Reads must match writeToParcel one for one and in the same order, so adding a field means
	 * changing both methods together.
	 */
	protected AppLoginListAccountModel(Parcel in) {
		super(in);
		this.mUid = in.readString();
		this.mEmail = in.readString();
		this.mIcon = in.readString();
		this.mName = in.readString();
		this.mIsVerified = in.readString();
		this.mSnsLoginCount = in.readString();
		this.mSocialText = in.readString();
		this.mSocialType = in.readString();
		this.mVerifiedNote = in.readString();
		this.mUidIsNew = in.readString();
		this.mMobile = in.readString();
		this.mToken = in.readString();
		// The UserFlagInfoModel class loader is passed so readParcelable can resolve the class
		// name stored in the Parcel and find its CREATOR.
		this.mUserFlagInfoModel = in.readParcelable(UserFlagInfoModel.class.getClassLoader());
	}

	public String getEmail() {
		return this.mEmail;
	}

	public String getIcon() {
		return this.mIcon;
	}

	public String getIsVerified() {
		return this.mIsVerified;
	}

	public String getMobile() {
		return mMobile;
	}

	public String getName() {
		return this.mName;
	}

	public String getSnsLoginCount() {
		return this.mSnsLoginCount;
	}

	public String getSocialText() {
		return this.mSocialText;
	}

	public String getSocialType() {
		return this.mSocialType;
	}

	public String getToken() {
		return mToken;
	}

	public String getUid() {
		return this.mUid;
	}

	public String getUidIsNew() {
		return this.mUidIsNew;
	}

	public UserFlagInfoModel getUserFlagInfoModel() {
		return mUserFlagInfoModel;
	}

	public String getVerifiedNote() {
		return this.mVerifiedNote;
	}

	public boolean isCheckLogin() {
		return this.isCheckLogin;
	}

	public void setCheckLogin(boolean paramBoolean) {
		this.isCheckLogin = paramBoolean;
	}

	public void setEmail(String paramString) {
		this.mEmail = paramString;
	}

	public void setIcon(String paramString) {
		this.mIcon = paramString;
	}

	public void setIsVerified(String paramString) {
		this.mIsVerified = paramString;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public void setName(String paramString) {
		this.mName = paramString;
	}

	public void setSnsLoginCount(String paramString) {
		this.mSnsLoginCount = paramString;
	}

	public void setSocialText(String paramString) {
		this.mSocialText = paramString;
	}

	public void setSocialType(String paramString) {
		this.mSocialType = paramString;
	}

	public void setToken(String token) {
		this.mToken = token;
	}

	public void setUid(String paramString) {
		this.mUid = paramString;
	}

	public void setUidIsNew(String paramString) {
		this.mUidIsNew = paramString;
	}

	public void setUserFlagInfoModel(UserFlagInfoModel mUserFlagInfoModel) {
		this.mUserFlagInfoModel = mUserFlagInfoModel;
	}

	public void setVerifiedNote(String paramString) {
		this.mVerifiedNote = paramString;
	}

	@Override
	public int describeContents() {
		// Returns zero because no field holds a file descriptor.
		return 0;
	}
}
