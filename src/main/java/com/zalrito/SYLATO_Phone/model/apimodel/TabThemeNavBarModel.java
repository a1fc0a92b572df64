/*
 * Holds two background image URLs for the navigation bar: one for its default mode and one for
 * full-screen mode, from "default_img_url" and "full_screen_img_url". Gson fills them, there are
 * no setters, and parcelling writes the parent's state followed by the default URL and then the
 * full-screen URL, which the Parcel constructor reads back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 导航栏模型
 */
public class TabThemeNavBarModel extends BasicProObject {

    public static final Creator<TabThemeNavBarModel> CREATOR = new Creator<TabThemeNavBarModel>() {
        @Override
        public TabThemeNavBarModel createFromParcel(Parcel source) {
            return new TabThemeNavBarModel(source);
        }

        @Override
        public TabThemeNavBarModel[] newArray(int size) {
            return new TabThemeNavBarModel[size];
        }
    };
    @SerializedName("default_img_url")
    private String defaultImgUrl; // 导航栏默认模式背景图
    @SerializedName("full_screen_img_url")
    private String fullScreenImgUrl; // 导航栏全屏模式背景图

    public TabThemeNavBarModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first so that super(in) in the Parcel constructor consumes exactly its
        // own part.
        super.writeToParcel(dest, flags);
        dest.writeString(this.defaultImgUrl);
        dest.writeString(this.fullScreenImgUrl);
    }

    /**
     * Reads the default URL before the full-screen URL, matching writeToParcel.
     */
    protected TabThemeNavBarModel(Parcel in) {
        super(in);
        this.defaultImgUrl = in.readString();
        this.fullScreenImgUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDefaultImgUrl() {
        return defaultImgUrl;
    }

    public String getFullScreenImgUrl() {
        return fullScreenImgUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<TabThemeNavBarModel>() {
        }.getType();
    }
}
