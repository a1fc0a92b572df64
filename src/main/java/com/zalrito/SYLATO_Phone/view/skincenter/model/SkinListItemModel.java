/*
 * Models one skin center section, made of a title, a rank string and a list of SkinModel items
 * read by Gson, plus two values Gson has no key mapping for: header data and an int type.
 * getSkinModelList flags every odd-indexed item as a right-side entry each time it is called.
 * Parceling carries title, rank, list and type but not the header data.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 皮肤中心SkinListItemModel类
 */
public class SkinListItemModel extends BasicProObject {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("rank")
    private String mRank;
    @SerializedName("list")
    private List<SkinModel> mSkinModelList;

    /**
     * Not written to or read from a Parcel, so it is null on any copy rebuilt by CREATOR.
     */
    private Object mHeaderData;
    /**
     * Written last to the parcel as an int. An instance that was never set holds 0.
     */
    private int mType;

    public SkinListItemModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SkinListItemModel>() {
        }.getType();
    }

    /**
     * Marks items at odd indexes as right side on every call and returns the same list it holds.
     * For five items, indexes 1 and 3 get setRightSide(true). Items at even indexes are never set
     * to false, so a flag already on them stays. A null or empty list is returned unchanged.
     */
    public List<SkinModel> getSkinModelList() {
        if (mSkinModelList != null && !mSkinModelList.isEmpty()) {
            for (int i = 0; i < mSkinModelList.size(); i++) {
                SkinModel skinModel = mSkinModelList.get(i);
                // A non-zero low bit means the index is odd.
                if ((i & 1) != 0) {
                    skinModel.setRightSide(true);
                }
            }
        }
        return mSkinModelList;
    }

    protected SkinListItemModel(Parcel in) {
        super(in);
        mTitle = in.readString();
        mRank = in.readString();
        mSkinModelList = in.createTypedArrayList(SkinModel.CREATOR);
        // The int comes last, after the list, to match writeToParcel.
        mType = in.readInt();
    }

    public static final Parcelable.Creator<SkinListItemModel> CREATOR = new Parcelable.Creator<SkinListItemModel>() {
        @Override
        public SkinListItemModel createFromParcel(Parcel in) {
            return new SkinListItemModel(in);
        }

        @Override
        public SkinListItemModel[] newArray(int size) {
            return new SkinListItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Object getHeaderData() {
        return mHeaderData;
    }

    public String getRank() {
        return mRank;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public void setHeaderData(Object headerData) {
        mHeaderData = headerData;
    }

    public void setRank(String rank) {
        mRank = rank;
    }

    public void setSkinModelList(List<SkinModel> skinModelList) {
        mSkinModelList = skinModelList;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mTitle);
        dest.writeString(mRank);
        dest.writeTypedList(mSkinModelList);
        // mHeaderData is left out here, so it does not survive parceling.
        dest.writeInt(mType);
    }
}
