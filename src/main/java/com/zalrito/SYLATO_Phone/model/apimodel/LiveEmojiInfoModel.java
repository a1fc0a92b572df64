package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * An emoji of a live room: its key, the picture url of a server emoji (a default emoji is drawn from the app's own pictures) and how many were sent.
 */
public class LiveEmojiInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    private String key;
    private int num;
    private String url;
    @SerializedName("is_default")
    private String isDefaultFlag;

    public LiveEmojiInfoModel() {
    }

    protected LiveEmojiInfoModel(Parcel in) {
        super(in);
        this.key = in.readString();
        this.num = in.readInt();
        this.url = in.readString();
        this.isDefaultFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
        dest.writeInt(this.num);
        dest.writeString(this.url);
        dest.writeString(this.isDefaultFlag);
    }

    public static final Parcelable.Creator<LiveEmojiInfoModel> CREATOR = new Parcelable.Creator<LiveEmojiInfoModel>() {
        @Override
        public LiveEmojiInfoModel createFromParcel(Parcel source) {
            return new LiveEmojiInfoModel(source);
        }

        @Override
        public LiveEmojiInfoModel[] newArray(int size) {
            return new LiveEmojiInfoModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveEmojiInfoModel>() {
        }.getType();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A default emoji ("Y" or "1") is one of the app's own pictures, found by its key. */
    public boolean isDefault() {
        return "Y".equals(isDefaultFlag) || "1".equals(isDefaultFlag);
    }
}
