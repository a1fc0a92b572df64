/*
 * Represents the outcome of analysing a link: an id, title, thumbnail, url, author and a string
 * error code. Gson maps the snake_case keys onto these fields via SerializedName. getAnalysisState
 * turns the code into a small integer, and isSuccess builds on that result. Parceling writes the
 * superclass fields, then six strings in a fixed order that the Parcel constructor reads back
 * identically.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppLinkAnalysisResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppLinkAnalysisResult> CREATOR = new Parcelable.Creator<AppLinkAnalysisResult>() {
        @Override
        public AppLinkAnalysisResult createFromParcel(Parcel in) {
            return new AppLinkAnalysisResult(in);
        }

        @Override
        public AppLinkAnalysisResult[] newArray(int size) {
            return new AppLinkAnalysisResult[size];
        }
    };
    /**
     * SerializedName maps the JSON key author_name onto this field; fields without the annotation
     * use their own names as keys.
     */
    @SerializedName("author_name")
    private String authorName;
    @SerializedName("err_code")
    private String errCode;
    private String pk;
    @SerializedName("thumb_url")
    private String thumbUrl;
    private String title;
    private String url;

    public AppLinkAnalysisResult() {
    }

    /**
     * Maps the code string to a state: "1" gives 5, "-1" through "-4" give 1 through 4, and
     * anything else, null included, falls back to 1. For example "-3" yields 3 and "7" yields 1.
     * Calling equals on the literal keeps a null code from throwing.
     */
    public int getAnalysisState() {
        if ("1".equals(this.errCode)) {
            return 5;
        }
        if ("-1".equals(this.errCode)) {
            return 1;
        }
        if ("-2".equals(this.errCode)) {
            return 2;
        }
        if ("-3".equals(this.errCode)) {
            return 3;
        }
        if ("-4".equals(this.errCode)) {
            return 4;
        }
        return 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the superclass fields, the six strings go out as pk, title, thumbUrl, url,
        // errCode, authorName; the Parcel constructor reads them in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.url);
        dest.writeString(this.errCode);
        dest.writeString(this.authorName);
    }

    protected AppLinkAnalysisResult(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        this.thumbUrl = in.readString();
        this.url = in.readString();
        this.errCode = in.readString();
        this.authorName = in.readString();
    }

    @Override
    public Type getGsonType() {
        // Captures the concrete class as a reflective Type for Gson.
        return new TypeToken<AppLinkAnalysisResult>() {
        }.getType();
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public String getErrCode() {
        return this.errCode;
    }

    public String getPk() {
        return this.pk;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * True when the code is null or empty, or when it is "1" and so maps to state 5; for example
     * "-2" gives state 2 and returns false.
     */
    public boolean isSuccess() {
        return TextUtils.isEmpty(this.errCode) || 5 == getAnalysisState();
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // 0 reports that no file descriptors are among the flattened contents.
        return 0;
    }
}
