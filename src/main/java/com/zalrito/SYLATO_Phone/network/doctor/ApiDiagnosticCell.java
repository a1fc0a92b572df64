/*
 * Holds one diagnostic target, a type and a url. Gson can fill it through getGsonType, and it can
 * travel as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, after the superclass fields.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class ApiDiagnosticCell extends BasicProObject {
    /**
     * Rebuilds cells through the protected parcel constructor. ApiDiagnosticParams uses this
     * creator to read back its typed list.
     */
    public static final Parcelable.Creator<ApiDiagnosticCell> CREATOR = new Parcelable.Creator<>() {
        @Override
        public ApiDiagnosticCell createFromParcel(Parcel source) {
            return new ApiDiagnosticCell(source);
        }

        @Override
        public ApiDiagnosticCell[] newArray(int size) {
            return new ApiDiagnosticCell[size];
        }
    };
    private String url;
    private String type;

    public ApiDiagnosticCell() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // type is written before url, and the parcel constructor reads them back in this same
        // order.
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    protected ApiDiagnosticCell(Parcel in) {
        super(in);
        this.type = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ApiDiagnosticCell>() {
        }.getType();
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
