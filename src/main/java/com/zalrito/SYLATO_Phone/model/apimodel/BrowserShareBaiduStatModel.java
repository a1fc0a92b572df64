/*
 * Carries a statistics type and id, mapped by Gson from the JSON keys type and id, and is nested
 * as a Parcelable inside BrowserShareMenuModel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BrowserShareBaiduStatModel extends BasicProObject {

    @SerializedName("type")
    private String mType;

    @SerializedName("id")
    private String mId;

    public BrowserShareBaiduStatModel() {
    }

    /**
     * Base class data goes first, then type before id, and the Parcel constructor reads them back
     * in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.mType);
        dest.writeString(this.mId);
    }

    protected BrowserShareBaiduStatModel(Parcel in) {
        super(in);
        this.mType = in.readString();
        this.mId = in.readString();
    }

    /**
     * BrowserShareMenuModel reaches this through readParcelable when it rebuilds its nested stat
     * model.
     */
    public static final Parcelable.Creator<BrowserShareBaiduStatModel> CREATOR = new Parcelable.Creator<BrowserShareBaiduStatModel>() {
        @Override
        public BrowserShareBaiduStatModel createFromParcel(Parcel source) {
            return new BrowserShareBaiduStatModel(source);
        }

        @Override
        public BrowserShareBaiduStatModel[] newArray(int size) {
            return new BrowserShareBaiduStatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gives Gson the reflective Type of this class through an anonymous TypeToken subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<BrowserShareBaiduStatModel>(){}.getType();
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
