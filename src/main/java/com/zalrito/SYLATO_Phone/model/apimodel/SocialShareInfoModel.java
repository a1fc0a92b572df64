/*
 * Carries the parameters of one share request: title, description, message, a target type, web and
 * picture URLs, a content kind and three nested callback models. Gson fills the fields through the
 * @SerializedName keys. getSocialShareContentType and getSocialShareType turn the raw strings into
 * the numeric codes listed in their comments. writeToParcel and the Parcel constructor move the
 * same state in a fixed order, with the nested models first.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SocialShareInfoModel extends BasicProObject {

    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("type")
    private String mType;             //分享类型

    @SerializedName("web_url")//网页分享时的链接url
    private String mWebUrl;
    @SerializedName("pic_url")
    private String mPicUrl;                     //图片分享时的图片地址
    @SerializedName("share_content_type")
    private String mShareContentType;          //分享的内容类型


    @SerializedName("send_callback_info")
    private RecommendItemModel mSendCallbackInfo;
    @SerializedName("return_info")
    private PushDataModel mReturnInfo;
    @SerializedName("js_callback")
    private JsCallBackModel mJsCallback;

    public JsCallBackModel getJsCallback() {
        return mJsCallback;
    }

    public void setJsCallback(JsCallBackModel mJsCallback) {
        this.mJsCallback = mJsCallback;
    }

    public PushDataModel getReturnInfo() {
        return mReturnInfo;
    }

    public void setReturnInfo(PushDataModel mReturnInfo) {
        this.mReturnInfo = mReturnInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }


    public String getShareContentType() {
        return mShareContentType;
    }

    public void setShareContentType(String mShareContentType) {
        this.mShareContentType = mShareContentType;
    }

    public RecommendItemModel getSendCallbackInfo() {
        return mSendCallbackInfo;
    }

    public void setSendCallbackInfo(RecommendItemModel mSendCallbackInfo) {
        this.mSendCallbackInfo = mSendCallbackInfo;
    }

    public SocialShareInfoModel() {

    }

    /**
     * 0-图文  1-图片
     */
    public int getSocialShareContentType() {

        // With an empty mType the result is 0 before mShareContentType is looked at. Otherwise
        // only "pic" in any letter case gives 1: "PIC" gives 1, while "text" or null gives 0.
        if (TextUtils.isEmpty(this.mType)) {
            //如果是为空,则默认为图文
            return 0;
        }

        if ("pic".equalsIgnoreCase(mShareContentType)) {
            return 1;
        }
        return 0;
    }

    /**
     * 0、都分享 1、分享到微信好友 2、分享到朋友圈 3、分享到微博 4、分享到QQ 99、不可以分享
     */
    public int getSocialShareType() {

        if (TextUtils.isEmpty(mType)) {
            return 99;//默认不可以。
        }

        // Lower-casing makes the match case-insensitive, so "WeiBo" gives 3 and "QQ" gives 4; any
        // other string, such as "email", falls out of the switch to 99.
        switch (mType.toLowerCase()) {
            case "both"://  都分享
                return 0;
            case "session"://分享到微信好友
                return 1;
            case "timeline"://分享到朋友圈
                return 2;
            case "weibo"://分享到微博
                return 3;
            case "qq":
                return 4;
        }
        return 99;//默认不可以
    }


    /**
     * Android uses CREATOR to rebuild instances through the protected Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<SocialShareInfoModel> CREATOR = new Parcelable.Creator<SocialShareInfoModel>() {
        @Override
        public SocialShareInfoModel createFromParcel(Parcel source) {
            return new SocialShareInfoModel(source);
        }

        @Override
        public SocialShareInfoModel[] newArray(int size) {
            return new SocialShareInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is superclass state, then the three nested Parcelables, then seven strings.
        // The Parcel constructor reads in this same sequence, so both must change together or
        // later values land in the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mReturnInfo, flags);
        dest.writeParcelable(this.mSendCallbackInfo, flags);
        dest.writeParcelable(this.mJsCallback, flags);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
        dest.writeString(this.mMessage);
        dest.writeString(this.mType);
        dest.writeString(this.mWebUrl);
        dest.writeString(this.mPicUrl);
        dest.writeString(this.mShareContentType);
    }

    protected SocialShareInfoModel(Parcel in) {
        super(in);
        // Each nested model is read with its own class's loader so readParcelable can find the
        // concrete class, and a null written by writeParcelable comes back as null.
        this.mReturnInfo = in.readParcelable(PushDataModel.class.getClassLoader());
        this.mSendCallbackInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.mJsCallback = in.readParcelable(JsCallBackModel.class.getClassLoader());
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mMessage = in.readString();
        this.mType = in.readString();
        this.mWebUrl = in.readString();
        this.mPicUrl = in.readString();
        this.mShareContentType = in.readString();
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures SocialShareInfoModel as the reflective Type
        // handed back to callers.
        return new TypeToken<SocialShareInfoModel>() {
        }.getType();
    }


}
