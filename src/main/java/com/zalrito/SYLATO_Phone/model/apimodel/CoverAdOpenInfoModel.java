/*
 * Carries four strings, pk, api_url, title and data_type, filled from org.json by
 * fillWithJSONObject or by Gson. It is passed between components as a Parcelable whose layout is
 * the base-class data followed by those four strings.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class CoverAdOpenInfoModel extends BasicProObject {
    private static final long serialVersionUID = 1;
    /**
     * All four fields start as null and stay null until fillWithJSONObject receives a non-null
     * object or a setter runs.
     */
    private String api_url = null;
    private String data_type = null;
    private String pk = null;
    private String title = null;

    public CoverAdOpenInfoModel() {
    }

    /**
     * With a non-null object every field is overwritten, and any absent key becomes
     * StoragePaths.UNSET_DIR. A null object leaves the fields as they were.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.pk = jsonObject.optString("pk", StoragePaths.UNSET_DIR);
            this.api_url = jsonObject.optString("api_url", StoragePaths.UNSET_DIR);
            this.title = jsonObject.optString("title", StoragePaths.UNSET_DIR);
            this.data_type = jsonObject.optString("data_type", StoragePaths.UNSET_DIR);
        }
    }

    public String getApi_url() {
        return this.api_url;
    }

    public String getData_type() {
        return this.data_type;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverAdOpenInfoModel>() {
        }.getType();
    }

    public String getPk() {
        return this.pk;
    }

    public String getTitle() {
        return this.title;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel must stay first because the Parcel constructor calls super(in)
        // before reading pk, api_url, title and data_type in that order. Changing the order on one
        // side only would hand each string to the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.api_url);
        dest.writeString(this.title);
        dest.writeString(this.data_type);
    }

    protected CoverAdOpenInfoModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.api_url = in.readString();
        this.title = in.readString();
        this.data_type = in.readString();
    }

    public static final Parcelable.Creator<CoverAdOpenInfoModel> CREATOR = new Parcelable.Creator<CoverAdOpenInfoModel>() {
        @Override
        public CoverAdOpenInfoModel createFromParcel(Parcel source) {
            return new CoverAdOpenInfoModel(source);
        }

        @Override
        public CoverAdOpenInfoModel[] newArray(int size) {
            return new CoverAdOpenInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
