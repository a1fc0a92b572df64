/*
 * Describes a full-screen video entry with a transition type, video type, video URL and click
 * statistics URL. It is filled by Gson from the @SerializedName keys or by fillWithJSONObject, and
 * passed between components as a Parcelable whose fields are written and read in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class FullScreenVideoModel extends BasicProObject {
    /**
     * 视频全局跳转类型
     */
    @SerializedName("tran_type")
    private String transitionType;

    /**
     * 视频类型
     */
    @SerializedName("video_type")
    private String videoType;

    /**
     * 视频资源Url
     */
    @SerializedName("video_url")
    private String videoUrl;

    /**
     * 统计地址
     */
    @SerializedName("stat_click_url")
    private String statClickUrl;

    /**
     * The public empty constructor allows creation before fillWithJSONObject or Gson fills the
     * fields.
     */
    public FullScreenVideoModel() {
    }

    /**
     * 填充model
     *
     * @param jsonObject 填充的json 数据
     */
    public void fillWithJSONObject(@Nullable JSONObject jsonObject) {
        // A null argument returns early and leaves every field as it was.
        if (jsonObject == null) {
            return;
        }
        // optString with no fallback stores "" for a missing key, so after a non-null fill none of
        // the four fields is null.
        this.transitionType = jsonObject.optString("tran_type");
        this.videoType = jsonObject.optString("video_type");
        this.videoUrl = jsonObject.optString("video_url");
        this.statClickUrl = jsonObject.optString("stat_click_url");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes transitionType, videoType, videoUrl and statClickUrl after the superclass data;
        // the Parcel constructor reads them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(transitionType);
        dest.writeString(videoType);
        dest.writeString(videoUrl);
        dest.writeString(statClickUrl);
    }

    protected FullScreenVideoModel(Parcel in) {
        // super(in) must come first so the read position is past the superclass data before these
        // four strings are read.
        super(in);
        transitionType = in.readString();
        videoType = in.readString();
        videoUrl = in.readString();
        statClickUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FullScreenVideoModel> CREATOR = new Parcelable.Creator<FullScreenVideoModel>() {

        @Override
        public FullScreenVideoModel createFromParcel(Parcel source) {
            return new FullScreenVideoModel(source);
        }

        @Override
        public FullScreenVideoModel[] newArray(int size) {
            return new FullScreenVideoModel[size];
        }
    };

    /**
     * The anonymous TypeToken subclass captures FullScreenVideoModel as a reflective Type for
     * Gson.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FullScreenVideoModel>() {
        }.getType();
    }


    public String getStatClickUrl() {
        return statClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.statClickUrl = statClickUrl;
    }


    public String getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(String transitionType) {
        this.transitionType = transitionType;
    }


    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }


    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
