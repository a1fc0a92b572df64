/*
 * Adds a single next_url string to BasicProObject, filled by Gson or carried in a Parcel. The
 * Parcel form is the base fields, written by super, followed by next_url. The protected
 * constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LifeOrderInfoModel extends BasicProObject {

    private static final long serialVersionUID = 824261886011597783L;

    public LifeOrderInfoModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeOrderInfoModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<LifeOrderInfoModel> CREATOR = new Parcelable.Creator<LifeOrderInfoModel>() {

        @Override
        public LifeOrderInfoModel createFromParcel(Parcel source) {
            return new LifeOrderInfoModel(source);
        }

        @Override
        public LifeOrderInfoModel[] newArray(int size) {
            return new LifeOrderInfoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(next_url);
    }

    protected LifeOrderInfoModel(Parcel in) {
        super(in);
        this.next_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getNext_url() {
        return next_url;
    }

    public final void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    /**
     * With no SerializedName annotation, Gson maps this field to the JSON key spelled exactly
     * next_url.
     */
    private String next_url;
}
