/*
 * Describes one video from the server: playback URLs, a cover image, a type, an announcement link,
 * and display switches for orientation, flipping and fill mode, plus title, id and status. Objects
 * come either from Gson, through the @SerializedName keys, or from fillWithJSONObject, which reads
 * a JSONObject by hand. They travel between components as Parcelables. The boolean helpers turn
 * the raw string switches into decisions for the player.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class VideoModel extends BasicProObject {

    private static final long serialVersionUID = 5996488552142009877L;

    String url;

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel source) {
            return new VideoModel(source);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
    /**
     * Gson matches the JSON key "cover_media" to this field by its name.
     */
    ArticleMediaModel cover_media;
    @SerializedName("source_url")
    private String sourceUrl;
    private String type;

    @SerializedName("announce_type")
    private String announceType;

    @SerializedName("announce_url")
    private String announceUrl;

    /**
     * 垂直横屏开关（"V"为竖屏）
     */
    @SerializedName("video_showtype")
    private String showType;

    /**
     * 翻转开关
     */
    @SerializedName("video_toggletype")
    private String toggleType;

    /**
     * 视频的标题
     */
    private String title;

    /**
     * 视频的id
     */
    private String id;

    /**
     * 状态
     */
    private String stat;

    /**
     * 视频填充满屏幕方式
     * 1：留黑边
     * 其他：居中裁切
     */
    @SerializedName("video_filltype")
    private String videoResizeMode;


    public VideoModel() {

    }

    public String getAnnounceType() {
        return announceType;
    }

    public String getAnnounceUrl() {
        return announceUrl;
    }

    public ArticleMediaModel getCover_media() {
        return cover_media;
    }

    public String getId() {
        return id;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getStat() {
        return stat;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoResizeMode() {
        return videoResizeMode;
    }

    public boolean isResizeZoomMode() {
        // Zoom mode is the default: null, empty or any value other than "1" returns true, and only
        // "1" returns false.
        return !"1".equals(videoResizeMode);
    }

    public boolean isToggleType() {
        // The isEmpty check guards against null; after that, only the exact string "1" turns
        // flipping on, so "0" or "true" give false.
        return !TextUtils.isEmpty(toggleType) && toggleType.equals("1");
    }

    public boolean isVertical() {
        // Only an uppercase "V" means vertical; "v", null or empty all give false.
        return !TextUtils.isEmpty(showType) && showType.equals("V");
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<VideoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The cover media is written first, then the strings, and the Parcel constructor reads
        // them back in exactly this order, so both must change together.
        dest.writeParcelable(this.cover_media, flags);
        dest.writeString(this.url);
        dest.writeString(this.sourceUrl);
        dest.writeString(this.announceUrl);
        dest.writeString(this.showType);
        dest.writeString(this.toggleType);
        dest.writeString(this.type);
        dest.writeString(this.announceType);
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.stat);
        dest.writeString(this.videoResizeMode);
    }


    protected VideoModel(Parcel in) {
        super(in);
        this.cover_media = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.url = in.readString();
        this.sourceUrl = in.readString();
        this.announceUrl = in.readString();
        this.showType = in.readString();
        this.toggleType = in.readString();
        this.type = in.readString();
        this.announceType = in.readString();
        this.title = in.readString();
        this.id = in.readString();
        this.stat = in.readString();
        this.videoResizeMode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAnnounceUrl(String announceUrl) {
        this.announceUrl = announceUrl;
    }

    public void setCover_media(ArticleMediaModel cover_media) {
        this.cover_media = cover_media;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 从JSON对象解析视频字段
     */
    public void fillWithJSONObject(JSONObject dict) {
        // A null dict leaves every field as it was.
        if (dict != null) {
            // When a key is missing, these six fields fall back to StoragePaths.UNSET_DIR, while
            // the three fields set further down use optString's own empty-string default.
            this.url = dict.optString("url", StoragePaths.UNSET_DIR);
            this.sourceUrl = dict.optString("source_url", StoragePaths.UNSET_DIR);
            this.announceUrl = dict.optString("announce_url", StoragePaths.UNSET_DIR);
            this.title = dict.optString("title", StoragePaths.UNSET_DIR);
            this.id = dict.optString("id", StoragePaths.UNSET_DIR);
            this.stat = dict.optString("stat", StoragePaths.UNSET_DIR);
            JSONObject coverMedia = dict.optJSONObject("cover_media");
            // The cover is replaced only when "cover_media" is a JSON object; otherwise any
            // earlier cover_media value stays.
            if (coverMedia != null) {
                cover_media = new ArticleMediaModel();
                cover_media.fillWithJSONObject(coverMedia);
            }
            // showType and toggleType are not read here, so isVertical and isToggleType keep
            // reflecting earlier values. A missing "video_filltype" becomes "", which
            // isResizeZoomMode treats as zoom mode.
            this.type = dict.optString("type");
            this.announceType = dict.optString("announce_type");
            this.videoResizeMode = dict.optString("video_filltype");
        }
    }
}
