/*
 * Holds the two ad lists of a hot-ad reply, which Gson fills from the "up_ad" and "middle_ad" JSON
 * keys. Parcel support lets the result pass between Android components. The parcel layout is the
 * parent's data, then for each list a flag byte, followed by the list only when the flag is 1. The
 * Parcel constructor must read in the same order that writeToParcel writes.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ADHotModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppGetADHotResult extends AppBasicProResult {
    /**
     * 置顶广告
     */
    @SerializedName("up_ad")
    ArrayList<ADHotModel> mUpAd = new ArrayList<>();
    /**
     * 置顶广告下的ADHOT广告
     */
    @SerializedName("middle_ad")
    ArrayList<ADHotModel> mMiddleAd = new ArrayList<>();

    public AppGetADHotResult(){
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the type at runtime, so this returns the Type of
        // exactly this class.
        return new TypeToken<AppGetADHotResult>() {
        }.getType();
    }

    /**
     * Field initializers run after super(in), so readList appends into the lists made at
     * declaration. A 0 flag leaves that list empty rather than null, so a null list written by
     * writeToParcel comes back as an empty one.
     */
    protected AppGetADHotResult(Parcel in) {
        super(in);
        // 每个列表前写有是否存在的标志字节
        if (in.readByte() == 0x01) {
            in.readList(mUpAd, ADHotModel.class.getClassLoader());
        }
        if (in.readByte() == 0x01) {
            in.readList(mMiddleAd, ADHotModel.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<AppGetADHotResult> CREATOR = new Parcelable.Creator<AppGetADHotResult>() {
        @Override
        public AppGetADHotResult createFromParcel(Parcel in) {
            return new AppGetADHotResult(in);
        }

        @Override
        public AppGetADHotResult[] newArray(int size) {
            return new AppGetADHotResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (mUpAd == null) {
            dest.writeByte((byte) (0x00));
        }else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mUpAd);
        }
        if (mMiddleAd == null) {
            dest.writeByte((byte) (0x00));
        }else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mMiddleAd);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<ADHotModel> getMiddleAd() {
        return mMiddleAd;
    }

    public ArrayList<ADHotModel> getUpAd() {
        return mUpAd;
    }

    public void setMiddleAd(ArrayList<ADHotModel> middleAd) {
        mMiddleAd = middleAd;
    }

    public void setUpAd(ArrayList<ADHotModel> upAd) {
        mUpAd = upAd;
    }
}
