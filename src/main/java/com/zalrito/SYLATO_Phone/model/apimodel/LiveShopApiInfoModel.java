/*
 * Describes the shop endpoints used during a live session: a main API address, a tips address, a
 * click-statistics address and a refresh time. getRefreshInterval turns the refresh_time string
 * into an int with a fallback, and the other getters return the raw strings. The four strings are
 * parcelled after the base data in one order shared by write and read.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveShopApiInfoModel extends BasicProObject {
    /**
     * getRefreshInterval returns this value whenever refresh_time cannot be parsed.
     */
    private static final int DEFAULT_INTERVAL=10;//默认刷新间隔
    @SerializedName("api_url")
    private String apiUrl;
    @SerializedName("refresh_time")
    private String refreshTime;
    @SerializedName("tips_api_url")
    private String tipsApiUrl;
    @SerializedName("stat_click_url")
    private String statClickUrl;


    @Override
    public Type getGsonType() {
        return new TypeToken<LiveShopApiInfoModel>(){}.getType();
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public int getRefreshInterval() {
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric input, and
        // the catch turns every such case into 10: "30" gives 30, while "" or null give 10. A
        // negative string such as "-5" parses and is returned as is.
        try {
            return Integer.parseInt(refreshTime);
        }catch (Exception e){
            return DEFAULT_INTERVAL;
        }
    }

    public String getTipsApiUrl() {
        return tipsApiUrl;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Parcel data has no keys, so these writes and the reads in the constructor must stay in
        // the same order.
        dest.writeString(this.apiUrl);
        dest.writeString(this.refreshTime);
        dest.writeString(this.tipsApiUrl);
        dest.writeString(this.statClickUrl);
    }

    public LiveShopApiInfoModel() {
    }

    protected LiveShopApiInfoModel(Parcel in) {
        super(in);
        this.apiUrl = in.readString();
        this.refreshTime = in.readString();
        this.tipsApiUrl = in.readString();
        this.statClickUrl = in.readString();
    }

    public static final Parcelable.Creator<LiveShopApiInfoModel> CREATOR = new Parcelable.Creator<LiveShopApiInfoModel>() {
        @Override
        public LiveShopApiInfoModel createFromParcel(Parcel source) {
            return new LiveShopApiInfoModel(source);
        }

        @Override
        public LiveShopApiInfoModel[] newArray(int size) {
            return new LiveShopApiInfoModel[size];
        }
    };
}
