/*
 * Holds one page of feature channels: the channel list, a header block taken from the JSON key
 * "block_info", and the URL of the next page. writeToParcel writes the superclass fields, then the
 * next URL, the list and the header. The Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppFeatureChannelResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppFeatureChannelResult> CREATOR = new FeatureChannelResultCreator();
    private static final long serialVersionUID = 2600397109463341103L;
    /**
     * The JSON key "block_info" is stored in a field named info.
     */
    @SerializedName("block_info")
    private FeatureInfoModel info;
    @SerializedName("list")
    private ArrayList<FeatureChannelModel> list;
    /**
     * Holds the address of the next page, as sent by the server.
     */
    @SerializedName("next_url")
    private String nextUrl;

    static class FeatureChannelResultCreator implements Parcelable.Creator<AppFeatureChannelResult> {
        FeatureChannelResultCreator() {
        }

        public AppFeatureChannelResult createFromParcel(Parcel in) {
            return new AppFeatureChannelResult(in);
        }

        public AppFeatureChannelResult[] newArray(int size) {
            return new AppFeatureChannelResult[size];
        }
    }

    public AppFeatureChannelResult() {
    }

    public FeatureInfoModel getInfo() {
        return this.info;
    }

    public void setInfo(FeatureInfoModel info) {
        this.info = info;
    }

    public final String getNextUrl() {
        return this.nextUrl;
    }

    public final void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public final ArrayList<FeatureChannelModel> getList() {
        return this.list;
    }

    public final void setList(ArrayList<FeatureChannelModel> list) {
        this.list = list;
    }

    public Type getGsonType() {
        return new TypeToken<AppFeatureChannelResult>() {
        }.getType();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The next URL goes first; a null string is written and read back as null.
        dest.writeString(this.nextUrl);
        dest.writeTypedList(this.list);
        // The header is written with its class, so it can be null and is read back with the
        // FeatureInfoModel class loader.
        dest.writeParcelable(this.info, flags);
    }

    /**
     * The reads mirror writeToParcel step by step. Reordering either side shifts every later
     * field.
     */
    protected AppFeatureChannelResult(Parcel in) {
        super(in);
        this.nextUrl = in.readString();
        this.list = in.createTypedArrayList(FeatureChannelModel.CREATOR);
        this.info = (FeatureInfoModel) in.readParcelable(FeatureInfoModel.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }
}
