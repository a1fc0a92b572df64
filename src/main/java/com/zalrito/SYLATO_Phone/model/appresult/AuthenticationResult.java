/*
 * Holds the result of a verification query: a status code plus content and pic strings, filled by
 * Gson and transported as a Parcelable. The two isAuthentication checks compare verifyStatus
 * against private string codes. The parcel methods write and read the base state, then
 * verifyStatus, content and pic, in that order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AuthenticationResult extends AppBasicProResult {
    @SerializedName("verify_status")
    private String verifyStatus;
    @SerializedName("content")
    private String content;
    @SerializedName("pic")
    private String pic;

	@Override
	public Type getGsonType() {
		return new TypeToken<AuthenticationResult>(){}.getType();
	}

    public boolean isAuthentication(){
        // Compares with the status code "1". equals is called on the constant, so a null
        // verifyStatus returns false instead of throwing.
        return AUTHENTICATION_STATE.equals(verifyStatus);
    }
    public boolean isAuthenticationPending(){
        // True only for status "2". For example, "1" makes isAuthentication true and this false,
        // while "0" or null leaves both false.
        return AUTHENTICATION_PENDING_STATE.equals(verifyStatus);
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * These are the codes expected in verify_status. Any other value counts as neither verified
     * nor pending.
     */
    private final static String AUTHENTICATION_STATE = "1";
    private final static String AUTHENTICATION_PENDING_STATE = "2";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.verifyStatus);
        dest.writeString(this.content);
        dest.writeString(this.pic);
    }

    public AuthenticationResult() {
    }

    protected AuthenticationResult(Parcel in) {
        super(in);
        this.verifyStatus = in.readString();
        this.content = in.readString();
        this.pic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AuthenticationResult> CREATOR = new Parcelable.Creator<AuthenticationResult>() {
        public AuthenticationResult createFromParcel(Parcel source) {
            return new AuthenticationResult(source);
        }

        public AuthenticationResult[] newArray(int size) {
            return new AuthenticationResult[size];
        }
    };
}
