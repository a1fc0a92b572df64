/*
 * Carries the mini-program share payload: the mp app id and path, a thumbnail URL, title,
 * description, a web URL and an optional nested card. Gson parses it using the type from
 * getGsonType, and it can be written to a Parcel. The nested ShareWechatCardInfoResult is written
 * and read last, after the six strings.
 */
package com.zalrito.SYLATO_Phone.modules.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class ShareWechatProgramResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        return new TypeToken<ShareWechatProgramResult>(){
        }.getType();
    }

    @SerializedName("mp_app_id")
    private String mpAppId;

    @SerializedName("mp_app_path")
    private String mpAppPath;

    @SerializedName("mp_share_thumb_url")
    private String mpShareThumbUrl;

    @SerializedName("desc")
    private String mDesc;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("weburl")
    private String mWeburl;

    /**
     * Null when the JSON has no share_card_info; writeParcelable and readParcelable carry a null
     * object through.
     */
    @SerializedName("share_card_info")
    private ShareWechatCardInfoResult mShareWechatCardInfoResult;


    public ShareWechatProgramResult() {
    }

    public String getDesc() {
        return mDesc;
    }

    public String getMpAppId() {
        return mpAppId;
    }

    public String getMpAppPath() {
        return mpAppPath;
    }

    public String getMpShareThumbUrl() {
        return mpShareThumbUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getWeburl() {
        return mWeburl;
    }

    /**
     * Returns the nested card or null; no default is built here.
     */
    public ShareWechatCardInfoResult getCardInfo() {
        return mShareWechatCardInfoResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is base fields, six strings, then the card. The Parcel constructor reads in
        // exactly this order, so adding a field means changing both places.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mpAppId);
        dest.writeString(this.mpAppPath);
        dest.writeString(this.mpShareThumbUrl);
        dest.writeString(this.mDesc);
        dest.writeString(this.mTitle);
        dest.writeString(this.mWeburl);
        dest.writeParcelable(this.mShareWechatCardInfoResult, flags);
    }

    protected ShareWechatProgramResult(Parcel in) {
        super(in);
        this.mpAppId = in.readString();
        this.mpAppPath = in.readString();
        this.mpShareThumbUrl = in.readString();
        this.mDesc = in.readString();
        this.mTitle = in.readString();
        this.mWeburl = in.readString();
        // Uses the card class's own loader so its CREATOR can be found.
        this.mShareWechatCardInfoResult = in.readParcelable(ShareWechatCardInfoResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareWechatProgramResult> CREATOR = new Parcelable.Creator<ShareWechatProgramResult>() {
        @Override
        public ShareWechatProgramResult createFromParcel(Parcel source) {
            return new ShareWechatProgramResult(source);
        }

        @Override
        public ShareWechatProgramResult[] newArray(int size) {
            return new ShareWechatProgramResult[size];
        }
    };
}
