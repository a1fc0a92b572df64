/*
 * Describes a toast message from the server: a type string, the message text and a callback
 * string. Gson reads these from JSON, and they are carried in Android Parcels after the parent's
 * data. The is... helpers compare the raw strings exactly, so they are case-sensitive and all
 * return false for null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ToastInfoModel extends BasicProObject {

    @SerializedName("type")
    private String mType;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("callback")
    private String mCallback;

    public static final Parcelable.Creator<ToastInfoModel> CREATOR = new Parcelable.Creator<ToastInfoModel>() {
        @Override
        public ToastInfoModel createFromParcel(Parcel source) {
            return new ToastInfoModel (source);
        }

        @Override
        public ToastInfoModel[] newArray(int size) {
            return new ToastInfoModel[size];
        }
    };

    public Type getGsonType() {
        return new TypeToken<ToastInfoModel>() {}.getType();
    }

    public String getCallback() {
        return mCallback;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getType() {
        return mType;
    }

    /**
     * True only when callback is exactly "close"; it does not depend on the type checks below.
     */
    public boolean isClose() {
        return "close".equals(mCallback);
    }

    /**
     * Because type is a single string, at most one of isError, isSuccess and isWarning is true; an
     * unknown type makes all three false.
     */
    public boolean isError() {
        return "error".equals(mType);
    }

    public boolean isSuccess() {
        return "success".equals(mType);
    }

    public boolean isWarning() {
        return "warning".equals(mType);
    }

    public void setCallback(String callback) {
        mCallback = callback;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings must stay in the order the private Parcel constructor reads them.
        super.writeToParcel(dest, flags);

        dest.writeString(mType);
        dest.writeString(mMessage);
        dest.writeString(mCallback);
    }

    public ToastInfoModel() { }

    /**
     * Private, so outside code can rebuild an instance from a parcel only through CREATOR.
     */
    private ToastInfoModel(Parcel in) {
        super(in);

        mType = in.readString();
        mMessage = in.readString();
        mCallback = in.readString();
    }
}
