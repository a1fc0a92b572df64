/*
 * Wraps one RecommendItemModel and hands it the whole JSON object during filling. Both the JSON
 * path and the parcel path go through the wrapped model, which is written as a nested Parcelable
 * after the superclass state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ChannelFindModel extends BasicProObject {
    private RecommendItemModel recommendItemModel;
    /**
     * Starts with an empty RecommendItemModel, so getRecommendItemModel is non-null until the
     * setter or the parcel constructor replaces it.
     */
    public ChannelFindModel() {
        this.recommendItemModel = new RecommendItemModel();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelFindModel>() {

        }.getType();
    }

    /**
     * The whole object, not a sub-field, is passed on; a null object leaves the current model
     * unchanged.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.recommendItemModel.fillWithJSONObject(jsonObject);
        }
    }


    public void setRecommendItemModel(RecommendItemModel recommendItemModel) {
        this.recommendItemModel = recommendItemModel;
    }

    public RecommendItemModel getRecommendItemModel() {
        return recommendItemModel;
    }

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<ChannelFindModel> CREATOR = new Parcelable.Creator<ChannelFindModel>() {
        public ChannelFindModel createFromParcel(Parcel in) {
            return new ChannelFindModel(in);
        }
        public ChannelFindModel[] newArray(int size) {
            return new ChannelFindModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.recommendItemModel,flags);
    }


    protected ChannelFindModel(Parcel in) {
        super(in);
        // Uses RecommendItemModel's class loader so the nested object can be rebuilt from its own
        // creator; the read must follow super(in) to match the write order.
        this.recommendItemModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

}
