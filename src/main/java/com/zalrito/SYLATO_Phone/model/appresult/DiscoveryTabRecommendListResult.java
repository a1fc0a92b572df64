/*
 * Holds one page of discovery-tab recommendations: the item list, a next_url string and a
 * more-category recommendation model. Gson fills all of them from their serialized names. As a
 * Parcelable it writes the base state, then the list, the URL and the nested model, and the Parcel
 * constructor must read them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverMoreCategoryRecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoveryTabRecommendNormalModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DiscoveryTabRecommendListResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoveryTabRecommendListResult>(){}.getType();
    }

    @SerializedName("list")
    private ArrayList<DiscoveryTabRecommendNormalModel> mTabModelArrayList;

    public ArrayList<DiscoveryTabRecommendNormalModel> getList() {
        return mTabModelArrayList;
    }

    public void setList(ArrayList<DiscoveryTabRecommendNormalModel> mTabModelArrayList) {
        this.mTabModelArrayList = mTabModelArrayList;
    }

    @SerializedName("next_url")
    private String mNextUrl;

    public String getNextUrl() {
        return mNextUrl;
    }

    public void setNextUrl(String mNextUrl) {
        this.mNextUrl = mNextUrl;
    }

    @SerializedName("more_category_recommend")
    private DiscoverMoreCategoryRecommendModel mMoreCategoryRecommendModel;

    public DiscoverMoreCategoryRecommendModel getMoreCategoryRecommendModel() {
        return mMoreCategoryRecommendModel;
    }

    public void setMoreCategoryRecommendModel(DiscoverMoreCategoryRecommendModel mMoreCategoryRecommendModel) {
        this.mMoreCategoryRecommendModel = mMoreCategoryRecommendModel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mTabModelArrayList);
        dest.writeString(this.mNextUrl);
        dest.writeParcelable(this.mMoreCategoryRecommendModel, flags);
    }

    public DiscoveryTabRecommendListResult() {
    }

    protected DiscoveryTabRecommendListResult(Parcel in) {
        super(in);
        this.mTabModelArrayList = in.createTypedArrayList(DiscoveryTabRecommendNormalModel.CREATOR);
        this.mNextUrl = in.readString();
        // readParcelable needs a class loader to find the nested model's CREATOR. The model's own
        // class loader is passed so the app's class can be resolved.
        this.mMoreCategoryRecommendModel = in.readParcelable(DiscoverMoreCategoryRecommendModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DiscoveryTabRecommendListResult> CREATOR = new Parcelable.Creator<DiscoveryTabRecommendListResult>() {
        @Override
        public DiscoveryTabRecommendListResult createFromParcel(Parcel source) {
            return new DiscoveryTabRecommendListResult(source);
        }

        @Override
        public DiscoveryTabRecommendListResult[] newArray(int size) {
            return new DiscoveryTabRecommendListResult[size];
        }
    };
}
