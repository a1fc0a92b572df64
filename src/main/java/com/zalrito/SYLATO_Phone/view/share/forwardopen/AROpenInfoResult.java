/*
 * Holds an API result that carries one open_info item on top of the fields of AppBasicProResult,
 * filled by Gson and passed between components as a Parcelable. The parcel constructor and
 * writeToParcel both handle the superclass part first and the item second, so the two must keep
 * that same order.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

/**
 * 与跳转相关的 Open Info 结果数据。
 */
public class AROpenInfoResult extends AppBasicProResult {

    /**
     * 目标对象信息返回的实体类对象。
     */
    @SerializedName("open_info")
    private RecommendItemModel mOpenInfo;


    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type at runtime so Gson can build
        // this exact class.
        return new TypeToken<AROpenInfoResult>(){}.getType();
    }

    public AROpenInfoResult() {
    }

    protected AROpenInfoResult(Parcel in) {
        super(in);
        // This readValue must mirror the writeValue in writeToParcel; a null item is written and
        // read back as null.
        mOpenInfo = (RecommendItemModel) in.readValue(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(mOpenInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AROpenInfoResult> CREATOR = new Parcelable.Creator<AROpenInfoResult>() {
        @Override
        public AROpenInfoResult createFromParcel(Parcel source) {
            return new AROpenInfoResult(source);
        }

        @Override
        public AROpenInfoResult[] newArray(int size) {
            return new AROpenInfoResult[size];
        }
    };

    public RecommendItemModel getOpenInfo() {
        return mOpenInfo;
    }

    public void setOpenInfo(RecommendItemModel openInfo) {
        this.mOpenInfo = openInfo;
    }
}
