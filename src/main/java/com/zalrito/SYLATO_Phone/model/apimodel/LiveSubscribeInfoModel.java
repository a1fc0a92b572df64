/*
 * Carries the reservation settings for a video or live session as Gson reads them from JSON. These
 * are an availability flag, three strings for setting, getting and cancelling a reservation, a
 * notice payload, toolbar texts and a reservation type. isAbleSubscribe and isPushSubscribeType
 * turn the raw strings into booleans for callers. The object is also a Parcelable: its Parcel
 * constructor reads the fields in the order writeToParcel writes them, restoring the two nested
 * models through their own class loaders.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 视频、直播预约相关的模型
 */
public class LiveSubscribeInfoModel extends BasicProObject {
    /**
     * Raw flag read by isAbleSubscribe, kept as a String so it holds whatever text the server
     * sends.
     */
    @SerializedName("is_able")
    private String isAble;
    @SerializedName("subscribe_set")
    private String subscribeSet;
    @SerializedName("subscribe_get")
    private String subscribeGet;
    @SerializedName("subscribe_cancel")
    private String subscribeCancel;
    @SerializedName("subscribe_notice")
    private PushDataModel subscribeNotice;
    @SerializedName("subscribe_toolbar")
    private LiveSubscribeToolbarModel subscribeToolbar;
    @SerializedName("subscribe_type")
    private String subscribeType;

    public LiveSubscribeInfoModel() {
    }

    public String getIsAble() {
        return isAble;
    }

    public void setIsAble(String isAble) {
        this.isAble = isAble;
    }

    public String getSubscribeCancel() {
        return subscribeCancel;
    }

    public void setSubscribeCancel(String subscribeCancel) {
        this.subscribeCancel = subscribeCancel;
    }

    public String getSubscribeGet() {
        return subscribeGet;
    }

    public PushDataModel getSubscribeNotice() {
        return subscribeNotice;
    }

    public void setSubscribeNotice(PushDataModel subscribeNotice) {
        this.subscribeNotice = subscribeNotice;
    }

    public String getSubscribeSet() {
        return subscribeSet;
    }

    public void setSubscribeSet(String subscribeSet) {
        this.subscribeSet = subscribeSet;
    }

    public LiveSubscribeToolbarModel getSubscribeToolbar() {
        return subscribeToolbar;
    }

    public void setSubscribeToolbar(LiveSubscribeToolbarModel subscribeToolbar) {
        this.subscribeToolbar = subscribeToolbar;
    }

    public String getSubscribeType() {
        return subscribeType;
    }

    /**
     * The test is case-sensitive: only an exact "Y" enables reservation, so "y", "N" and null all
     * give false.
     */
    public boolean isAbleSubscribe() {
        return "Y".equals(isAble);
    }

    /**
     * True only for the exact lowercase type "push"; null gives false.
     */
    public boolean isPushSubscribeType() {
        return "push".equals(subscribeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.isAble);
        dest.writeString(this.subscribeSet);
        dest.writeString(this.subscribeGet);
        dest.writeString(this.subscribeCancel);
        // writeParcelable records each nested model's class name so that readParcelable can find
        // the matching CREATOR. A null model is written, and read back, as null.
        dest.writeParcelable(this.subscribeNotice, flags);
        dest.writeParcelable(this.subscribeToolbar, flags);
        dest.writeString(this.subscribeType);
    }

    protected LiveSubscribeInfoModel(Parcel in) {
        super(in);
        this.isAble = in.readString();
        this.subscribeSet = in.readString();
        this.subscribeGet = in.readString();
        this.subscribeCancel = in.readString();
        // Each nested model is read with its own class's loader so its recorded class name can be
        // resolved.
        this.subscribeNotice = in.readParcelable(PushDataModel.class.getClassLoader());
        this.subscribeToolbar = in.readParcelable(LiveSubscribeToolbarModel.class.getClassLoader());
        this.subscribeType = in.readString();
    }

    public static final Parcelable.Creator<LiveSubscribeInfoModel> CREATOR = new Parcelable.Creator<LiveSubscribeInfoModel>() {
        @Override
        public LiveSubscribeInfoModel createFromParcel(Parcel source) {
            return new LiveSubscribeInfoModel(source);
        }

        @Override
        public LiveSubscribeInfoModel[] newArray(int size) {
            return new LiveSubscribeInfoModel[size];
        }
    };

    /**
     * Gives the base class the concrete type of this model for Gson parsing.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<LiveSubscribeInfoModel>() {
        }.getType();
    }
}
