/*
 * Describes a tab background as three strings, a path, a colour and a position, mapped from the
 * JSON keys "bg_path", "bg_color" and "bg_position". Setters let the values be changed after Gson
 * fills them. Parcelling writes the parent's state, then path, colour and position, and the
 * protected constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * tab背景模型
 */
public class TabThemeModel extends BasicProObject {

    public static final Creator<TabThemeModel> CREATOR = new Creator<TabThemeModel>() {
        @Override
        public TabThemeModel createFromParcel(Parcel source) {
            return new TabThemeModel(source);
        }

        @Override
        public TabThemeModel[] newArray(int size) {
            return new TabThemeModel[size];
        }
    };
    @SerializedName("bg_path")
    private String mBgPath;
    /**
     * Kept as the raw string; nothing in this class parses or checks it as a colour.
     */
    @SerializedName("bg_color")
    private String mBgColor;
    @SerializedName("bg_position")
    private String mBgPosition;

    public String getBgColor() {
        return mBgColor;
    }

    public String getBgPath() {
        return mBgPath;
    }

    public String getBgPosition() {
        return mBgPosition;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<TabThemeModel>() {
        }.getType();
    }

    public void setBgColor(String bgColor) {
        this.mBgColor = bgColor;
    }

    public void setBgPath(String bgPath) {
        this.mBgPath = bgPath;
    }

    public void setBgPosition(String bgPosition) {
        this.mBgPosition = bgPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order path, colour, position here is the contract the Parcel constructor below
        // relies on.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mBgPath);
        dest.writeString(this.mBgColor);
        dest.writeString(this.mBgPosition);
    }

    /**
     * super(in) reads the parent's part first; swapping any two reads would put one string into
     * the wrong field without any error.
     */
    protected TabThemeModel(Parcel in) {
        super(in);
        this.mBgPath = in.readString();
        this.mBgColor = in.readString();
        this.mBgPosition = in.readString();
    }

    public TabThemeModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
