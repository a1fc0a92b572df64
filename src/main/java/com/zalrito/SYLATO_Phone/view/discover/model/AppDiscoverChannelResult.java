/*
 * Holds one page of channel results: a list of ChannelModel items and the URL of the next page.
 * Gson fills it from JSON, and it is passed between components as a Parcelable. writeToParcel and
 * the Parcel constructor must stay in step: the parent's fields first, then the typed list, then
 * the string.
 */
package com.zalrito.SYLATO_Phone.view.discover.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppDiscoverChannelResult extends AppBasicProResult {
    private ArrayList<ChannelModel> list;
    @SerializedName("next_url")
    private String nextUrl;

    public static final Creator<AppDiscoverChannelResult> CREATOR = new Creator<AppDiscoverChannelResult>() {
        @Override
        public AppDiscoverChannelResult createFromParcel(Parcel source) {
            return new AppDiscoverChannelResult(source);
        }

        @Override
        public AppDiscoverChannelResult[] newArray(int size) {
            return new AppDiscoverChannelResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
        dest.writeString(this.nextUrl);
    }

    public AppDiscoverChannelResult() {
    }

    protected AppDiscoverChannelResult(Parcel in) {
        super(in);
        // The list is rebuilt through ChannelModel.CREATOR. A list written as null comes back as
        // null, so getChannelList can return null after a round trip.
        this.list = in.createTypedArrayList(ChannelModel.CREATOR);
        this.nextUrl = in.readString();
    }

    public ArrayList<ChannelModel> getChannelList() {
        return list;
    }

    @Override
    public Type getGsonType() {
        // An anonymous TypeToken subclass captures the concrete class, so a generic Gson parser
        // can build this type.
        return new TypeToken<AppDiscoverChannelResult>() {
        }.getType();
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
