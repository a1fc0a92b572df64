/*
 * Base media item holding a type, two URLs and width and height kept as strings. It can be filled
 * either by Gson through getGsonType or by hand from an org.json object with fillWithJSONObject.
 * It travels in a Parcel after the base class's fields, in the order type, m_url, url, w, h.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 多媒体文件对象基类
 */

public class BaseMediaModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    private String type;
    private String m_url;
    private String url;
    /**
     * Width and height stay as strings, as they come from JSON. Callers that need numbers must
     * parse them.
     */
    private String h;
    private String w;


    /**
     * A null argument returns at once and leaves every field unchanged. Otherwise each field is
     * replaced, and optString returns an empty string rather than null for a missing key.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) return;
        type = jsonObject.optString("type");
        m_url = jsonObject.optString("m_url");
        url = jsonObject.optString("url");
        w = jsonObject.optString("w");
        h = jsonObject.optString("h");

    }

    public String getM_url() {
        return m_url;
    }

    public String getType() {
        return type;
    }

    public void setM_url(String m_url) {
        this.m_url = m_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getW() {
        return w;
    }

    public String getH() {
        return h;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<BaseMediaModel>() {
        }.getType();
    }

    public BaseMediaModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order type, m_url, url, w, h must match the read order in the Parcel
        // constructor, which comes after super(in).
        dest.writeString(this.type);
        dest.writeString(this.m_url);
        dest.writeString(this.url);
        dest.writeString(this.w);
        dest.writeString(this.h);
    }

    protected BaseMediaModel(Parcel in) {
        super(in);
        this.type = in.readString();
        this.m_url = in.readString();
        this.url = in.readString();
        this.w = in.readString();
        this.h = in.readString();
    }

    public static final Parcelable.Creator<BaseMediaModel> CREATOR = new Parcelable.Creator<BaseMediaModel>() {
        @Override
        public BaseMediaModel createFromParcel(Parcel source) {
            return new BaseMediaModel(source);
        }

        @Override
        public BaseMediaModel[] newArray(int size) {
            return new BaseMediaModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
