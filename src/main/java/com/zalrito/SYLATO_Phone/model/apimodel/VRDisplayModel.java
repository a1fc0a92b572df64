/*
 * Holds the settings for showing VR content as raw strings from the server: a preview picture, a
 * type code, an auto-play flag, a web page URL with a separate open URL, a zip package URL and a
 * preparation time. Gson fills them through @SerializedName keys. The same seven fields go through
 * Parcel in one fixed order after the base class state. isZip is the one interpreted value: it
 * reports whether the type marks the content as a zip package.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * VR展示model
 */
public class VRDisplayModel extends BasicProObject {
    @SerializedName("pic_url")
    private String picUrl;

    private String type;

    @SerializedName("auto_play")
    private String autoPlayEnable;

    @SerializedName("web_url")
    private String webUrl;

    @SerializedName("open_web_url")
    private String openWebUrl;

    @SerializedName("zip_url")
    private String zipUrl;

    /**
     * This value is kept as a string; no unit or parsing is applied to it here.
     */
    @SerializedName("prepare_time")
    private String prepareTime;


    public VRDisplayModel() {
    }


    @Override
    public Type getGsonType() {
        return new TypeToken<VRDisplayModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.picUrl);
        dest.writeString(this.type);
        dest.writeString(this.autoPlayEnable);
        dest.writeString(this.webUrl);
        dest.writeString(this.openWebUrl);
        dest.writeString(this.zipUrl);
        dest.writeString(this.prepareTime);
    }

    /**
     * Reads happen in the same order writeToParcel writes, so any new field must be added at the
     * same position in both.
     */
    protected VRDisplayModel(Parcel in) {
        super(in);
        this.picUrl = in.readString();
        this.type = in.readString();
        this.autoPlayEnable = in.readString();
        this.webUrl = in.readString();
        this.openWebUrl = in.readString();
        this.zipUrl = in.readString();
        this.prepareTime = in.readString();
    }

    public static final Parcelable.Creator<VRDisplayModel> CREATOR = new Parcelable.Creator<VRDisplayModel>() {
        @Override
        public VRDisplayModel createFromParcel(Parcel source) {
            return new VRDisplayModel(source);
        }

        @Override
        public VRDisplayModel[] newArray(int size) {
            return new VRDisplayModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAutoPlayEnable() {
        return autoPlayEnable;
    }

    public String getOpenWebUrl() {
        return openWebUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPrepareTime() {
        return prepareTime;
    }

    public String getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public boolean isZip() {
        // Calling equals on the constant means a null type gives false instead of throwing. Only
        // the exact lowercase "zip" matches, so "ZIP" also gives false.
        return VR_ZIP_TYPE_VALUE.equals(type);
    }

    public void setAutoPlayEnable(String autoPlayEnable) {
        this.autoPlayEnable = autoPlayEnable;
    }

    public void setOpenWebUrl(String openWebUrl) {
        this.openWebUrl = openWebUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPrepareTime(String prepareTime) {
        this.prepareTime = prepareTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public static final String VR_ZIP_TYPE_VALUE = "zip";
}
