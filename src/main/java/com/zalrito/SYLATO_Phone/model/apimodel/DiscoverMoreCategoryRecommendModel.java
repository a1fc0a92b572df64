/*
 * Holds a titled list of category entries and a flag string that decides whether a show-more
 * button appears. Gson fills the list from list, the flag from show_more_button and the title from
 * title. On the Parcel path the list is written with each entry's own Parcelable code, followed by
 * the title and then the flag, and all of it is read back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DiscoverMoreCategoryRecommendModel extends BasicProObject{

    @SerializedName("list")
    private ArrayList<DiscoverCategoryModel> mDiscoverCategoryRecommendModels;

    @SerializedName("show_more_button")
    private String mShowMoreButton;

    @SerializedName("title")
    private String mTitle;

    /**
     * Reads the base part, then the list, title and flag in writeToParcel's order.
     * createTypedArrayList rebuilds each entry through DiscoverCategoryModel.CREATOR and returns
     * null when a null list was written.
     */
    protected DiscoverMoreCategoryRecommendModel(Parcel in) {
        super(in);
        this.mDiscoverCategoryRecommendModels = in.createTypedArrayList(DiscoverCategoryModel.CREATOR);
        this.mTitle = in.readString();
        this.mShowMoreButton = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoverMoreCategoryRecommendModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes a size, or -1 for a null list, then each entry's data. The
        // constructor relies on DiscoverCategoryModel reading exactly what it writes.
        dest.writeTypedList(mDiscoverCategoryRecommendModels);
        dest.writeString(mTitle);
        dest.writeString(mShowMoreButton);
    }

    public DiscoverMoreCategoryRecommendModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DiscoverMoreCategoryRecommendModel> CREATOR = new Parcelable.Creator<DiscoverMoreCategoryRecommendModel>() {
        @Override
        public DiscoverMoreCategoryRecommendModel createFromParcel(Parcel in) {
            return new DiscoverMoreCategoryRecommendModel(in);
        }

        @Override
        public DiscoverMoreCategoryRecommendModel[] newArray(int size) {
            return new DiscoverMoreCategoryRecommendModel[size];
        }
    };


    public ArrayList<DiscoverCategoryModel> getDiscoverCategoryRecommendModels() {
        return mDiscoverCategoryRecommendModels;
    }

    public void setDiscoverCategoryRecommendModels(ArrayList<DiscoverCategoryModel> discoverCategoryRecommendModels) {
        mDiscoverCategoryRecommendModels = discoverCategoryRecommendModels;
    }


    public String getShowMoreButton() {
        return mShowMoreButton;
    }

    public void setShowMoreButton(String showMoreButton) {
        mShowMoreButton = showMoreButton;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * True only for the exact string "1". null, "0", " 1" and "true" all give false, and calling
     * equals on the constant avoids a NullPointerException when the key was missing.
     */
    public boolean isShowMoreButton(){
        return "1".equals(mShowMoreButton);
    }
}
