/*
 * Holds four URLs received as JSON: a collection list address, two stat addresses for collection
 * actions and a next-page address. It carries them across Android components as a Parcelable. Gson
 * fills the fields by serialized key. writeToParcel writes the parent's data and then the four
 * strings, and the Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SimpleChannelUrlModel extends BasicProObject{


    /**
     * 收藏列表地址
     */
    @SerializedName("collection_url")
    private String mCollectionUrl;


    /**
     *  收藏功能更换显示模式 stat地址
     */
    @SerializedName("stat_collection_change_url")
    private String mStatCollectionChangeUrl;

    /**
     *  收藏功能查看更多 stat地址
     */
    @SerializedName("stat_collection_more_url")
    private String mStatCollectionMoreUrl;

    /**
     * 下一页 地址
     */
    @SerializedName("next_url")
    private String mNextUrl;

    public SimpleChannelUrlModel(){
        super();
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<SimpleChannelUrlModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first, and super(in) in the Parcel constructor reads it first.
        // After that, the four strings must keep this order on both sides or their values land in
        // the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mCollectionUrl);
        dest.writeString(this.mStatCollectionChangeUrl);
        dest.writeString(this.mStatCollectionMoreUrl);
        dest.writeString(this.mNextUrl);
    }

    /**
     * Protected, so code outside the package and its subclasses rebuilds instances only through
     * CREATOR below.
     */
    protected SimpleChannelUrlModel(Parcel in) {
        super(in);
        this.mCollectionUrl = in.readString();
        this.mStatCollectionChangeUrl = in.readString();
        this.mStatCollectionMoreUrl = in.readString();
        this.mNextUrl = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels the model.
     */
    public static final Parcelable.Creator<SimpleChannelUrlModel> CREATOR = new Parcelable.Creator<SimpleChannelUrlModel>() {
        @Override
        public SimpleChannelUrlModel createFromParcel(Parcel source) {
            return new SimpleChannelUrlModel(source);
        }

        @Override
        public SimpleChannelUrlModel[] newArray(int size) {
            return new SimpleChannelUrlModel[size];
        }
    };

    /**
     * 0 declares that no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCollectionUrl() {
        return mCollectionUrl;
    }

    public void setCollectionUrl(String mCollectionUrl) {
        this.mCollectionUrl = mCollectionUrl;
    }

    public String getStatCollectionChangeUrl() {
        return mStatCollectionChangeUrl;
    }

    public void setStatCollectionChangeUrl(String mStatCollectionChangeUrl) {
        this.mStatCollectionChangeUrl = mStatCollectionChangeUrl;
    }

    public String getStatCollectionMoreUrl() {
        return mStatCollectionMoreUrl;
    }

    public void setStatCollectionMoreUrl(String mStatCollectionMoreUrl) {
        this.mStatCollectionMoreUrl = mStatCollectionMoreUrl;
    }

    /**
     * Returns null when the JSON had no next_url key, since Gson leaves fields for absent keys at
     * their default value.
     */
    public String getNextUrl() {
        return mNextUrl;
    }

    public void setNextUrl(String mNextUrl) {
        this.mNextUrl = mNextUrl;
    }
}
