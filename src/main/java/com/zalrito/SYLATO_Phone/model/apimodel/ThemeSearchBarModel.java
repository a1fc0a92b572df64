/*
 * Carries the search box styling from the "search_bar" JSON object as six strings. Colours, the
 * icon path and the alpha values are kept exactly as sent, with no parsing or range check. Gson
 * fills the fields by their @SerializedName keys, and the Parcel methods copy them after the
 * parent's data in one fixed order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThemeSearchBarModel extends BasicProObject {
    /**
     * 模块颜色
     */
    @SerializedName("color")
    private String mColor;
    /**
     * 放大镜icon
     */
    @SerializedName("icon_path")
    private String mIconPath;
    /**
     * 文字颜色
     */
    @SerializedName("font_color")
    private String mFontColor;
    /**
     * 透明度
     */
    @SerializedName("alpha")
    private String mAlpha;
    /**
     * 搜索框背景色
     */
    @SerializedName("bg_color")
    private String mBgColor;
    /**
     * 搜索框透明背景色
     */
    @SerializedName("bg_alpha")
    private String mBgAlpha;

    public String getColor() {
        return mColor;
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public void setIconPath(String mIconPath) {
        this.mIconPath = mIconPath;
    }

    public String getFontColor() {
        return mFontColor;
    }

    public void setFontColor(String mFontColor) {
        this.mFontColor = mFontColor;
    }

    /**
     * Returned as the raw string. A caller that converts it to a number must handle null, empty or
     * malformed text itself.
     */
    public String getAlpha() {
        return mAlpha;
    }

    public void setAlpha(String mAlpha) {
        this.mAlpha = mAlpha;
    }

    public String getBgColor() {
        return mBgColor;
    }

    public void setBgColor(String mBgColor) {
        this.mBgColor = mBgColor;
    }

    public String getBgAlpha() {
        return mBgAlpha;
    }

    public void setBgAlpha(String mBgAlpha) {
        this.mBgAlpha = mBgAlpha;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ThemeSearchBarModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data comes first, then six writeString calls whose order mirrors the reads in
        // ThemeSearchBarModel(Parcel). writeString also carries null, so a key absent from the
        // JSON is still null after the round trip.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mColor);
        dest.writeString(this.mIconPath);
        dest.writeString(this.mFontColor);
        dest.writeString(this.mAlpha);
        dest.writeString(this.mBgColor);
        dest.writeString(this.mBgAlpha);
    }

    public ThemeSearchBarModel() {
    }

    protected ThemeSearchBarModel(Parcel in) {
        // super(in) must run before the readString calls so the parent's data is consumed first
        // and each string lands in its own field.
        super(in);
        this.mColor = in.readString();
        this.mIconPath = in.readString();
        this.mFontColor = in.readString();
        this.mAlpha = in.readString();
        this.mBgColor = in.readString();
        this.mBgAlpha = in.readString();
    }

    /**
     * Needed to rebuild instances. The readParcelable calls in ThemeConfigModel reach it through
     * the class name written with the search bar object.
     */
    public static final Parcelable.Creator<ThemeSearchBarModel> CREATOR = new Parcelable.Creator<ThemeSearchBarModel>() {
        @Override
        public ThemeSearchBarModel createFromParcel(Parcel source) {
            return new ThemeSearchBarModel(source);
        }

        @Override
        public ThemeSearchBarModel[] newArray(int size) {
            return new ThemeSearchBarModel[size];
        }
    };
}
