/*
 * Wraps a list of recommended items for the feature square. Gson fills it, and it is sent as a
 * Parcelable holding the base state followed by the typed list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FeatureSquarePromotionResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        return new TypeToken<FeatureSquarePromotionResult>() {
        }.getType();
    }

    // 专题广场List Model
    private ArrayList<RecommendItemModel> list;

    public ArrayList<RecommendItemModel> getList() {
        return list;
    }

    public void setList(ArrayList<RecommendItemModel> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }

    public FeatureSquarePromotionResult() {
    }

    protected FeatureSquarePromotionResult(Parcel in) {
        super(in);
        // Each element is rebuilt with RecommendItemModel.CREATOR after the base state has been
        // read, matching the write order in writeToParcel.
        this.list = in.createTypedArrayList(RecommendItemModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FeatureSquarePromotionResult> CREATOR = new Parcelable.Creator<FeatureSquarePromotionResult>() {
        public FeatureSquarePromotionResult createFromParcel(Parcel source) {
            return new FeatureSquarePromotionResult(source);
        }

        public FeatureSquarePromotionResult[] newArray(int size) {
            return new FeatureSquarePromotionResult[size];
        }
    };
}
