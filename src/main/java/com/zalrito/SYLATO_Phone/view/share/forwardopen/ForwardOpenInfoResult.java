/*
 * Models the open info response: a list of items under open_info_list plus a dtime string, filled
 * by Gson and passed between components as a Parcelable. ForwardOpenInfoLoader builds it from a
 * web result, and ForwardOpenTask reads only the first list item. Parcel reading and writing both
 * go superclass, then dtime, then list, and must stay in that order.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 与third open 以及跳转相关的结果数据。
 *
 */
public class ForwardOpenInfoResult extends AppBasicProResult {

    /**
     * 目标对象信息返回的实体类对象。
     */
    @SerializedName("open_info_list")
    private ArrayList<RecommendItemModel> openInfoList;

    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    @SerializedName("dtime")
    private String dtime;


    @Override
    public Type getGsonType() {
        return new TypeToken<ForwardOpenInfoResult>(){}.getType();
    }

    public ForwardOpenInfoResult() {
    }

    protected ForwardOpenInfoResult(Parcel in) {
        super(in);
        dtime = in.readString();
        // The unchecked cast relies on writeToParcel having written a list of RecommendItemModel;
        // a null list is read back as null.
        openInfoList = (ArrayList<RecommendItemModel>) in.readArrayList(
                RecommendItemModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(dtime);
        dest.writeList(openInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ForwardOpenInfoResult> CREATOR = new Parcelable.Creator<ForwardOpenInfoResult>() {
        @Override
        public ForwardOpenInfoResult createFromParcel(Parcel source) {
            return new ForwardOpenInfoResult(source);
        }

        @Override
        public ForwardOpenInfoResult[] newArray(int size) {
            return new ForwardOpenInfoResult[size];
        }
    };

    public String getDtime() {
        return dtime;
    }

    public ArrayList<RecommendItemModel> getOpenInfoList() {
        return openInfoList;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public void setOpenInfoList(ArrayList<RecommendItemModel> openInfoList) {
        this.openInfoList = openInfoList;
    }
}
