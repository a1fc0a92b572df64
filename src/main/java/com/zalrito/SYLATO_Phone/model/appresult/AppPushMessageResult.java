/*
 * Wraps a list of push data items deserialized by Gson from the datas key, of which callers reach
 * only the first through getPushDataModel. It is Parcelable: the base class's fields are written
 * first, then a presence byte and the list, and the Parcel constructor reads them back in that
 * order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPushMessageResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppPushMessageResult> CREATOR = new Parcelable.Creator<AppPushMessageResult>() {
        @Override
        public AppPushMessageResult createFromParcel(Parcel source) {
            return new AppPushMessageResult(source);
        }

        @Override
        public AppPushMessageResult[] newArray(int size) {
            return new AppPushMessageResult[size];
        }
    };
    private static final long serialVersionUID = -3023174561626405743L;
    @SerializedName("datas")
    private ArrayList<PushDataModel> pushDatas;

    public AppPushMessageResult() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppPushMessageResult>() {
        }.getType();
    }

    /**
     * Returns null for both a null and an empty list, so callers need only a null check; for a
     * list of two items it returns the first.
     */
    public PushDataModel getPushDataModel() {
        if (this.pushDatas == null) {
            return null;
        }
        if (this.pushDatas.isEmpty()) {
            return null;
        }
        return this.pushDatas.get(0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.pushDatas == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.pushDatas);
        }
    }

    public AppPushMessageResult(Parcel source) {
        super(source);
        if (source.readByte() == (byte) 1) {
            this.pushDatas = new ArrayList();
            source.readList(this.pushDatas, PushDataModel.class.getClassLoader());
            // Returning here keeps the list just read; the null assignment below runs only for a 0
            // flag.
            return;
        }
        this.pushDatas = null;
    }
}
