/*
 * Carries a single api_url string for a channel list. It is set from JSON by fillWithJSONObject,
 * by the setter, or from a parcel, and is written after the superclass state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ChannelListInfoModel extends BasicProObject {
    /**
     * Null until one of the three sources sets it.
     */
    private String api_url = null;

    public ChannelListInfoModel(){

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelListInfoModel>(){}.getType();
    }

    private static final long serialVersionUID = -7055345852630173131L;

    public static Parcelable.Creator<ChannelListInfoModel> CREATOR = new Parcelable.Creator<ChannelListInfoModel>() {
        @Override
        public ChannelListInfoModel createFromParcel(Parcel source) {
            return new ChannelListInfoModel(source);
        }

        @Override
        public ChannelListInfoModel[] newArray(int size) {
            return new ChannelListInfoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.api_url);
    }

    /**
     * Must read after super(source) because writeToParcel writes the superclass state before
     * api_url.
     */
    public ChannelListInfoModel(Parcel source) {
        super(source);
        this.api_url = source.readString();
    }

    /**
     * A null object leaves api_url untouched; a non-null object without "api_url" sets it to
     * StoragePaths.UNSET_DIR.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        } else {
            this.api_url = json.optString("api_url", StoragePaths.UNSET_DIR);
        }
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public Map<String, Object> toMap(){
            return null;
    }
}
