/*
 * Adds the JSON field "open_info", parsed by Gson into a RecommendItemModel, to the base result,
 * and carries it through a Parcel. The parcel writer and the parcel constructor must read and
 * write in the same order: the base fields first through super, then the item. CREATOR rebuilds
 * instances through the protected parcel constructor.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

/**
 * @descrip: 打开的实体
 */
public class AppOpenInfoResult extends AppBasicProResult {
    @SerializedName("open_info")
    public RecommendItemModel open_info;

    public AppOpenInfoResult() {
    }

    @Override
    public Type getGsonType() {
        // Returns this subclass's type, so Gson builds an AppOpenInfoResult with open_info filled
        // rather than only the base fields.
        return new TypeToken<AppOpenInfoResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel, because the parcel constructor reads the base
        // fields before this item.
        dest.writeParcelable(this.open_info, 0);
    }

    protected AppOpenInfoResult(Parcel in) {
        super(in);
        // The RecommendItemModel class loader lets the nested Parcelable be rebuilt.
        this.open_info = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppOpenInfoResult> CREATOR = new Parcelable.Creator<AppOpenInfoResult>() {
        @Override
        public AppOpenInfoResult createFromParcel(Parcel source) {
            return new AppOpenInfoResult(source);
        }

        @Override
        public AppOpenInfoResult[] newArray(int size) {
            return new AppOpenInfoResult[size];
        }
    };
}
