/*
 * Carries WeChat's token answer as a Parcelable model, filled by Gson through the SerializedName
 * keys. The Parcel layout is the base's objectLastTime followed by the six strings in field order.
 * The Parcel constructor and writeToParcel must list the fields in the same order, or each later
 * string is read into the wrong field. getGsonType gives Gson this exact class, so the base's
 * fromJson and toJson read and write these keys.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * WeChat's answer to the OAuth token request of a WeChat login.
 */
public class WXLoginCallBackModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("access_token")
    private String accessToken;
    /**
     * Kept as a String, so Gson stores a numeric expires_in value as its text; a caller that needs
     * a number must parse it.
     */
    @SerializedName("expires_in")
    private String expiresIn;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("openid")
    private String openId;
    /**
     * scope and unionid carry no SerializedName, so Gson matches them to JSON keys spelled exactly
     * like the field names.
     */
    private String scope;
    private String unionid;

    public WXLoginCallBackModel() {
    }

    protected WXLoginCallBackModel(Parcel in) {
        // The base wrote objectLastTime first, so it must be read before the strings below.
        super(in);
        this.accessToken = in.readString();
        this.expiresIn = in.readString();
        this.refreshToken = in.readString();
        this.openId = in.readString();
        this.scope = in.readString();
        this.unionid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first, to match the super(in) read in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.accessToken);
        dest.writeString(this.expiresIn);
        dest.writeString(this.refreshToken);
        dest.writeString(this.openId);
        dest.writeString(this.scope);
        dest.writeString(this.unionid);
    }

    public static final Parcelable.Creator<WXLoginCallBackModel> CREATOR = new Parcelable.Creator<WXLoginCallBackModel>() {
        @Override
        public WXLoginCallBackModel createFromParcel(Parcel source) {
            return new WXLoginCallBackModel(source);
        }

        @Override
        public WXLoginCallBackModel[] newArray(int size) {
            return new WXLoginCallBackModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures the concrete type, so Gson builds a
        // WXLoginCallBackModel rather than the base type.
        return new TypeToken<WXLoginCallBackModel>() {
        }.getType();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
