/*
 * Wraps one entry of a recommendation list, which holds a normal recommendation model, a
 * more-categories model, or both. Each nested model is parcelled as a whole with writeParcelable,
 * so its own writeToParcel and CREATOR do the work. A null member round-trips as null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 发现频道的推荐列表的一项
 */

public class DiscoverTabRecommendItemModel extends BasicProObject {

    private DiscoveryTabRecommendNormalModel mDiscoveryTabRecommendNormalModel; //分类推荐
    private DiscoverMoreCategoryRecommendModel mMoreCategoryRecommendModel; //更多分类推荐


    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoverTabRecommendItemModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores the class name before the object's data so the reader can find
        // the right CREATOR. A null value writes a marker that readParcelable turns back into
        // null.
        dest.writeParcelable(this.mDiscoveryTabRecommendNormalModel, flags);
        dest.writeParcelable(this.mMoreCategoryRecommendModel, flags);
    }

    protected DiscoverTabRecommendItemModel(Parcel in) {
        super(in);
        // The class loader passed here loads the class named in the parcel. The order must match
        // writeToParcel, with the normal model first.
        this.mDiscoveryTabRecommendNormalModel = in.readParcelable(DiscoveryTabRecommendNormalModel.class.getClassLoader());
        this.mMoreCategoryRecommendModel = in.readParcelable(DiscoverMoreCategoryRecommendModel.class.getClassLoader());
    }

    public DiscoverTabRecommendItemModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DiscoverTabRecommendItemModel> CREATOR = new Parcelable.Creator<DiscoverTabRecommendItemModel>() {
        @Override
        public DiscoverTabRecommendItemModel createFromParcel(Parcel source) {
            return new DiscoverTabRecommendItemModel(source);
        }

        @Override
        public DiscoverTabRecommendItemModel[] newArray(int size) {
            return new DiscoverTabRecommendItemModel[size];
        }
    };

    public DiscoveryTabRecommendNormalModel getDiscoveryTabRecommendNormalModel() {
        return mDiscoveryTabRecommendNormalModel;
    }

    public void setDiscoveryTabRecommendNormalModel(DiscoveryTabRecommendNormalModel discoveryTabRecommendNormalModel) {
        mDiscoveryTabRecommendNormalModel = discoveryTabRecommendNormalModel;
    }

    public DiscoverMoreCategoryRecommendModel getMoreCategoryRecommendModel() {
        return mMoreCategoryRecommendModel;
    }

    public void setMoreCategoryRecommendModel(DiscoverMoreCategoryRecommendModel moreCategoryRecommendModel) {
        mMoreCategoryRecommendModel = moreCategoryRecommendModel;
    }
}
