/*
 * Holds invitation share data: texts, links, an image link, info and a next URL. It is filled
 * either by Gson from the @SerializedName keys or by fillWithJSONObject, and carried between
 * components as a Parcelable. fillWithJSONObject reads the same snake_case keys plus "info", which
 * has no @SerializedName. The getters and setters follow the JSON key spelling, not the field
 * names, so getInvitation_text returns invitaionText.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class FriendShareInfoModel extends BasicProObject {

    private static final long serialVersionUID = 4905377705180634735L;
    /**
     * 分享后得到的数据
     */
    private String info;

    /**
     * 分享输入的邀请码
     */
    @SerializedName("invitation_text")
    private String invitaionText;

    /**
     * 好友分享的链接
     */
    @SerializedName("invitation_url")
    private String invitationUrl;

    /**
     * 分享的图片
     */
    @SerializedName("invitation_img_link")
    private String invitationImgLink;

    /**
     * 微信分享的链接
     */
    @SerializedName("invitation_url_weixin")
    private String invitationUrlWeiXin;

    /**
     * web好友分享的链接
     */
    @SerializedName("web_url")
    private String webUrl;

    /**
     * 免登陆接口URL
     */
    @SerializedName("next_url")
    private String nextUrl;

    /**
     * The public empty constructor lets callers build a model and fill it with fillWithJSONObject.
     */
    public FriendShareInfoModel() {

    }

    //通过json填充model对象
    public void fillWithJSONObject(JSONObject jsonObject) {

        // Every key missing from jsonObject falls back to StoragePaths.UNSET_DIR, and every field
        // is overwritten, so earlier values are lost. jsonObject must not be null, because this
        // first optString call would throw NullPointerException.
        this.invitaionText = jsonObject.optString("invitation_text", StoragePaths.UNSET_DIR);
        this.invitationUrl = jsonObject.optString("invitation_url", StoragePaths.UNSET_DIR);
        this.invitationImgLink = jsonObject.optString("invitation_img_link", StoragePaths.UNSET_DIR);
        this.invitationUrlWeiXin = jsonObject.optString("invitation_url_weixin", StoragePaths.UNSET_DIR);
        this.webUrl = jsonObject.optString("web_url", StoragePaths.UNSET_DIR);
        this.info = jsonObject.optString("info", StoragePaths.UNSET_DIR);
        this.nextUrl = jsonObject.optString("next_url", StoragePaths.UNSET_DIR);
        new StringBuilder().append("FriendShareInfoModel : ").append(jsonObject.toString());

    }

    //写对象
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is invitaionText, invitationUrl, invitationImgLink,
        // invitationUrlWeiXin, webUrl, info, nextUrl, which is not the declaration order. The
        // constructor below reads in exactly this sequence, so both lists must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(invitaionText);
        dest.writeString(invitationUrl);
        dest.writeString(invitationImgLink);
        dest.writeString(invitationUrlWeiXin);
        dest.writeString(webUrl);
        dest.writeString(info);
        dest.writeString(nextUrl);
    }

    //读对象
    protected FriendShareInfoModel(Parcel in) {
        // super(in) runs first because the superclass wrote its data ahead of these seven strings.
        super(in);
        invitaionText = in.readString();
        invitationUrl = in.readString();
        invitationImgLink = in.readString();
        invitationUrlWeiXin = in.readString();
        webUrl = in.readString();
        info = in.readString();
        nextUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FriendShareInfoModel> CREATOR = new Parcelable.Creator<FriendShareInfoModel>() {

        @Override
        public FriendShareInfoModel createFromParcel(Parcel source) {
            return new FriendShareInfoModel(source);
        }

        @Override
        public FriendShareInfoModel[] newArray(int size) {
            return new FriendShareInfoModel[size];
        }
    };

    /**
     * The anonymous TypeToken subclass captures FriendShareInfoModel as a reflective Type for
     * Gson.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FriendShareInfoModel>() {
        }.getType();
    }

    public String getInfo() {
        return info;
    }
    public String getInvitation_img_link() {
        return invitationImgLink;
    }
    public String getInvitation_text() {
        return invitaionText;
    }
    public String getInvitation_url() {
        return invitationUrl;
    }
    public String getInvitation_url_weixin() {
        return invitationUrlWeiXin;
    }
    public String getNextUrl() {
        return nextUrl;
    }
    public String getWeb_url() {
        return webUrl;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public void setInvitation_img_link(String invitationImgLink) {
        this.invitationImgLink = invitationImgLink;
    }
    public void setInvitation_text(String invitaionText) {
        this.invitaionText = invitaionText;
    }
    public void setInvitation_url(String invitationUrl) {
        this.invitationUrl = invitationUrl;
    }
    public void setInvitation_url_weixin(String invitationUrlWeiXin) {
        this.invitationUrlWeiXin = invitationUrlWeiXin;
    }
    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }
    public void setWeb_url(String webUrl) {
        this.webUrl = webUrl;
    }
}
