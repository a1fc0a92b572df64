/*
 * Holds a time string and a read-statistics URL for a video; Gson fills it and it is passed as a
 * Parcelable. writeToParcel writes time before statReadUrl, and the Parcel constructor reads them
 * back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VideoStatModel extends BasicProObject {
    @SerializedName("stat_read_url")
    private String statReadUrl;
    private String time;
    public VideoStatModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.time);
        dest.writeString(this.statReadUrl);
    }

    /**
     * The constructor is private, so CREATOR is the only route for rebuilding an instance from a
     * Parcel.
     */
    private VideoStatModel(Parcel in) {
        super(in);
        this.time = in.readString();
        this.statReadUrl = in.readString();
    }

    public static final Parcelable.Creator<VideoStatModel> CREATOR = new Parcelable.Creator<VideoStatModel>() {
        @Override
        public VideoStatModel createFromParcel(Parcel source) {
            return new VideoStatModel(source);
        }

        @Override
        public VideoStatModel[] newArray(int size) {
            return new VideoStatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<VideoStatModel>() {
        }.getType();
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

    public String getTime() {
        return time;
    }

    public void setStatReadUrl(String statReadUrl) {
        this.statReadUrl = statReadUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
