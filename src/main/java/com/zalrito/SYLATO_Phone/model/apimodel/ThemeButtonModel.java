/*
 * Describes a themed button with a colour and two icon paths, one for the normal state and one for
 * the selected state, mapped from "color", "icon_path" and "selected_icon_path". Values come from
 * Gson or the setters. They travel through a Parcel as the parent's state followed by colour, icon
 * path and selected icon path.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThemeButtonModel extends BasicProObject {

    public static final Creator<ThemeButtonModel> CREATOR = new Creator<ThemeButtonModel>() {
        @Override
        public ThemeButtonModel createFromParcel(Parcel source) {
            return new ThemeButtonModel(source);
        }

        @Override
        public ThemeButtonModel[] newArray(int size) {
            return new ThemeButtonModel[size];
        }
    };
    /**
     * Stored as the raw string; unlike TabThemeInfoModel.getFillColor, nothing here parses it.
     */
    @SerializedName("color")
    private String mColor;
    @SerializedName("icon_path")
    private String mIconPath;
    @SerializedName("selected_icon_path")
    private String mSelectedIconPath;

    public String getColor() {
        return mColor;

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ThemeButtonModel>() {
        }.getType();
    }

    public String getIconPath() {
        return mIconPath;
    }

    public String getSelectedIconPath() {
        return mSelectedIconPath;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public void setIconPath(String iconPath) {
        this.mIconPath = iconPath;
    }

    /**
     * Writes the same field that getSelectedIconPath returns and that Gson fills from
     * "selected_icon_path".
     */
    public void setSelectedIconUrl(String selectedIconUrl) {
        this.mSelectedIconPath = selectedIconUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order colour, icon path, selected icon path is the contract the Parcel constructor
        // relies on.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mColor);
        dest.writeString(this.mIconPath);
        dest.writeString(this.mSelectedIconPath);
    }

    /**
     * super(in) must run first to consume the parent's part, then the three strings in write
     * order.
     */
    protected ThemeButtonModel(Parcel in) {
        super(in);
        this.mColor = in.readString();
        this.mIconPath = in.readString();
        this.mSelectedIconPath = in.readString();
    }

    public ThemeButtonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
