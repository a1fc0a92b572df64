/*
 * Carries the content of a shareable article card: title, body, cover, author, date, background
 * icon flag, QR code URL, a title font pattern string and a logo. The same JSON keys are mapped
 * twice: by @SerializedName for Gson and by hand in fillWithJSONObject. A renamed key must
 * therefore be changed in both places. isVideoArticle compares the background icon flag with
 * FLAG_VIDEO. The Parcel methods append the nine strings after the parent's data in one fixed
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ArticleShareCardModel extends BasicProObject {

    /**
     * Value of bg_icon that marks a video article; isVideoArticle checks for it.
     */
    public final static String FLAG_VIDEO = "video_icon";

    /**
     * Value of bg_icon for a text article; isVideoArticle returns false for it.
     */
    public final static String FLAG_TEXT = "txt_icon";

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "content")
    public String content;

    @SerializedName(value = "cover")
    public String cover;

    @SerializedName(value = "author")
    public String author;

    @SerializedName(value = "date")
    public String date;


    @SerializedName(value = "bg_icon")
    public String bgIcon;

    @SerializedName(value = "qrcode_url")
    public String qrcodeUrl;

    /**
     * The key is specific to the Android phone client. The value is stored as a raw string and is
     * not applied anywhere in this class.
     */
    @SerializedName(value = "title_font_regex_androidphone")
    public String mTitleFontRegex;

    // logo图
    @SerializedName(value = "logo")
    public String mLogo;

    public void setTitle(String title) {
        this.title = title;
    }


    public ArticleShareCardModel() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getBgIcon() {
        return bgIcon;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getTitleFontRegex() {
        return mTitleFontRegex;
    }

    public String getLogo() {
        return mLogo;
    }

    /**
     * Overwrites all nine fields. A null object leaves them as they were. optString without a
     * fallback gives an empty string for a missing key, so a filled model has no null fields,
     * whereas Gson leaves absent fields null.
     */
    public void fillWithJSONObject(JSONObject dic) {
        if (dic == null) {
            return;
        }

        this.title = dic.optString("title");
        this.content = dic.optString("content");
        this.cover = dic.optString("cover");
        this.author = dic.optString("author");
        this.date = dic.optString("date");
        this.bgIcon = dic.optString("bg_icon");
        this.qrcodeUrl = dic.optString("qrcode_url");
        this.mLogo = dic.optString("logo");
        this.mTitleFontRegex = dic.optString("title_font_regex_androidphone");
    }


    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleShareCardModel>() {
        }.getType();
    }


    /**
     * 判断当前文章是不是一篇视频文章
     */
    public boolean isVideoArticle() {
        // The emptiness check also guards against null. Only the exact, case-sensitive
        // "video_icon" counts as video.
        return !TextUtils.isEmpty(this.bgIcon) && this.bgIcon.equals(FLAG_VIDEO);
    }

    /*
     * *********************implement Parcelable*********************
     */
    public static final Parcelable.Creator<ArticleShareCardModel> CREATOR = new Parcelable.Creator<ArticleShareCardModel>() {

        @Override
        public ArticleShareCardModel createFromParcel(Parcel source) {
            return new ArticleShareCardModel(source);
        }

        @Override
        public ArticleShareCardModel[] newArray(int size) {
            return new ArticleShareCardModel[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data first, then the nine strings with mTitleFontRegex before mLogo; the Parcel
        // constructor must read them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(cover);
        dest.writeString(author);
        dest.writeString(date);
        dest.writeString(bgIcon);
        dest.writeString(qrcodeUrl);
        dest.writeString(mTitleFontRegex);
        dest.writeString(mLogo);
    }

    /**
     * Called by CREATOR. It reads the strings back in exactly the order writeToParcel wrote them.
     */
    protected ArticleShareCardModel(Parcel source) {
        super(source);
        title = source.readString();
        content = source.readString();
        cover = source.readString();
        author = source.readString();
        date = source.readString();
        bgIcon = source.readString();
        qrcodeUrl = source.readString();
        mTitleFontRegex = source.readString();
        mLogo = source.readString();
    }
}
