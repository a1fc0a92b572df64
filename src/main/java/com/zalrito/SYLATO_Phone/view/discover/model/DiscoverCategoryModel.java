/*
 * Describes one discover category: an id, a display name, an API URL, a selection flag, the read
 * and click statistics URLs and a view type string. Gson fills it from JSON. It is also parceled,
 * and the bottom-sheet fragment in this document passes lists of it through a Bundle. The
 * selection flag arrives as text and isSelect turns it into a boolean.
 */
package com.zalrito.SYLATO_Phone.view.discover.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class DiscoverCategoryModel extends BasicProObject{

    /**
     * The id is kept as a string, so comparisons against it must use string equality.
     */
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("api_url")
    private String apiUrl;

    /**
     * Kept as raw text; the JSON key is "select", which matches the field name, so no
     * SerializedName is needed.
     */
    private String select;
    @SerializedName("stat_click_url")
    private String statClickUrl;
    @SerializedName("stat_read_url")
    private String statReadUrl;

    @SerializedName("category_view_type")
    private String categoryViewType;

    public static final Parcelable.Creator<DiscoverCategoryModel> CREATOR = new Parcelable.Creator<DiscoverCategoryModel>() {
        @Override
        public DiscoverCategoryModel createFromParcel(Parcel source) {
            return new DiscoverCategoryModel(source);
        }

        @Override
        public DiscoverCategoryModel[] newArray(int size) {
            return new DiscoverCategoryModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is categoryId, categoryName, apiUrl, select, statClickUrl, statReadUrl,
        // categoryViewType. The Parcel
        // constructor must read the same sequence line for line.
        super.writeToParcel(dest, flags);
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.apiUrl);
        dest.writeString(this.select);
        dest.writeString(this.statClickUrl);
        dest.writeString(this.statReadUrl);
        dest.writeString(this.categoryViewType);
    }

    public DiscoverCategoryModel() {
    }

    protected DiscoverCategoryModel(Parcel in) {
        // Reads fields in the order they were written. A mismatch would not fail; it would shift
        // each later string into the wrong field.
        super(in);
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.apiUrl = in.readString();
        this.select = in.readString();
        this.statClickUrl = in.readString();
        this.statReadUrl = in.readString();
        this.categoryViewType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only for the exact string "1". Null, "0", "true" or any other text all give false.
     * equals is called on the literal, so a null field does not throw.
     */
    public boolean isSelect() {
        return "1".equals(this.select);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryViewType() {
        return categoryViewType;
    }

    @Override
    public Type getGsonType() {
        // Gives a generic Gson parser the concrete class to build.
        return new TypeToken<DiscoverCategoryModel>() {
        }.getType();
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

}
