/*
 * Carries a title, a subtitle and a picture string, which Gson fills from the JSON keys title,
 * sub_title and pic through the SerializedName annotations. When parceling, the parent class
 * writes or reads its own data first, then the three strings follow in a fixed order.
 * writeToParcel and the Parcel constructor must keep that order the same.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SnsItemInfoModel extends BasicProObject {

    @SerializedName("title")
    private String mTitle;
    @SerializedName("sub_title")
    private String mSubTitle;
    @SerializedName("pic")
    private String mPic;

    public SnsItemInfoModel() {

    }

    /**
     * Reads in the order writeToParcel wrote: parent data first, then title, subtitle and picture.
     * Reordering either side shifts every value into the wrong field.
     */
    protected SnsItemInfoModel(Parcel in) {
        super(in);
        mTitle = in.readString();
        mSubTitle = in.readString();
        mPic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeString(mPic);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsItemInfoModel>() {}.getType();
    }

    public static final Parcelable.Creator<SnsItemInfoModel> CREATOR = new Parcelable.Creator<SnsItemInfoModel>() {
        @Override
        public SnsItemInfoModel createFromParcel(Parcel in) {
            return new SnsItemInfoModel(in);
        }

        @Override
        public SnsItemInfoModel[] newArray(int size) {
            return new SnsItemInfoModel[size];
        }
    };

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        mPic = pic;
    }
}
