/*
 * Carries a list of PV cache models as a result that Gson can build through getGsonType and that
 * Android components can pass as a Parcelable. The list is created lazily by addPVCacheModel or
 * replaced whole by setCacheModels. writeToParcel and the parcel constructor handle the list after
 * the superclass state.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PVLocalCacheModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PVLocalCacheResult extends AppBasicProResult {
    public static final Parcelable.Creator<PVLocalCacheResult> CREATOR = new Parcelable.Creator<PVLocalCacheResult>() {
        public PVLocalCacheResult createFromParcel(Parcel source) {
            return new PVLocalCacheResult(source);
        }

        public PVLocalCacheResult[] newArray(int size) {
            return new PVLocalCacheResult[size];
        }
    };
    private ArrayList<PVLocalCacheModel> cacheModels;

    public PVLocalCacheResult() {
    }

    /**
     * The list is created on the first add. A result made with the no-arg constructor that never
     * has a model added keeps a null list, and getCacheModels then returns null.
     */
    public void addPVCacheModel(PVLocalCacheModel _PVCacheModel) {
        if (this.cacheModels == null) {
            this.cacheModels = new ArrayList();
        }
        this.cacheModels.add(_PVCacheModel);
    }

    public ArrayList<PVLocalCacheModel> getCacheModels() {
        return this.cacheModels;
    }

    public void setCacheModels(ArrayList<PVLocalCacheModel> cacheModels) {
        this.cacheModels = cacheModels;
    }

    /**
     * Wraps the concrete class in an anonymous TypeToken subclass so Gson can recover the full
     * type when deserializing into this class.
     */
    public Type getGsonType() {
        return new TypeToken<PVLocalCacheResult>() {
        }.getType();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The superclass fields and then the typed list are written, and the parcel constructor reads
     * exactly this. A null list comes back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.cacheModels);
    }

    protected PVLocalCacheResult(Parcel in) {
        super(in);
        this.cacheModels = in.createTypedArrayList(PVLocalCacheModel.CREATOR);
    }
}
