/*
 * Carries a single picture address for a live banner, read from the pic_url key. It parcels only
 * that string after the base class's data, and CREATOR rebuilds it through the protected
 * constructor, which reads in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveBannerModel extends BasicProObject {
    @SerializedName("pic_url")
    private String picUrl;

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveBannerModel>(){}.getType();
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Parcel's string methods write a null picUrl and read it back as null.
        dest.writeString(this.picUrl);
    }

    public LiveBannerModel() {
    }

    protected LiveBannerModel(Parcel in) {
        super(in);
        this.picUrl = in.readString();
    }

    public static final Parcelable.Creator<LiveBannerModel> CREATOR = new Parcelable.Creator<LiveBannerModel>() {
        @Override
        public LiveBannerModel createFromParcel(Parcel source) {
            return new LiveBannerModel(source);
        }

        @Override
        public LiveBannerModel[] newArray(int size) {
            return new LiveBannerModel[size];
        }
    };
}
