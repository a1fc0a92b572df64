/*
 * Carries a user's expert-badge data from the server: a flag string, an image, a title, a
 * background colour and a URL to open. Gson maps the snake_case keys through @SerializedName.
 * Parcel writes and reads the five fields in one fixed order after the base class state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 用户达人认证信息model
 */
public class UserKolInfoModel extends BasicProObject {
    @SerializedName("is_daren")
    private String isDaren;
    @SerializedName("img_info")
    private ArticleMediaModel imgInfo;
    private String title;
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("open_url")
    private String openUrl;

    public UserKolInfoModel() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.isDaren);
        dest.writeParcelable(this.imgInfo, flags);
        dest.writeString(this.title);
        dest.writeString(this.bgColor);
        dest.writeString(this.openUrl);
    }

    protected UserKolInfoModel(Parcel in) {
        super(in);
        this.isDaren = in.readString();
        // The ArticleMediaModel class loader lets the nested Parcelable be re-created, and
        // readParcelable gives null back when null was written.
        this.imgInfo = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.title = in.readString();
        this.bgColor = in.readString();
        this.openUrl = in.readString();
    }

    public static final Parcelable.Creator<UserKolInfoModel> CREATOR = new Parcelable.Creator<UserKolInfoModel>() {
        @Override
        public UserKolInfoModel createFromParcel(Parcel source) {
            return new UserKolInfoModel(source);
        }

        @Override
        public UserKolInfoModel[] newArray(int size) {
            return new UserKolInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBgColor() {
        return bgColor;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<UserKolInfoModel>() {
        }.getType();
    }

    public ArticleMediaModel getImgInfo() {
        return imgInfo;
    }

    public boolean getIsDaren() {
        // Only the string "1" counts as true; null, "0", empty or any other value gives false.
        // Calling equalsIgnoreCase on the literal avoids a NullPointerException when isDaren is
        // null.
        return "1".equalsIgnoreCase(this.isDaren);
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setImgInfo(ArticleMediaModel imgInfo) {
        this.imgInfo = imgInfo;
    }

    /**
     * This setter stores the raw string, and getIsDaren interprets it, so pass "1" to mark the
     * user.
     */
    public void setIsDaren(String isDaren) {
        this.isDaren = isDaren;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
