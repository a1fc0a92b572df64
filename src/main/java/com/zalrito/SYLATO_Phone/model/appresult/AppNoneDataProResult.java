/*
 * Response type with no fields of its own beyond AppBasicProResult, so Gson and Parcel handling
 * cover only the superclass fields. writeToParcel and the Parcel constructor just delegate to the
 * superclass, and getGsonType supplies this class as the Gson target.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppNoneDataProResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppNoneDataProResult> CREATOR = new Parcelable.Creator<AppNoneDataProResult>() {
        @Override
        public AppNoneDataProResult createFromParcel(Parcel source) {
            return new AppNoneDataProResult(source);
        }

        @Override
        public AppNoneDataProResult[] newArray(int size) {
            return new AppNoneDataProResult[size];
        }
    };

    public AppNoneDataProResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures this concrete class for Gson.
        return new TypeToken<AppNoneDataProResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected AppNoneDataProResult(Parcel in) {
        super(in);
    }
}
