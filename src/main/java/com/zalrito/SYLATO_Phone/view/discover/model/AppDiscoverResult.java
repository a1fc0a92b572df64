/*
 * Carries the discover page's top-level payload: banners, the category list, the navigation
 * category list, the search box text and a last-update time. Gson fills it from JSON using the
 * SerializedName keys. It is also parceled, so the write and read sequences must match field for
 * field. setCategoryLastUpdateTime is the one setter in this class, which makes the update time
 * the only value here that callers can overwrite after parsing.
 */
package com.zalrito.SYLATO_Phone.view.discover.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppDiscoverResult extends AppBasicProResult {

    /**
     * This field has no SerializedName, so Gson matches the JSON key by the field name itself,
     * "banner".
     */
    private ArrayList<DiscoverBannerModel> banner;
    @SerializedName("last_update_time")
    private String mCategoryLastUpdateTime;
    @SerializedName("category_list")
    private ArrayList<DiscoverCategoryModel> categoryList;
    @SerializedName("nav_category_list")
    private ArrayList<DiscoverCategoryModel> navCategoryList;
    @SerializedName("search_box_text")
    private String searchBoxText;

    public static final Parcelable.Creator<AppDiscoverResult> CREATOR = new Parcelable.Creator<AppDiscoverResult>() {
        @Override
        public AppDiscoverResult createFromParcel(Parcel source) {
            return new AppDiscoverResult(source);
        }

        @Override
        public AppDiscoverResult[] newArray(int size) {
            return new AppDiscoverResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is super, banner, categoryList, navCategoryList, searchBoxText,
        // mCategoryLastUpdateTime, and the
        // Parcel constructor reads the same sequence. The two category lists share a type, so
        // swapping them on one side would not fail. It would silently swap their contents.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.categoryList);
        dest.writeTypedList(this.navCategoryList);
        dest.writeString(this.searchBoxText);
        dest.writeString(this.mCategoryLastUpdateTime);
    }

    public AppDiscoverResult() {
    }

    protected AppDiscoverResult(Parcel in) {
        super(in);
        // Each typed list is rebuilt through its element's CREATOR. A list that was null when
        // written comes back null rather than empty, so callers of the list getters must handle
        // null.
        this.banner = in.createTypedArrayList(DiscoverBannerModel.CREATOR);
        this.categoryList = in.createTypedArrayList(DiscoverCategoryModel.CREATOR);
        this.navCategoryList = in.createTypedArrayList(DiscoverCategoryModel.CREATOR);
        this.searchBoxText = in.readString();
        this.mCategoryLastUpdateTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCategoryLastUpdateTime() {
        // Returns null when the JSON lacked last_update_time and setCategoryLastUpdateTime has not
        // been called.
        return mCategoryLastUpdateTime;
    }

    public ArrayList<DiscoverCategoryModel> getCategoryList() {
        return categoryList;
    }

    public ArrayList<DiscoverBannerModel> getDiscoverBannerList() {
        return banner;
    }

    @Override
    public Type getGsonType() {
        // Returns the type captured by an anonymous TypeToken subclass, so a generic Gson parser
        // can produce this class rather than the parent type.
        return new TypeToken<AppDiscoverResult>() {
        }.getType();
    }

    public ArrayList<DiscoverCategoryModel> getNavCategoryList() {
        return navCategoryList;
    }

    public String getSearchBoxText() {
        return searchBoxText;
    }

    public void setCategoryLastUpdateTime(String categoryLastUpdateTime) {
        mCategoryLastUpdateTime = categoryLastUpdateTime;
    }
}
