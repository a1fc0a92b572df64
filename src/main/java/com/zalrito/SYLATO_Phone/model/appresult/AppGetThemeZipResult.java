/*
 * Holds a single URL string that Gson decodes from JSON under the key url, and parcels it after
 * the superclass fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

@SuppressWarnings("serial")
public class AppGetThemeZipResult extends AppBasicProResult {

    @SerializedName("url")
    private String mUrl;

    @Override
    public Type getGsonType() {
        // Returns the concrete type so that Gson fills the url field of this subclass.
        return new TypeToken<AppGetThemeZipResult>(){}.getType();
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the superclass data. The Parcel constructor reads the superclass first and
        // then this string, so the two orders must stay in step. A null URL is written and read
        // back as null.
        parcel.writeString(this.mUrl);
    }

    public AppGetThemeZipResult() {
    }

    protected AppGetThemeZipResult(Parcel in) {
        super(in);
        this.mUrl = in.readString();
    }

    public static final Creator<AppGetThemeZipResult> CREATOR = new Creator<AppGetThemeZipResult>() {
        @Override
        public AppGetThemeZipResult createFromParcel(Parcel source) {
            return new AppGetThemeZipResult(source);
        }

        @Override
        public AppGetThemeZipResult[] newArray(int size) {
            return new AppGetThemeZipResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
