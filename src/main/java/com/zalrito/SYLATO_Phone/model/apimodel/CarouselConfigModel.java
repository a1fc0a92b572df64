/*
 * Holds the mask_color setting of a carousel. Gson binds it into mMaskColor, and it travels
 * through a Parcel after the base class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CarouselConfigModel extends BasicProObject {

    /**
     * Kept as the raw string from the payload; nothing here parses it into a color value.
     */
    @SerializedName("mask_color")
    private String mMaskColor;

    public CarouselConfigModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CarouselConfigModel>(){}.getType();
    }

    public String getMaskColor() {
        return mMaskColor;
    }

    public void setMaskColor(String maskColor) {
        mMaskColor = maskColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class data goes first, matching the super(in) call that opens the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mMaskColor);
    }

    protected CarouselConfigModel(Parcel in) {
        super(in);
        this.mMaskColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this field, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<CarouselConfigModel> CREATOR = new Parcelable.Creator<CarouselConfigModel>() {
        @Override
        public CarouselConfigModel createFromParcel(Parcel source) {
            return new CarouselConfigModel(source);
        }

        @Override
        public CarouselConfigModel[] newArray(int size) {
            return new CarouselConfigModel[size];
        }
    };
}
