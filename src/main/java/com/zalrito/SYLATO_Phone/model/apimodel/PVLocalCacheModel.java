/*
 * Keeps a stat request's url and params, so they can be held in the JSON caches or passed in a
 * Parcel. In the Parcel, the params map follows the url as one serialized object.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A page-view stat request kept for a later send: the url and its params.
 */
public class PVLocalCacheModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    private String url;
    /**
     * Declared as HashMap, which is Serializable, because writeSerializable and the class's own
     * Serializable form both need that.
     */
    private HashMap<String, String> params;

    public PVLocalCacheModel() {
    }

    protected PVLocalCacheModel(Parcel in) {
        super(in);
        this.url = in.readString();
        // Reads the map that writeSerializable stored; the cast is unchecked, so the map's entries
        // are taken to be string pairs.
        this.params = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeSerializable(this.params);
    }

    public static final Parcelable.Creator<PVLocalCacheModel> CREATOR = new Parcelable.Creator<PVLocalCacheModel>() {
        @Override
        public PVLocalCacheModel createFromParcel(Parcel source) {
            return new PVLocalCacheModel(source);
        }

        @Override
        public PVLocalCacheModel[] newArray(int size) {
            return new PVLocalCacheModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<PVLocalCacheModel>() {
        }.getType();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored map itself, so changes made through it show up in this model.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        // Copies the given map into a new HashMap, so later changes to the caller's map don't
        // reach this model, and any Map type can be passed; null stays null.
        this.params = params == null ? null : new HashMap<String, String>(params);
    }
}
