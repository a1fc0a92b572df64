/*
 * Holds the list of push-notification switches that Gson fills from the "list" key, and moves it
 * across Android parcels. The list is written as the parent's fields, then a presence byte, then
 * the list when it exists.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 消息推送开关
 */
public class AppGetPushSwitchResult extends AppBasicProResult {
    private static final long serialVersionUID = -5855198265053863394L;
    @SerializedName("list")
    private ArrayList<PushSwitchModel>  pushSwitches;

    /**
     * Starts as an empty list. Gson replaces it only when the response has a "list" key, so
     * without that key it stays empty.
     */
    public AppGetPushSwitchResult() {
        pushSwitches = new ArrayList<PushSwitchModel>();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetPushSwitchResult>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A presence byte of 0 marks a null list, so after unparceling pushSwitches is null rather
        // than empty. A byte of 1 is followed by the list from writeList.
        if (this.pushSwitches == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList passes each switch to writeValue, so each element must be a type
            // writeValue can write.
            dest.writeList(this.pushSwitches);
        }
    }



    /**
     * Must read the parent's fields first and then the presence byte, in the same order
     * writeToParcel wrote them.
     */
    public AppGetPushSwitchResult(Parcel in) {
        super(in);
        if (in.readByte() == 0) {
            pushSwitches = null;
        } else {
            pushSwitches = new ArrayList<PushSwitchModel>();
            // readList fills the new list and resolves the element classes with PushSwitchModel's
            // class loader.
            in.readList(this.pushSwitches, PushSwitchModel.class.getClassLoader());
        }
    }

    /**
     * Android rebuilds instances through this static field named CREATOR.
     */
    public static final Parcelable.Creator<AppGetPushSwitchResult> CREATOR = new Parcelable.Creator<AppGetPushSwitchResult>() {
        @Override
        public AppGetPushSwitchResult createFromParcel(Parcel source) {
            return new AppGetPushSwitchResult(source);
        }

        @Override
        public AppGetPushSwitchResult[] newArray(int size) {
            return new AppGetPushSwitchResult[size];
        }
    };

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<PushSwitchModel> getPushSwitches() {
        return pushSwitches;
    }

    public void setPushSwitches(ArrayList<PushSwitchModel> pushSwitches) {
        this.pushSwitches = pushSwitches;
    }
}
