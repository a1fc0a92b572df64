/*
 * Holds a channel selection page: a gallery of recommended items, a collection list, a group list
 * and one info model. Gson fills them from the gallery, collection, group_list and info keys. The
 * object travels as a Parcelable: the base state goes first, then the three typed lists and the
 * info model. The Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SimpleChannelUrlModel;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelChoiceResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelChoiceResult>(){}.getType();
    }

    @SerializedName("gallery")
    private List<RecommendItemModel> mGallery;

    @SerializedName("collection")
    private List<CollectionModel> mCollection;

    @SerializedName("group_list")
    private List<CollectionModel> mGroupList;

    @SerializedName("info")
    private SimpleChannelUrlModel mInfo;

    public List<RecommendItemModel> getGallery() {
        return mGallery;
    }

    public void setGallery(List<RecommendItemModel> mGallery) {
        this.mGallery = mGallery;
    }

    public List<CollectionModel> getCollection() {
        return mCollection;
    }

    public void setCollection(List<CollectionModel> mCollection) {
        this.mCollection = mCollection;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns
        // that back into null. So a list missing from the response is still null after the round
        // trip.
        dest.writeTypedList(this.mGallery);
        dest.writeTypedList(this.mCollection);
        dest.writeTypedList(this.mGroupList);
        dest.writeParcelable(this.mInfo, flags);
    }

    public ChannelChoiceResult() {
    }

    protected ChannelChoiceResult(Parcel in) {
        super(in);
        // Each list is rebuilt with its element type's CREATOR. mCollection and mGroupList both
        // use CollectionModel.CREATOR, so swapping these two lines would swap their contents
        // without any error.
        this.mGallery = in.createTypedArrayList(RecommendItemModel.CREATOR);
        this.mCollection = in.createTypedArrayList(CollectionModel.CREATOR);
        this.mGroupList = in.createTypedArrayList(CollectionModel.CREATOR);
        this.mInfo = in.readParcelable(ChannelUrlModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChannelChoiceResult> CREATOR = new Parcelable.Creator<ChannelChoiceResult>() {
        public ChannelChoiceResult createFromParcel(Parcel source) {
            return new ChannelChoiceResult(source);
        }

        public ChannelChoiceResult[] newArray(int size) {
            return new ChannelChoiceResult[size];
        }
    };

    public List<CollectionModel> getGroupList() {
        return mGroupList;
    }

    public void setGroupList(List<CollectionModel> mGroupList) {
        this.mGroupList = mGroupList;
    }

    public SimpleChannelUrlModel getInfo() {
        return mInfo;
    }

    public void setInfo(SimpleChannelUrlModel mInfo) {
        this.mInfo = mInfo;
    }
}
