/*
 * Holds what a video upload request returns and passes it between components as a Parcelable and
 * through Gson. The upload flag stays the raw server string, and hasBeenUploaded turns it into a
 * boolean.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The answer to a video upload: the media id, the upload key and token, and whether the server holds the file (is_uploaded "Y" or "1").
 */
public class AppUpVideoResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    private String id;
    private String key;
    private String token;
    /**
     * The flag is kept as raw text, so either accepted form survives parceling unchanged.
     */
    @SerializedName("is_uploaded")
    private String uploaded;

    public AppUpVideoResult() {
    }

    protected AppUpVideoResult(Parcel in) {
        super(in);
        // Four strings in the fixed order id, key, token, uploaded, mirroring writeToParcel;
        // inserting a field on one side only would shift the rest.
        this.id = in.readString();
        this.key = in.readString();
        this.token = in.readString();
        this.uploaded = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.key);
        dest.writeString(this.token);
        dest.writeString(this.uploaded);
    }

    public static final Parcelable.Creator<AppUpVideoResult> CREATOR = new Parcelable.Creator<AppUpVideoResult>() {
        @Override
        public AppUpVideoResult createFromParcel(Parcel source) {
            return new AppUpVideoResult(source);
        }

        @Override
        public AppUpVideoResult[] newArray(int size) {
            return new AppUpVideoResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The concrete TypeToken lets Gson fill this subclass's four fields.
        return new TypeToken<AppUpVideoResult>() {
        }.getType();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean hasBeenUploaded() {
        // Only the exact strings "Y" and "1" count. null, "N", "0", "y" and "true" all give false.
        return "Y".equals(uploaded) || "1".equals(uploaded);
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }
}
