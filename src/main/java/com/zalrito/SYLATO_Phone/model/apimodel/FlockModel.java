/*
 * Carries a flock's media list, its block information and two statistics URLs, filled from the
 * JSON keys media, block_info, stat_show_flock_url and stat_click_flock_url. Parceling writes the
 * base part, then the media list, the block info and the show and click URLs, and the Parcel
 * constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FlockModel extends BasicProObject {
    public FlockModel(){

    }

    @SerializedName("media")
    private ArrayList<ArticleMediaModel> mMedias;

    @SerializedName("block_info")
    private ChannelModel blockInfo;

    @SerializedName("stat_show_flock_url")
    private String statShowFlockUrl;// 版块统计地址

    /**
     * Kept as an opaque string; this model only stores it and never parses or requests it.
     */
    @SerializedName("stat_click_flock_url")
    private String statClickFlockUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mMedias);
        dest.writeParcelable(blockInfo,flags);
        dest.writeString(statShowFlockUrl);
        dest.writeString(statClickFlockUrl);
    }

    protected FlockModel(Parcel in) {
        super(in);
        this.mMedias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.blockInfo = in.readParcelable(ChannelModel.class.getClassLoader());
        this.statShowFlockUrl = in.readString();
        this.statClickFlockUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ChannelModel getBlockInfo() {
        return blockInfo;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockModel>(){}.getType();
    }

    public ArrayList<ArticleMediaModel> getMedias() {
        return mMedias;
    }

    public String getStatClickFlockUrl() {
        return statClickFlockUrl;
    }

    public String getStatShowFlockUrl() {
        return statShowFlockUrl;
    }

    public void setBlockInfo(ChannelModel blockInfo) {
        this.blockInfo = blockInfo;
    }

    public void setStatClickFlockUrl(String statClickFlockUrl) {
        this.statClickFlockUrl = statClickFlockUrl;
    }

    public void setStatShowFlockUrl(String statShowFlockUrl) {
        this.statShowFlockUrl = statShowFlockUrl;
    }

    /**
     * Stores the given list itself, so later changes by the caller are visible through getMedias.
     */
    public void setmMedias(ArrayList<ArticleMediaModel> mMedias) {
        this.mMedias = mMedias;
    }

    public static final Parcelable.Creator<FlockModel> CREATOR = new Parcelable.Creator<FlockModel>() {
        @Override
        public FlockModel createFromParcel(Parcel in) {
            return new FlockModel(in);
        }

        @Override
        public FlockModel[] newArray(int size) {
            return new FlockModel[size];
        }
    };
}
