/*
 * Holds one preview image's url, w and h as strings. The values can come from Gson using the field
 * names as keys, from fillWithJSONObject using an org.json object, or from a Parcel. writeToParcel
 * and the parcel constructor handle the three strings after the base fields, in the same order.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 皮肤中心SkinPrevImageModel类
 */
public class SkinPrevImageModel extends BasicProObject {
    private String url;
    /**
     * Kept as a string even when the JSON holds a number, so callers must parse it to use it as a
     * size.
     */
    private String w;
    private String h;

    public SkinPrevImageModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SkinPrevImageModel>() {
        }.getType();
    }

    /**
     * 填充APIModel
     */
    public void fillWithJSONObject(JSONObject obj) {
        url = obj.optString("url", null);
        w = obj.optString("w", null);
        h = obj.optString("h", null);
    }

    /**
     * Reads url, w and h after the base fields, matching writeToParcel. A change to one order
     * without the other swaps the values.
     */
    protected SkinPrevImageModel(Parcel in) {
        super(in);
        url = in.readString();
        w = in.readString();
        h = in.readString();
    }

    public static final Parcelable.Creator<SkinPrevImageModel> CREATOR = new Parcelable.Creator<SkinPrevImageModel>() {
        @Override
        public SkinPrevImageModel createFromParcel(Parcel in) {
            return new SkinPrevImageModel(in);
        }

        @Override
        public SkinPrevImageModel[] newArray(int size) {
            return new SkinPrevImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getH() {
        return h;
    }

    public String getUrl() {
        return url;
    }

    public String getW() {
        return w;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setW(String w) {
        this.w = w;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data first, because the parcel constructor calls super(in) before reading these
        // three strings.
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(w);
        dest.writeString(h);
    }
}
