/*
 * Carries a page of flock ad results: a Gson-mapped list of flock ad items, their position
 * strings, a paging info object and a third-party ad model. It is transferable as a Parcelable
 * after the AppBasicProResult state. getNext_url exposes the next-page URL from the paging object
 * and returns null when the server sent none.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FlockDSPResult extends AppBasicProResult {
    public static final Parcelable.Creator<FlockDSPResult> CREATOR = new Parcelable.Creator<FlockDSPResult>() {
        @Override
        public FlockDSPResult createFromParcel(Parcel in) {
            return new FlockDSPResult(in);
        }

        @Override
        public FlockDSPResult[] newArray(int size) {
            return new FlockDSPResult[size];
        }
    };
    @SerializedName("ad_position")
    private ArrayList<String> adPosition;
    @SerializedName("flock_ad_list")
    private List<FlockItemModel> adList;
    private ChannelUrlModel info;
    @SerializedName("partner_ad")
    private ThirdPartyAdModel partnerAdModel;//第三方广告model

    public FlockDSPResult() {
    }

    public Type getGsonType() {
        return new TypeToken<FlockDSPResult>() {
        }.getType();
    }

    /**
     * Writes the ad list, positions, paging info and partner ad in that order after the
     * superclass. The Parcel constructor reads them back in the same order, and changing only one
     * side misaligns every following field.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(this.adList);
        parcel.writeList(this.adPosition);
        parcel.writeParcelable(this.info, i);
        parcel.writeParcelable(this.partnerAdModel,i);
    }

    protected FlockDSPResult(Parcel in) {
        super(in);
        this.adList = in.createTypedArrayList(FlockItemModel.CREATOR);
        // A fresh list is created before readList because readList fills an existing list rather
        // than returning a new one.
        this.adPosition = new ArrayList();
        in.readList(this.adPosition, Integer.class.getClassLoader());
        this.info = in.readParcelable(ChannelUrlModel.class.getClassLoader());
        this.partnerAdModel = in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public List<FlockItemModel> getAdList() {
        return this.adList;
    }

    public ArrayList<String> getAdPosition() {
        return this.adPosition;
    }

    /**
     * When the response had no paging object this returns null instead of throwing, so a null
     * result means there is no further page URL.
     */
    public String getNext_url() {
        if (this.info == null) {
            return null;
        }
        return this.info.getNext_url();
    }

    public ThirdPartyAdModel getPartnerAdModel() {
        return partnerAdModel;
    }

    public void setAdList(List<FlockItemModel> adList) {
        this.adList = adList;
    }

    public void setAdPosition(ArrayList<String> adPosition) {
        this.adPosition = adPosition;
    }

    public void setPartnerAdModel(ThirdPartyAdModel partnerAdModel) {
        this.partnerAdModel = partnerAdModel;
    }
}
