/*
 * Holds one flock screen's response: item and ad lists, block, discussion, intro, award, poster
 * and share info, plus paging details. Fields with a SerializedName take their values from those
 * JSON keys. flock, dspNextUrl and flockItemUIModels have no annotation, so Gson matches them by
 * field name. writeToParcel and the Parcel constructor move ten of these fields in the same fixed
 * order. flockAdModels and mFlockPosterModel are left out, so both are null after unparceling.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppFlockResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppFlockResult> CREATOR = new FlockResultCreator();
    @SerializedName("block_info")
    private BlockInfoModel blockInfo;
    /**
     * Ad items from the JSON key "ad_list". They are not parceled, so an unparceled result has no
     * ads until setFlockAdModels is called.
     */
    @SerializedName("ad_list")
    private ArrayList<FlockItemModel> flockAdModels;
    @SerializedName("list")
    private ArrayList<FlockItemModel> flockItemModels;
    @SerializedName("award_info")
    private FlockContributionModel mContributionModel;
    /**
     * Poster info from "poster_info". It has a getter but no setter here, is not parceled, and is
     * set only through Gson deserialization.
     */
    @SerializedName("poster_info")
    private FlockPosterModel mFlockPosterModel;
    @SerializedName("discussion_info")
    private TopicModel discussionInfo;
    /**
     * Paging info from the JSON key "info". It is the first field written after the superclass
     * state.
     */
    @SerializedName("info")
    private ChannelUrlModel info;
    @SerializedName("intro_info")
    private FlockIntroInfoModel introInfo;
    @SerializedName("share")
    private ArrayList<ChannelShareModel> shareInfo;
    private FlockModel flock;
    /**
     * Next-page URL for ads. It has no SerializedName and is parceled as a plain string.
     */
    private String dspNextUrl;
    /**
     * UI models for the flock items. They have no SerializedName and are parceled as a typed list
     * after dspNextUrl.
     */
    private ArrayList<FlockItemUIModel> flockItemUIModels;

    static class FlockResultCreator implements Parcelable.Creator<AppFlockResult> {
        FlockResultCreator() {
        }

        public AppFlockResult createFromParcel(Parcel in) {
            return new AppFlockResult(in);
        }

        public AppFlockResult[] newArray(int size) {
            return new AppFlockResult[size];
        }
    }

    public AppFlockResult() {
    }

    public ArrayList<ChannelShareModel> getShareInfo() {
        return this.shareInfo;
    }

    public void setShareInfo(ArrayList<ChannelShareModel> shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ArrayList<FlockItemModel> getFlockItemModels() {
        return this.flockItemModels;
    }

    public void setFlockItemModels(ArrayList<FlockItemModel> flockItemModels) {
        this.flockItemModels = flockItemModels;
    }

    public void setBlockInfo(BlockInfoModel blockInfo) {
        this.blockInfo = blockInfo;
    }

    public BlockInfoModel getBlockInfo() {
        return this.blockInfo;
    }

    public void setDiscussionInfo(TopicModel discussionInfo) {
        this.discussionInfo = discussionInfo;
    }

    public TopicModel getDiscussionInfo() {
        return this.discussionInfo;
    }

    public void setIntroInfo(FlockIntroInfoModel introInfo) {
        this.introInfo = introInfo;
    }

    public FlockIntroInfoModel getIntroInfo() {
        return this.introInfo;
    }

    public void setFlock(FlockModel flock) {
        this.flock = flock;
    }

    public FlockModel getFlock() {
        return this.flock;
    }

    public ChannelUrlModel getInfo() {
        return this.info;
    }

    public void setInfo(ChannelUrlModel info) {
        this.info = info;
    }

    public FlockContributionModel getContributionModel() {
        return this.mContributionModel;
    }

    public void setContributionModel(FlockContributionModel ContributionModel) {
        this.mContributionModel = ContributionModel;
    }

    public ArrayList<FlockItemModel> getFlockAdModels() {
        return this.flockAdModels;
    }

    public void setFlockAdModels(ArrayList<FlockItemModel> flockAdModels) {
        this.flockAdModels = flockAdModels;
    }

    public String getDspNextUrl() {
        return this.dspNextUrl;
    }

    public void setDspNextUrl(String dspNextUrl) {
        this.dspNextUrl = dspNextUrl;
    }

    public ArrayList<FlockItemUIModel> getFlockItemUIModels() {
        return this.flockItemUIModels;
    }

    public void setFlockItemUIModels(ArrayList<FlockItemUIModel> flockItemUIModels) {
        this.flockItemUIModels = flockItemUIModels;
    }

    public FlockPosterModel getFlockPosterModel() {
        return this.mFlockPosterModel;
    }

    public Type getGsonType() {
        return new TypeToken<AppFlockResult>() {
        }.getType();
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Parcelable fields are written with their class so they can be null. Typed lists write a
        // null list as a marker that reads back as null.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.info, flags);
        dest.writeTypedList(this.shareInfo);
        dest.writeTypedList(this.flockItemModels);
        dest.writeParcelable(this.blockInfo, flags);
        dest.writeParcelable(this.discussionInfo, flags);
        dest.writeParcelable(this.introInfo, flags);
        dest.writeParcelable(this.flock, flags);
        dest.writeParcelable(this.mContributionModel, flags);
        // dspNextUrl and flockItemUIModels are written last, so the constructor must read them
        // last too.
        dest.writeString(this.dspNextUrl);
        dest.writeTypedList(this.flockItemUIModels);
    }

    /**
     * Reads mirror writeToParcel exactly. flockAdModels and mFlockPosterModel are not read and
     * stay null.
     */
    protected AppFlockResult(Parcel in) {
        super(in);
        // Each Parcelable is read with its own class loader; a field written as null comes back
        // null.
        this.info = (ChannelUrlModel) in.readParcelable(ChannelUrlModel.class.getClassLoader());
        this.shareInfo = in.createTypedArrayList(ChannelShareModel.CREATOR);
        this.flockItemModels = in.createTypedArrayList(FlockItemModel.CREATOR);
        this.blockInfo = (BlockInfoModel) in.readParcelable(BlockInfoModel.class.getClassLoader());
        this.discussionInfo = (TopicModel) in.readParcelable(TopicModel.class.getClassLoader());
        this.introInfo = (FlockIntroInfoModel) in.readParcelable(FlockIntroInfoModel.class.getClassLoader());
        this.flock = (FlockModel) in.readParcelable(FlockModel.class.getClassLoader());
        this.mContributionModel = (FlockContributionModel) in.readParcelable(FlockContributionModel.class.getClassLoader());
        this.dspNextUrl = in.readString();
        // The last read must match the last write; any field added to writeToParcel needs a
        // matching read in the same position.
        this.flockItemUIModels = in.createTypedArrayList(FlockItemUIModel.CREATOR);
    }

    public int describeContents() {
        return 0;
    }
}
