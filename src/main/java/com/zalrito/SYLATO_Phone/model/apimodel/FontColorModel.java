/*
 * Holds an alpha string and a font color string, filled by Gson from "alpha" and "font_color" or
 * through the setters, and passed between components as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FontColorModel extends BasicProObject {

    @SerializedName("alpha")
    private String mAlpha;
    @SerializedName("font_color")
    private String mFontColor;

    public FontColorModel() {
    }

    public String getAlpha() {
        return mAlpha;
    }

    public String getFontColor() {
        return mFontColor;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FontColorModel>() {
        }.getType();
    }

    public void setAlpha(String mAlpha) {
        this.mAlpha = mAlpha;
    }

    public void setFontColor(String mFontColor) {
        this.mFontColor = mFontColor;
    }

    /**
     * Writes font color before alpha, the reverse of the field declaration order. The Parcel
     * constructor reads in this same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mFontColor);
        dest.writeString(this.mAlpha);
    }

    /**
     * super(in) comes first because the superclass data precedes these two strings in the parcel.
     */
    protected FontColorModel(Parcel in) {
        super(in);
        this.mFontColor = in.readString();
        this.mAlpha = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FontColorModel> CREATOR = new Parcelable.Creator<FontColorModel>() {
        public FontColorModel createFromParcel(Parcel source) {
            return new FontColorModel(source);
        }

        public FontColorModel[] newArray(int size) {
            return new FontColorModel[size];
        }
    };
}
