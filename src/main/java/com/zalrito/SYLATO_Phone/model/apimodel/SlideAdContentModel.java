/*
 * Holds the content part of a slide ad: a type string plus a nested ShowAnimationModel. It is
 * filled by Gson through the @SerializedName keys and passed between components as a Parcelable
 * whose write and read orders must match.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SlideAdContentModel extends BasicProObject {
    @SerializedName("type")
    private String mType;
    @SerializedName("zsa")
    private ShowAnimationModel mZsa;

    public SlideAdContentModel() {
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass lets Gson resolve SlideAdContentModel as the target
        // type at runtime.
        return new TypeToken<SlideAdContentModel>() {
        }.getType();
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public ShowAnimationModel getZsa() {
        return mZsa;
    }

    public void setZsa(ShowAnimationModel Zsa) {
        mZsa = Zsa;
    }

    /**
     * Writes the parent's data first, then mType, then mZsa. The Parcel constructor reads them
     * back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mType);
        dest.writeParcelable(this.mZsa, flags);
    }

    protected SlideAdContentModel(Parcel in) {
        super(in);
        this.mType = in.readString();
        // ShowAnimationModel's class loader is passed so the nested parcelable can be rebuilt. A
        // null mZsa written above reads back as null.
        this.mZsa = in.readParcelable(ShowAnimationModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<SlideAdContentModel> CREATOR = new Parcelable.Creator<SlideAdContentModel>() {
        @Override
        public SlideAdContentModel createFromParcel(Parcel source) {
            return new SlideAdContentModel(source);
        }

        @Override
        public SlideAdContentModel[] newArray(int size) {
            return new SlideAdContentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
