/*
 * Holds push-control settings that Gson decodes from JSON through the @SerializedName keys, and
 * carries them between Android components as a Parcelable. writeToParcel writes the parent's
 * fields first and then this class's five fields. The Parcel constructor must read them back in
 * exactly that order, and CREATOR is how Android rebuilds an instance from a parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushControlModel extends BasicProObject {
    private static final long serialVersionUID = 4829672223476455749L;
    @SerializedName("version")
    private String mVersion;
    @SerializedName("disable_dev")
    private ArrayList<String> mDisableDevs;
    /**
     * JSON key "type" holds a single topic name, and "types" below holds a list; the two are
     * stored and parcelled separately.
     */
    @SerializedName("type")
    private String mSubscribeTopicName;
    @SerializedName("types")
    private ArrayList<String> mSubscribeTopicNames;
    @SerializedName("v")
    private String mClientVersion;

    public PushControlModel() {
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures the concrete generic type, so getGsonType
        // reports PushControlModel rather than the parent type.
        return new TypeToken<PushControlModel>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first, so the parent's Parcel constructor (called
        // through super(in)) finds its data at the start of the parcel.
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.mDisableDevs);
        dest.writeStringList(this.mSubscribeTopicNames);
        dest.writeString(this.mSubscribeTopicName);
        dest.writeString(this.mClientVersion);
        dest.writeString(this.mVersion);
    }

    protected PushControlModel(Parcel in) {
        super(in);
        // Reads in the same order writeToParcel writes: both lists, then topic name, client
        // version and version. Swapping any two reads would put strings into the wrong fields.
        this.mDisableDevs = in.createStringArrayList();
        this.mSubscribeTopicNames = in.createStringArrayList();
        this.mSubscribeTopicName = in.readString();
        this.mClientVersion = in.readString();
        this.mVersion = in.readString();
    }

    public static final Parcelable.Creator<PushControlModel> CREATOR = new Parcelable.Creator<PushControlModel>() {
        @Override
        public PushControlModel createFromParcel(Parcel source) {
            return new PushControlModel(source);
        }

        @Override
        public PushControlModel[] newArray(int size) {
            return new PushControlModel[size];
        }
    };

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * model.
     */
    public ArrayList<String> getDisableDevs() {
        return mDisableDevs;
    }

    public ArrayList<String> getmSubscribeTopicNames() {
        return mSubscribeTopicNames;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public PushControlModel setmSubscribeTopicNames(ArrayList<String> mSubscribeTopicNames) {
        this.mSubscribeTopicNames = mSubscribeTopicNames;
        return this;
    }

    public final String getClientVersion() {
        return mClientVersion;
    }

    public final void setClientVersion(String clientVersion) {
        this.mClientVersion = clientVersion;
    }

    public final String getVersion() {
        return mVersion;
    }

    public final void setVersion(String version) {
        this.mVersion = version;
    }

    public final String getSubscribeTopicName() {
        return mSubscribeTopicName;
    }

    public final void setSubscribeTopicName(String mSubscribeTopicName) {
        this.mSubscribeTopicName = mSubscribeTopicName;
    }
}
