/*
 * Holds the timeline share content parsed by Gson and moves it between components as a Parcelable.
 * Gson fills it from the JSON keys desc, weburl and cover_url, and the unannotated title is
 * matched by its field name. The parcel constructor reads the four strings in the same order
 * writeToParcel writes them, after the superclass's own fields, so the two methods must be changed
 * together.
 */
package com.zalrito.SYLATO_Phone.modules.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

/**
 * What the server gives for sharing to the WeChat timeline: title, text, page URL and cover picture.
 */
public class ShareWechatTimelineResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * The JSON key desc lands in content; the getters use the field names, not the JSON keys.
     */
    @SerializedName("desc")
    private String content;
    @SerializedName("weburl")
    private String url;
    @SerializedName("cover_url")
    private String cover;

    public ShareWechatTimelineResult() {
    }

    /**
     * The superclass must read its part first and the strings must follow writeToParcel's order,
     * or each field gets the wrong value.
     */
    protected ShareWechatTimelineResult(Parcel in) {
        super(in);
        this.title = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.cover);
    }

    /**
     * Android finds this by name when it rebuilds the object from a parcel, so it must stay public
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<ShareWechatTimelineResult> CREATOR = new Parcelable.Creator<ShareWechatTimelineResult>() {
        @Override
        public ShareWechatTimelineResult createFromParcel(Parcel source) {
            return new ShareWechatTimelineResult(source);
        }

        @Override
        public ShareWechatTimelineResult[] newArray(int size) {
            return new ShareWechatTimelineResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        // An anonymous TypeToken subclass captures the full type so Gson can parse into this
        // class.
        return new TypeToken<ShareWechatTimelineResult>() {
        }.getType();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
