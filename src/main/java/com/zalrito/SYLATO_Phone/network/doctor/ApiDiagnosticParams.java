/*
 * Carries the diagnostic configuration: a key, an upload url and a list of ApiDiagnosticCell
 * targets read from the JSON field list. Gson fills it through getGsonType. It is parcelled as the
 * superclass fields, then key, url and the typed cell list, and the parcel constructor reads them
 * back in the same order.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

public final class ApiDiagnosticParams extends AppBasicProResult {
    public static final Parcelable.Creator<ApiDiagnosticParams> CREATOR = new Parcelable.Creator<>() {
        @Override
        public ApiDiagnosticParams createFromParcel(Parcel source) {
            return new ApiDiagnosticParams(source);
        }

        @Override
        public ApiDiagnosticParams[] newArray(int size) {
            return new ApiDiagnosticParams[size];
        }
    };
    @SerializedName(value = "list")
    private List<ApiDiagnosticCell> mApiDiagnosticCellList;
    private String key;
    private String url;

    public ApiDiagnosticParams() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
        dest.writeString(this.url);
        // A null list is written as a -1 marker, so createTypedArrayList in the parcel constructor
        // returns null rather than an empty list.
        dest.writeTypedList(this.mApiDiagnosticCellList);
    }

    protected ApiDiagnosticParams(Parcel in) {
        super(in);
        this.key = in.readString();
        this.url = in.readString();
        this.mApiDiagnosticCellList = in.createTypedArrayList(ApiDiagnosticCell.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<ApiDiagnosticCell> getApiDiagnosticCellList() {
        return mApiDiagnosticCellList;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ApiDiagnosticParams>() {
        }.getType();
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
