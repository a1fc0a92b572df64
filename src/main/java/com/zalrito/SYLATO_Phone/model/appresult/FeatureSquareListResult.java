/*
 * Wraps a list of feature info models. Gson fills it, and it is passed as a Parcelable that writes
 * the base state and then the typed list, read back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FeatureSquareListResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        return new TypeToken<FeatureSquareListResult>(){}.getType();
    }
    // 专题广场列表Model
    private ArrayList<FeatureInfoModel> list;

    public ArrayList<FeatureInfoModel> getList() {
        return list;
    }

    public void setList(ArrayList<FeatureInfoModel> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }

    public FeatureSquareListResult() {
    }

    protected FeatureSquareListResult(Parcel in) {
        super(in);
        // A list written as null comes back null here, because createTypedArrayList reads the -1
        // length that writeTypedList stores for null.
        this.list = in.createTypedArrayList(FeatureInfoModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FeatureSquareListResult> CREATOR = new Parcelable.Creator<FeatureSquareListResult>() {
        public FeatureSquareListResult createFromParcel(Parcel source) {
            return new FeatureSquareListResult(source);
        }

        public FeatureSquareListResult[] newArray(int size) {
            return new FeatureSquareListResult[size];
        }
    };
}
