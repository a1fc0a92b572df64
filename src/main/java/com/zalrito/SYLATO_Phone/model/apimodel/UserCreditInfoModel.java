/*
 * Holds a user's profile and credit summary as the server returns it: id, nickname, avatar URL,
 * credit balance, sign-in state and reward, counts of shares, follows and fans, and a list of user
 * flags. Gson fills it from JSON, and the counts stay strings as received. For Android Parcels,
 * writeToParcel appends ten strings and then the flag list after the parent's data. The Parcel
 * constructor reads them back in the same order and rebuilds the list through
 * UserFlagModel.CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserCreditInfoModel extends BasicProObject {

	private static final long serialVersionUID = 552970370400874103L;
	/**
	 * uid, credit and note have no SerializedName, so under Gson's default naming they are matched
	 * by field name.
	 */
	private String uid;//用户ID
	@SerializedName("screen_name")
	private String screenName;//用户昵称
	@SerializedName("profile_image_url")
	private String profileImageUrl;//用户头像地址
	private String credit;//用户当前拥有积分
	/**
	 * Flag string; isSignIn treats only "Y" as signed in.
	 */
	@SerializedName("is_sign_in")
	private String signIn;//是否签到（Y即签到）
	@SerializedName("sign_in_get_credit")
	private String signCredit;//签到可获积分
	private String note;//记录
	@SerializedName("share_count")
	private String shareCount;//分享数
	@SerializedName("follow_count")
	private String followCount;//关注数
	@SerializedName("fans_count")
	private String fansCount;//粉丝数
	/**
	 * List of UserFlagModel items, written with writeTypedList, so each element is parcelled as a
	 * UserFlagModel.
	 */
	@SerializedName("user_flag")
	private ArrayList<UserFlagModel> userFlag;//用户标识

	/**
	 * Android looks up this field to rebuild instances through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<UserCreditInfoModel> CREATOR = new Parcelable.Creator<UserCreditInfoModel>() {
        public UserCreditInfoModel createFromParcel(Parcel source) {
            return new UserCreditInfoModel(source);
        }

        public UserCreditInfoModel[] newArray(int size) {
            return new UserCreditInfoModel[size];
        }
    };
    
    
	public UserCreditInfoModel() {}

    @Override
    public Type getGsonType() {
        return new TypeToken<UserCreditInfoModel>() {}.getType();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.screenName);
        dest.writeString(this.profileImageUrl);
        dest.writeString(this.credit);
        dest.writeString(this.signIn);
        dest.writeString(this.signCredit);
        dest.writeString(this.note);
        dest.writeString(this.shareCount);
        dest.writeString(this.followCount);
        dest.writeString(this.fansCount);
        // writeTypedList writes a null list as a length of -1, and createTypedArrayList then
        // returns null, so null and empty lists both come back as they were sent.
        dest.writeTypedList(this.userFlag);
    }

    protected UserCreditInfoModel(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.screenName = in.readString();
        this.profileImageUrl = in.readString();
        this.credit = in.readString();
        this.signIn = in.readString();
        this.signCredit = in.readString();
        this.note = in.readString();
        this.shareCount = in.readString();
        this.followCount = in.readString();
        this.fansCount = in.readString();
        // Must stay last and use UserFlagModel.CREATOR, to match the writeTypedList call in
        // writeToParcel.
        this.userFlag = in.createTypedArrayList(UserFlagModel.CREATOR);
    }


	public String getCredit() {
		return credit;
	}

	public String getFansCount() {
		return fansCount;
	}

	public String getFollowCount() {
		return followCount;
	}

	public String getNote() {
		return note;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getShareCount() {
		return shareCount;
	}

	public String getSignCredit() {
		return signCredit;
	}

	public String getSignIn() {
		return signIn;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this model.
	 */
	public ArrayList<UserFlagModel> getUserFlag() {
		return userFlag;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public void setSignCredit(String signCredit) {
		this.signCredit = signCredit;
	}

	public void setSignIn(String signIn) {
		this.signIn = signIn;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserFlag(ArrayList<UserFlagModel> userFlag) {
		this.userFlag = userFlag;
	}
	
	/**
	 * True only for exactly "Y"; null, "N" or lowercase "y" give false.
	 */
	public boolean isSignIn() {
		return "Y".equals(signIn); 
	}

}
