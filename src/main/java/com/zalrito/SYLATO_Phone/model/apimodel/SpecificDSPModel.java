/*
 * Holds an app id and a URL that Gson fills from the app_id and url keys, and moves both through
 * an Android Parcel after the superclass state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SpecificDSPModel extends BasicProObject {
    @SerializedName("app_id")
    private String mAppId;

    @SerializedName("url")
    private String mUrl;

    public SpecificDSPModel() {
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SpecificDSPModel>() {
        }.getType();
    }

    /**
     * Android uses CREATOR to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<SpecificDSPModel> CREATOR = new Creator<SpecificDSPModel>() {
        @Override
        public SpecificDSPModel createFromParcel(Parcel source) {
            return new SpecificDSPModel(source);
        }

        @Override
        public SpecificDSPModel[] newArray(int size) {
            return new SpecificDSPModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mAppId is written before mUrl, and the Parcel constructor reads them back in that order;
        // swapping one side only would swap the two values.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mAppId);
        dest.writeString(this.mUrl);
    }

    protected SpecificDSPModel(Parcel in) {
        super(in);
        this.mAppId = in.readString();
        this.mUrl = in.readString();
    }


}
