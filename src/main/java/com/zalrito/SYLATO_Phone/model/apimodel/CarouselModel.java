/*
 * Groups a carousel's config with its list of RecommendItemModel entries. Gson binds them from the
 * config and items keys, and both are flattened into a Parcel. The parcel order is base data, then
 * items, then config, and the constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CarouselModel extends BasicProObject {


    @SerializedName("config")
    private CarouselConfigModel mConfigModel;
    @SerializedName("items")
    private ArrayList<RecommendItemModel> mItemModels;

    public CarouselModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CarouselModel>(){}.getType();
    }

    public CarouselConfigModel getConfigModel() {
        return mConfigModel;
    }

    public void setConfigModel(CarouselConfigModel configModel) {
        mConfigModel = configModel;
    }

    public ArrayList<RecommendItemModel> getItemModels() {
        return mItemModels;
    }

    public void setItemModels(ArrayList<RecommendItemModel> itemModels) {
        mItemModels = itemModels;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes each item without its class name, so every entry must be read back
        // through RecommendItemModel.CREATOR. A null list is recorded and restored as null.
        dest.writeTypedList(this.mItemModels);
        // Unlike the items, the config goes through writeParcelable, which stores the class name
        // and permits null.
        dest.writeParcelable(this.mConfigModel, flags);
    }

    protected CarouselModel(Parcel in) {
        super(in);
        // Must come before the config read because the list was written first.
        this.mItemModels = in.createTypedArrayList(RecommendItemModel.CREATOR);
        this.mConfigModel = in.readParcelable(CarouselConfigModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CarouselModel> CREATOR = new Parcelable.Creator<CarouselModel>() {
        @Override
        public CarouselModel createFromParcel(Parcel source) {
            return new CarouselModel(source);
        }

        @Override
        public CarouselModel[] newArray(int size) {
            return new CarouselModel[size];
        }
    };
}
