/*
 * Wraps the list of channel tabs taken from the list key. Gson fills it, and it is passed as a
 * Parcelable that writes the base state and then the tab list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelTabModel;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelTabResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelTabResult>(){}.getType();
    }
    @SerializedName("list")
    private List<ChannelTabModel> mList = null;

    public List<ChannelTabModel> getList() {
        return mList;
    }

    public void setList(List<ChannelTabModel> mList) {
        this.mList = mList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mList);
    }

    public ChannelTabResult() {
    }

    protected ChannelTabResult(Parcel in) {
        super(in);
        // The list is rebuilt with ChannelTabModel.CREATOR after the base state. A list written as
        // null reads back as null.
        this.mList = in.createTypedArrayList(ChannelTabModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChannelTabResult> CREATOR = new Parcelable.Creator<ChannelTabResult>() {
        @Override
        public ChannelTabResult createFromParcel(Parcel source) {
            return new ChannelTabResult(source);
        }

        @Override
        public ChannelTabResult[] newArray(int size) {
            return new ChannelTabResult[size];
        }
    };
}
