/*
 * Describes one image by its pixel width and height, a URL and a cuttable-area string. It is
 * filled from org.json by fillWithJSONObject or by Gson, and carried as a Parcelable.
 * CoverAdMediaModel builds these for its extra-image list and for its pic_v image.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class CoverAdExtraImageModel extends BasicProObject {
    private static final long serialVersionUID = 1;
    @SerializedName("cuttable_area")
    private String cuttableArea;
    private int h;
    private String url;
    private int w;

    public CoverAdExtraImageModel() {
    }

    /**
     * A null object leaves all fields untouched. A missing w or h becomes 0, and because org.json
     * coerces numeric strings, a value of "640" also gives 640. A missing url becomes
     * StoragePaths.UNSET_DIR, while cuttable_area takes the library's own default for optString
     * called without a fallback.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.w = jsonObject.optInt("w", 0);
            this.h = jsonObject.optInt("h", 0);
            this.url = jsonObject.optString("url", StoragePaths.UNSET_DIR);
            this.cuttableArea = jsonObject.optString("cuttable_area");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base-class data, then w, h, url and cuttableArea. The Parcel constructor
        // reads the same sequence, so swapping the two ints on one side alone would silently
        // exchange width and height.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        dest.writeString(this.url);
        dest.writeString(this.cuttableArea);
    }

    protected CoverAdExtraImageModel(Parcel in) {
        super(in);
        this.w = in.readInt();
        this.h = in.readInt();
        this.url = in.readString();
        this.cuttableArea = in.readString();
    }

    public static final Parcelable.Creator<CoverAdExtraImageModel> CREATOR = new Parcelable.Creator<CoverAdExtraImageModel>() {
        @Override
        public CoverAdExtraImageModel createFromParcel(Parcel source) {
            return new CoverAdExtraImageModel(source);
        }

        @Override
        public CoverAdExtraImageModel[] newArray(int size) {
            return new CoverAdExtraImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverAdExtraImageModel>() {
        }.getType();
    }

    public String getCuttableArea() {
        return this.cuttableArea;
    }

    public int getH() {
        return this.h;
    }

    public String getUrl() {
        return this.url;
    }

    public int getW() {
        return this.w;
    }

    public void setCuttableArea(String cuttableArea) {
        this.cuttableArea = cuttableArea;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setW(int w) {
        this.w = w;
    }
}
