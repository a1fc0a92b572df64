/*
 * Carries a category's text and its open-info model. It is filled either by Gson through the
 * serialized names or by hand from a JSONObject, and it travels as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class CategoryModel extends BasicProObject {

    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<CategoryModel> CREATOR = new Parcelable.Creator<CategoryModel>() {

        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }

    };
    @SerializedName("content")
    private String content;
    @SerializedName("open_info")
    private RecommendItemModel mOpenInfoProModel;

    public CategoryModel() {

    }

    /**
     * A null json leaves both fields unchanged. Otherwise content becomes an empty string if its
     * key is missing, and a fresh RecommendItemModel replaces the old one. That model is filled
     * after it is stored, which works because the same instance is held.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json != null) {
            this.setContent(json.optString("content"));
            RecommendItemModel recommendItemModel = new RecommendItemModel();
            this.setOpenInfoProModel(recommendItemModel);
            recommendItemModel.fillWithJSONObject(json.optJSONObject("open_info"));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only content and the open-info model are parceled, with no base-class fields, and the
        // Parcel constructor reads them back in this order.
        dest.writeString(content);
        dest.writeValue(mOpenInfoProModel);
    }

    protected CategoryModel(Parcel in) {
        content = in.readString();
        mOpenInfoProModel = (RecommendItemModel) in.readValue(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    @Override
    public Type getGsonType() {
        // Gives Gson the concrete CategoryModel type.
        return new TypeToken<CategoryModel>() {
        }.getType();
    }

    public RecommendItemModel getOpenInfoProModel() {
        return mOpenInfoProModel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpenInfoProModel(RecommendItemModel mOpenInfoProModel) {
        this.mOpenInfoProModel = mOpenInfoProModel;
    }
}
