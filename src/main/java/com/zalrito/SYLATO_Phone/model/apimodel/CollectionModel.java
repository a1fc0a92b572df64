/*
 * Describes a titled group of ChannelChoiceModel children with a read-statistics URL, populated by
 * Gson through the SerializedName keys and passed between components as a Parcelable. It reports a
 * fixed item type so that a multi-type list adapter from the BaseRecyclerViewAdapterHelper library
 * can choose a view for it. The parcel holds the base-class data first, then the title, the
 * statistics URL and the children, and the Parcel constructor reads them in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CollectionModel extends BasicProObject implements MultiItemEntity {
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    @SerializedName("sons")
    private List<ChannelChoiceModel> mSons;
    @SerializedName("title")
    private String mTitle;

    public CollectionModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CollectionModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class data goes first because the Parcel constructor calls super(in) before reading
        // its own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTitle);
        dest.writeString(this.mStatReadUrl);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // missing children list stays null after the round trip instead of becoming empty.
        dest.writeTypedList(this.mSons);
    }

    protected CollectionModel(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mStatReadUrl = in.readString();
        this.mSons = in.createTypedArrayList(ChannelChoiceModel.CREATOR);
    }

    public static final Parcelable.Creator<CollectionModel> CREATOR = new Parcelable.Creator<CollectionModel>() {
        @Override
        public CollectionModel createFromParcel(Parcel source) {
            return new CollectionModel(source);
        }

        @Override
        public CollectionModel[] newArray(int size) {
            return new CollectionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns 2 for every instance, so an adapter keyed on item type handles all collections with
     * the same view.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    public List<ChannelChoiceModel> getSons() {
        return this.mSons;
    }

    public String getStatReadUrl() {
        return this.mStatReadUrl;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setSons(List<ChannelChoiceModel> sons) {
        this.mSons = sons;
    }

    public void setStatReadUrl(String statReadUrl) {
        this.mStatReadUrl = statReadUrl;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
