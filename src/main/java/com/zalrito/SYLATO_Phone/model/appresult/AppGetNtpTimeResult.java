/*
 * Carries a single time string from a Gson-parsed response and across Android parcels, written
 * after the parent's fields and read back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppGetNtpTimeResult extends AppBasicProResult {

    private static final long serialVersionUID = -2610439813487963392L;

    /**
     * Kept as the text received, with no parsing. It is null when the response does not supply it.
     */
    private String time;

    public AppGetNtpTimeResult() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetNtpTimeResult>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeString accepts null, and readString in the Parcel constructor gives null back.
        dest.writeString(time);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public AppGetNtpTimeResult(Parcel in) {
        super(in);
        // Must come after super(in), because the parent's fields come first in the parcel.
        this.time = in.readString();
    }


    public static Parcelable.Creator<AppGetNtpTimeResult> CREATOR = new Parcelable.Creator<AppGetNtpTimeResult>() {
        @Override
        public AppGetNtpTimeResult createFromParcel(Parcel source) {
            return new AppGetNtpTimeResult(source);
        }

        @Override
        public AppGetNtpTimeResult[] newArray(int size) {
            return new AppGetNtpTimeResult[size];
        }
    };

}
