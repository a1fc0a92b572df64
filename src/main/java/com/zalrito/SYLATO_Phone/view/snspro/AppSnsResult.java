/*
 * Holds the reply of an SNS feed request: channel info, a feed list, a load time and a user model.
 * Gson fills these fields through the serialized names, and the object travels between components
 * as a Parcelable. getGsonType gives Gson the concrete class so the base result can convert into
 * it. Parceling writes the base fields first and then this class's fields, and the protected
 * Parcel constructor reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppSnsResult extends AppBasicProResult {
    private static final long serialVersionUID = -17800632309989179L;
    /**
     * Rebuilds each instance through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AppSnsResult> CREATOR = new Parcelable.Creator<AppSnsResult>() {
        @Override
        public AppSnsResult createFromParcel(Parcel source) {
            return new AppSnsResult(source);
        }

        @Override
        public AppSnsResult[] newArray(int size) {
            return new AppSnsResult[size];
        }
    };

    @SerializedName("info")
    private ChannelUrlModel mChannelUrlModel;
    @SerializedName("list")
    private ArrayList<FeedModel> mFeedModels;
    @SerializedName("last_load_time")
    private String last_load_time;
    @SerializedName("user_info")
    private SnsUserModel mSnsUserModel;

    public AppSnsResult() {
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type, so Gson builds an AppSnsResult
        // and not the base class.
        return new TypeToken<AppSnsResult>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This order must match the constructor below: base fields, channel info, list marker and
        // list, then user. last_load_time is not part of the parcel.
        dest.writeValue(this.mChannelUrlModel);
        // A marker byte separates a null list (0) from a present one (1), so null survives the
        // round trip while an empty list comes back empty.
        if (this.mFeedModels == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mFeedModels);
        }
        dest.writeValue(this.mSnsUserModel);
    }

    protected AppSnsResult(Parcel in) {
        super(in);
        this.mChannelUrlModel = (ChannelUrlModel) in.readValue(ChannelUrlModel.class.getClassLoader());
        // Any byte other than 1 means the list was null.
        if (in.readByte() == 0x01) {
            this.mFeedModels = new ArrayList<>();
            in.readList(this.mFeedModels, FeedModel.class.getClassLoader());
        } else {
            this.mFeedModels = null;
        }
        this.mSnsUserModel = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this result.
     */
    public final ArrayList<FeedModel> getGroupTopics() {
        return mFeedModels;
    }

    public ChannelUrlModel getInfoObj() {
        return mChannelUrlModel;
    }

    public String getLastLoadTime() {
        return last_load_time;
    }

    public SnsUserModel getSnsUserModel() {
        return mSnsUserModel;
    }

    public final void setGroupTopics(ArrayList<FeedModel> sns) {
        mFeedModels = sns;
    }

    public void setLastLoadTime(String last_load_time) {
        this.last_load_time = last_load_time;
    }

    public void setSnsUserModel(SnsUserModel mSnsUserModel) {
        this.mSnsUserModel = mSnsUserModel;
    }

}
