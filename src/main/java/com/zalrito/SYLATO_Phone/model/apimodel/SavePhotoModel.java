/*
 * Holds a picture URL and a confirm flag. Gson can fill them, or fillWithJSONObject can copy them
 * by hand from an org.json object. In the Parcel, the two strings follow objectLastTime, in the
 * same order in the constructor and in writeToParcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * The save_photo action of a web page: the picture to save and whether to skip the confirm dialog.
 */
public class SavePhotoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("pic_url")
    private String picUrl;
    /**
     * Kept as the raw string; isNoAlertConfirmDialog turns it into a boolean.
     */
    @SerializedName("no_alert_confirm_dialog")
    private String noAlertConfirm;

    public SavePhotoModel() {
    }

    protected SavePhotoModel(Parcel in) {
        super(in);
        this.picUrl = in.readString();
        this.noAlertConfirm = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.picUrl);
        dest.writeString(this.noAlertConfirm);
    }

    public static final Parcelable.Creator<SavePhotoModel> CREATOR = new Parcelable.Creator<SavePhotoModel>() {
        @Override
        public SavePhotoModel createFromParcel(Parcel source) {
            return new SavePhotoModel(source);
        }

        @Override
        public SavePhotoModel[] newArray(int size) {
            return new SavePhotoModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<SavePhotoModel>() {
        }.getType();
    }

    /**
     * Copies the two keys from an org.json object. A null json leaves both fields unchanged.
     * optString gives "" for a missing key, so this path sets "" where the Gson path would leave
     * null.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        this.picUrl = json.optString("pic_url");
        this.noAlertConfirm = json.optString("no_alert_confirm_dialog");
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /** "Y" or "1" saves without asking first. */
    public boolean isNoAlertConfirmDialog() {
        // For example, "1" gives true; "", "N" or null give false, so the confirm dialog is shown.
        return "Y".equals(noAlertConfirm) || "1".equals(noAlertConfirm);
    }

    public void setNoAlertConfirm(String noAlertConfirm) {
        this.noAlertConfirm = noAlertConfirm;
    }
}
