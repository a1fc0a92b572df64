/*
 * Carries one sort entry for syncing: a pk and a raw top flag. Values come from an org.json object
 * or from a parcel, and isTop converts the flag into a boolean.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class SyncSortModel extends BasicProObject {
    private String pk = null;
    private String isTop = null;

    public SyncSortModel() {
    }

    public String getPk() {
        return this.pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getIsTop() {
        return this.isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public Type getGsonType() {
        return new TypeToken<SyncSortModel>() {
        }.getType();
    }

    /**
     * Null input is ignored. The JSON key is_top maps to the isTop field, and missing keys become
     * StoragePaths.UNSET_DIR.
     */
    public void fillWithJSONObject(JSONObject JSON) {
        if (JSON != null) {
            this.pk = JSON.optString("pk", StoragePaths.UNSET_DIR);
            this.isTop = JSON.optString("is_top", StoragePaths.UNSET_DIR);
        }
    }

    /**
     * The check ignores case: "Y" and "y" give true, while null, "N" or any other value give
     * false.
     */
    public boolean isTop() {
        return "Y".equalsIgnoreCase(this.isTop);
    }

    /**
     * Writes pk and then isTop after the superclass state; the Parcel constructor reads them in
     * the same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.isTop);
    }

    protected SyncSortModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.isTop = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SyncSortModel> CREATOR = new Creator<SyncSortModel>() {
        public SyncSortModel createFromParcel(Parcel source) {
            return new SyncSortModel(source);
        }

        public SyncSortModel[] newArray(int size) {
            return new SyncSortModel[size];
        }
    };
}
