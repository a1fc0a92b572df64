/*
 * Holds two Gson-parsed models, read from the "ad_data" and "ad_play" keys, and carries them
 * across Android Parcels. The base class's state and msg go first, then the two models as
 * Parcelables. getGsonType lets the base converters produce this concrete class.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;

import java.lang.reflect.Type;

public final class AppCoverDspResult extends AppBasicProResult {
    @SerializedName("ad_data")
    private CoverAdMediaModel adMediaModel;
    @SerializedName("ad_play")
    private CoverAdPlayModel adPlayModel;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first; the two models then follow in the order the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.adMediaModel, flags);
        dest.writeParcelable(this.adPlayModel, flags);
    }

    public AppCoverDspResult() {}

    /**
     * Reads the media model, then the play model, each with its own class loader. Swapping the
     * order would hand each read the other type's data.
     */
    protected AppCoverDspResult(Parcel in) {
        super(in);
        this.adMediaModel = in.readParcelable(CoverAdMediaModel.class.getClassLoader());
        this.adPlayModel = in.readParcelable(CoverAdPlayModel.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AppCoverDspResult> CREATOR = new Parcelable.Creator<AppCoverDspResult>() {
        @Override
        public AppCoverDspResult createFromParcel(Parcel source) {
            return new AppCoverDspResult(source);
        }

        @Override
        public AppCoverDspResult[] newArray(int size) {
            return new AppCoverDspResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new com.google.gson.reflect.TypeToken<AppCoverDspResult>() {}.getType();
    }

    public CoverAdMediaModel getAdMediaModel() {
        return adMediaModel;
    }

    public CoverAdPlayModel getAdPlayModel() {
        return adPlayModel;
    }
}
