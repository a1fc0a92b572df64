/*
 * Holds an ad position string and an ad tag URL, which Gson maps from "ad_position" and
 * "ad_tag_url". getAdPosition converts the stored position text to an int on each call. The Parcel
 * pair stores the parent state, then the URL, then the position.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 专题文章列表信息流广告配置对象
 */
public class FlockAdInfoModel extends BasicProObject {
    /**
     * 广告所在位置
     */
    @SerializedName("ad_position")
    private String adPosition;

    /**
     * 广告内容
     */
    @SerializedName("ad_tag_url")
    private String adTagUrl;

    public FlockAdInfoModel() {}

    /**
     * Parses on every call. Null, empty or non-numeric text such as "top" falls back to 0, while
     * "3" yields 3. As a result, a real position of 0 and a parse failure look the same to
     * callers.
     */
    public int getAdPosition() {
        int position = 0;
        try {
            position = Integer.parseInt(adPosition);
        } catch (Exception e) {
            position = 0;
        }
        return position;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockAdInfoModel>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The URL is written before the position, the reverse of field order, and the constructor
        // reads them in that same reversed order.
        dest.writeString(this.adTagUrl);
        dest.writeString(this.adPosition);
    }

    protected FlockAdInfoModel(Parcel in) {
        super(in);
        this.adTagUrl = in.readString();
        this.adPosition = in.readString();
    }

    /**
     * Android finds this public static field to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<FlockAdInfoModel> CREATOR = new Parcelable.Creator<FlockAdInfoModel>() {
        @Override
        public FlockAdInfoModel createFromParcel(Parcel source) {
            return new FlockAdInfoModel(source);
        }

        @Override
        public FlockAdInfoModel[] newArray(int size) {
            return new FlockAdInfoModel[size];
        }
    };
}
