/*
 * Holds a button's title, picture, link and width as strings. It is filled from an org.json object
 * by fillWithJSONObject or through Gson using the type from getGsonType, and carried between
 * Android components as a Parcelable. The parcel form is only these four strings: writeToParcel
 * writes them and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ChannelUrlSpBtnModel extends BasicProObject {
    private static final long serialVersionUID = -7232049829489207845L;
    private String btn_pic;
    private String title;
    private String url;
    private String width;

    public ChannelUrlSpBtnModel() {
    }

    /**
     * A null object leaves every field unchanged. Otherwise each absent key falls back to
     * StoragePaths.UNSET_DIR instead of null, and width is kept as a string, not parsed as a
     * number.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.title = jsonObject.optString("title", StoragePaths.UNSET_DIR);
            this.btn_pic = jsonObject.optString("btn_pic", StoragePaths.UNSET_DIR);
            this.url = jsonObject.optString("url", StoragePaths.UNSET_DIR);
            this.width = jsonObject.optString("width", StoragePaths.UNSET_DIR);
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelUrlSpBtnModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is title, btn_pic, url, width, not the field declaration order. The
        // Parcel constructor reads exactly this sequence, so reordering only one side shifts every
        // string into the wrong field.
        dest.writeString(this.title);
        dest.writeString(this.btn_pic);
        dest.writeString(this.url);
        dest.writeString(this.width);
    }

    /**
     * Reads no base-class data, matching writeToParcel, which writes none, so the parcel starts
     * directly with title.
     */
    protected ChannelUrlSpBtnModel(Parcel in) {
        this.title = in.readString();
        this.btn_pic = in.readString();
        this.url = in.readString();
        this.width = in.readString();
    }

    public static final Parcelable.Creator<ChannelUrlSpBtnModel> CREATOR = new Parcelable.Creator<ChannelUrlSpBtnModel>() {
        @Override
        public ChannelUrlSpBtnModel createFromParcel(Parcel source) {
            return new ChannelUrlSpBtnModel(source);
        }

        @Override
        public ChannelUrlSpBtnModel[] newArray(int size) {
            return new ChannelUrlSpBtnModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBtn_pic() {
        return this.btn_pic;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getWidth() {
        return this.width;
    }

    public void setBtn_pic(String btn_pic) {
        this.btn_pic = btn_pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
