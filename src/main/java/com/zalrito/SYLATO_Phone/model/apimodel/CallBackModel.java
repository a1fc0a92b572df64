/*
 * Wraps a single url string in a BasicProObject so Gson can bind it and a Parcel can carry it,
 * with the base class state written and read before the url.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CallBackModel extends BasicProObject {
    private String url;
    public CallBackModel(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The url follows the base class data, and the Parcel constructor reads it right after
        // super(in).
        dest.writeString(this.url);
    }
    protected CallBackModel(Parcel in) {
        super(in);
        this.url = in.readString();
    }

    @Override
    public Type getGsonType() {
        // Returns this class as a reflected Type through an anonymous TypeToken subclass.
        return new TypeToken<CallBackModel>(){}.getType();
    }


    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final Parcelable.Creator<CallBackModel> CREATOR = new Parcelable.Creator<CallBackModel>() {
        @Override
        public CallBackModel createFromParcel(Parcel in) {
            return new CallBackModel(in);
        }

        @Override
        public CallBackModel[] newArray(int size) {
            return new CallBackModel[size];
        }
    };
}
