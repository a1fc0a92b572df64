/*
 * Wraps the list of article share ad entries that Gson reads from "ad_list", and carries that list
 * through Android Parcels after the parent's data.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppGetAdInfoResult extends AppBasicProResult {
    /**
     * 文章分享广告信息列表
     */
    @SerializedName("ad_list")
    private ArrayList<ArticleShareAdInfoModel> mArticleShareAdInfoList;

    public AppGetAdInfoResult() {
        super();
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps this exact class as the returned Type.
        return new TypeToken<AppGetAdInfoResult>() {
        }.getType();
    }

    public ArrayList<ArticleShareAdInfoModel> getArticleShareAdInfoList() {
        return mArticleShareAdInfoList;
    }

    public void setArticleShareAdInfoList(ArrayList<ArticleShareAdInfoModel> articleShareAdInfoList) {
        mArticleShareAdInfoList = articleShareAdInfoList;
    }

    protected AppGetAdInfoResult(Parcel in) {
        super(in);
        // createTypedArrayList rebuilds each entry with its CREATOR and gives null when
        // writeTypedList wrote a null list, so both null and empty lists keep their form.
        this.mArticleShareAdInfoList = in.createTypedArrayList(ArticleShareAdInfoModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay the last value written, to match the read order in the Parcel
        // constructor.
        dest.writeTypedList(this.mArticleShareAdInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppGetAdInfoResult> CREATOR = new Parcelable.Creator<AppGetAdInfoResult>() {
        @Override
        public AppGetAdInfoResult createFromParcel(Parcel source) {
            return new AppGetAdInfoResult(source);
        }

        @Override
        public AppGetAdInfoResult[] newArray(int size) {
            return new AppGetAdInfoResult[size];
        }
    };
}
