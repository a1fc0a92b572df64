/*
 * Holds the text of a default search keyword together with two statistics URLs, read from JSON by
 * Gson and passed between components as a Parcelable. The base class data is written and read
 * first, then the three strings in one shared order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 默认搜索的关键字模型
 */
public class DefaultKeywordModel extends BasicProObject {

    @SerializedName("stat_read_url")
    private String statReadUrl;
    @SerializedName("stat_search_url")
    private String statSearchUrl;
    private String text;

    @Override
    public Type getGsonType() {
        return new TypeToken<DefaultKeywordModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes text, then statSearchUrl, then statReadUrl, which for the two URLs is the reverse of
     * the field order. The Parcel constructor reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.statSearchUrl);
        dest.writeString(this.statReadUrl);
    }

    public DefaultKeywordModel() {
    }

    protected DefaultKeywordModel(Parcel in) {
        super(in);
        this.text = in.readString();
        this.statSearchUrl = in.readString();
        this.statReadUrl = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<DefaultKeywordModel> CREATOR = new Parcelable.Creator<DefaultKeywordModel>() {
        @Override
        public DefaultKeywordModel createFromParcel(Parcel source) {
            return new DefaultKeywordModel(source);
        }

        @Override
        public DefaultKeywordModel[] newArray(int size) {
            return new DefaultKeywordModel[size];
        }
    };

    public String getStatReadUrl() {
        return statReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        this.statReadUrl = statReadUrl;
    }

    public String getStatSearchUrl() {
        return statSearchUrl;
    }

    public void setStatSearchUrl(String statSearchUrl) {
        this.statSearchUrl = statSearchUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
