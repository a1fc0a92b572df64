/*
 * Holds one API URL string, filled either by fillWithJSONObject or by Gson through the same
 * api_url key, and passed between components as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * AR的Model
 */

public class ARModel extends BasicProObject {
    @SerializedName("api_url")
    private String mApiUrl;

    public ARModel() {

    }

    /**
     * A null argument leaves mApiUrl unchanged. Because of the explicit null fallback, a missing
     * key sets mApiUrl to null rather than an empty string.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.mApiUrl = jsonObject.optString("api_url", null);
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ARModel>() {
        }.getType();
    }


    /**
     * Base class data goes first, then mApiUrl. The protected Parcel constructor, reached through
     * CREATOR, reads them back in that sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mApiUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ARModel(Parcel in) {
        super(in);
        this.mApiUrl = in.readString();
    }

    public static final Parcelable.Creator<ARModel> CREATOR = new Parcelable.Creator<ARModel>() {
        @Override
        public ARModel createFromParcel(Parcel source) {
            return new ARModel(source);
        }

        @Override
        public ARModel[] newArray(int size) {
            return new ARModel[size];
        }
    };

    public String getApiUrl() {
        return mApiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.mApiUrl = apiUrl;
    }
}
