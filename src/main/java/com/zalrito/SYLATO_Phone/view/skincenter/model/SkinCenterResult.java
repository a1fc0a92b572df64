/*
 * Holds a skin center response as a list of SkinListItemModel sections taken from the "skin_list"
 * key, on top of the AppBasicProResult fields. Gson builds it through getGsonType, and
 * writeToParcel and the private parcel constructor carry it across components. Both write and read
 * the base data first and the list second, so the two must keep that order.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 皮肤中心APIModel类
 */
public class SkinCenterResult extends AppBasicProResult {

    /**
     * Each entry is a section whose own Gson type and parcel format come from SkinListItemModel.
     */
    @SerializedName("skin_list")
    private List<SkinListItemModel> mSkinList;

    public SkinCenterResult() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SkinCenterResult>() {
        }.getType();
    }

    public List<SkinListItemModel> getSkinList() {
        return mSkinList;
    }

    public void setSkinList(List<SkinListItemModel> skinList) {
        mSkinList = skinList;
    }

    private SkinCenterResult(Parcel in) {
        super(in);
        // A list written as null is restored as null, so getSkinList can return null after
        // unparceling.
        mSkinList = in.createTypedArrayList(SkinListItemModel.CREATOR);
    }

    public static final Parcelable.Creator<SkinCenterResult> CREATOR = new Parcelable.Creator<SkinCenterResult>() {
        @Override
        public SkinCenterResult createFromParcel(Parcel in) {
            return new SkinCenterResult(in);
        }

        @Override
        public SkinCenterResult[] newArray(int size) {
            return new SkinCenterResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written with each element's own writeToParcel, which is why
        // SkinListItemModel.CREATOR is needed to read it back.
        dest.writeTypedList(mSkinList);
    }
}
