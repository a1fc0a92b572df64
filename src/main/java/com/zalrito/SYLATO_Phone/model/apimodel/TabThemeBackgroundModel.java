/*
 * Holds the image URL for a tab's background, filled by Gson from the "img_url" key and passed
 * around as a Parcelable. writeToParcel writes the parent's state first and then the URL, and the
 * Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * tab上的背景模型
 */
public final class TabThemeBackgroundModel extends BasicProObject {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only sizes an empty
     * array.
     */
    public static final Creator<TabThemeBackgroundModel> CREATOR = new Creator<TabThemeBackgroundModel>() {
        @Override
        public TabThemeBackgroundModel createFromParcel(Parcel source) {
            return new TabThemeBackgroundModel(source);
        }

        @Override
        public TabThemeBackgroundModel[] newArray(int size) {
            return new TabThemeBackgroundModel[size];
        }
    };
    @SerializedName("img_url")
    private String bgImgUrl; // 背景图

    public TabThemeBackgroundModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.bgImgUrl);
    }

    /**
     * super(in) must consume the parent's part before the URL is read, matching writeToParcel.
     */
    protected TabThemeBackgroundModel(Parcel in) {
        super(in);
        this.bgImgUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    /**
     * Gives Gson the concrete type of this model through an anonymous TypeToken subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<TabThemeBackgroundModel>() {
        }.getType();
    }
}
