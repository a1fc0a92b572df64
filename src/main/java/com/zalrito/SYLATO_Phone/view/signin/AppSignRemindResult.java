/*
 * Holds the sign-in reminder response filled by Gson: a user id, flags for showing the tip and for
 * being signed in, the tip title and text, the sign-in and notify URLs, and the never-remind
 * parameters. All ten fields are strings, written to and read from a Parcel in the same order
 * after the superclass part, which lets SignInRemindDialogFragment receive the object through its
 * fragment arguments. isShowRemindDialog turns the show_tips string into a boolean.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class AppSignRemindResult extends AppBasicProResult {

    /** uid。 */
    @SerializedName("uid")
    private String mUid;
    /** 是否显示签到 Dialog。 */
    @SerializedName("show_tips")
    private String mShowTips;
    /** 是否已经签到。 */
    @SerializedName("sign_in")
    private String mSignIn;
    /** 签到时间。 */
    @SerializedName("sign_in_time")
    private String mSignInTime;
    /** 签到提示 Title。 */
    @SerializedName("show_tips_head")
    private String mShowTipsHead;
    /** 签到提示文字。 */
    @SerializedName("show_tips_text")
    private String mShowTipsText;
    /** 不再提醒参数。 */
    @SerializedName("params_set_no_notify")
    private String mNeverRemindParams;
    /** 签到链接。 */
    @SerializedName("url_sign_in")
    private String mSignInUrl;
    /**
     * Parsed and parcelled like the other fields; nothing in this class reads it.
     */
    @SerializedName("skey")
    private String mSkey;
    /** 设置提醒链接。 */
    @SerializedName("url_set_notify")
    private String mSignNotifyUrl;

    @Override
    public Type getGsonType() {
        // The TypeToken subclass keeps the concrete type so Gson builds this class.
        return new TypeToken<AppSignRemindResult>(){}.getType();
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly; a new
     * field has to go at the same position in both, or every later field is read into the wrong
     * slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUid);
        dest.writeString(this.mShowTips);
        dest.writeString(this.mSignIn);
        dest.writeString(this.mSignInTime);
        dest.writeString(this.mShowTipsHead);
        dest.writeString(this.mShowTipsText);
        dest.writeString(this.mNeverRemindParams);
        dest.writeString(this.mSignInUrl);
        dest.writeString(this.mSkey);
        dest.writeString(this.mSignNotifyUrl);
    }

    /**
     * Gson and callers use this empty constructor; every field stays null until it is parsed or
     * set.
     */
    public AppSignRemindResult() {
    }

    /**
     * Private, so parcels are turned back into objects only through CREATOR.
     */
    private AppSignRemindResult(Parcel in) {
        super(in);
        this.mUid = in.readString();
        this.mShowTips = in.readString();
        this.mSignIn = in.readString();
        this.mSignInTime = in.readString();
        this.mShowTipsHead = in.readString();
        this.mShowTipsText = in.readString();
        this.mNeverRemindParams = in.readString();
        this.mSignInUrl = in.readString();
        this.mSkey = in.readString();
        this.mSignNotifyUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppSignRemindResult> CREATOR = new Parcelable.Creator<AppSignRemindResult>() {
        @Override
        public AppSignRemindResult createFromParcel(Parcel source) {
            return new AppSignRemindResult(source);
        }

        @Override
        public AppSignRemindResult[] newArray(int size) {
            return new AppSignRemindResult[size];
        }
    };

    public String getNeverRemindParams() {
        return mNeverRemindParams;
    }

    public String getShowTips() {
        return mShowTips;
    }

    public String getShowTipsHead() {
        return mShowTipsHead;
    }

    public String getShowTipsText() {
        return mShowTipsText;
    }

    /**
     * Returned as the raw string; unlike show_tips, no boolean helper interprets it.
     */
    public String getSignIn() {
        return mSignIn;
    }

    public String getSignInTime() {
        return mSignInTime;
    }

    public String getSignInUrl() {
        return mSignInUrl;
    }

    public String getSignNotifyUrl() {
        return mSignNotifyUrl;
    }

    public String getSkey() {
        return mSkey;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * True only when show_tips is exactly the uppercase string Y; null, a lowercase y or any other
     * value gives false.
     */
    public boolean isShowRemindDialog(){
        return "Y".equals(this.mShowTips);
    }

    public void setNeverRemindParams(String neverRemindParams) {
        mNeverRemindParams = neverRemindParams;
    }

    public void setShowTips(String showTips) {
        mShowTips = showTips;
    }

    public void setShowTipsHead(String showTipsHead) {
        mShowTipsHead = showTipsHead;
    }

    public void setShowTipsText(String showTipsText) {
        mShowTipsText = showTipsText;
    }

    public void setSignIn(String signIn) {
        mSignIn = signIn;
    }

    public void setSignInTime(String signInTime) {
        mSignInTime = signInTime;
    }

    public void setSignInUrl(String signInUrl) {
        mSignInUrl = signInUrl;
    }

    public void setSignNotifyUrl(String signNotifyUrl) {
        mSignNotifyUrl = signNotifyUrl;
    }

    public void setSkey(String skey) {
        mSkey = skey;
    }

    public void setUid(String uid) {
        mUid = uid;
    }


}
