/*
 * Carries a banner response whose only own field is a list of RecommendItemModel entries read from
 * the "list" key, on top of what AppBasicProResult holds. Gson fills it through the type that
 * getGsonType returns, and it crosses Android component boundaries as a Parcelable. The parcel
 * constructor reads the base fields through super and then the list, in the same order
 * writeToParcel writes them, so both methods must change together.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

public class SkinCenterBannerResult extends AppBasicProResult {

    /**
     * Used by Android to rebuild instances from a Parcel and to size arrays of this type.
     */
    public static final Parcelable.Creator<SkinCenterBannerResult> CREATOR = new Parcelable.Creator<SkinCenterBannerResult>() {
        @Override
        public SkinCenterBannerResult createFromParcel(Parcel in) {
            return new SkinCenterBannerResult(in);
        }

        @Override
        public SkinCenterBannerResult[] newArray(int size) {
            return new SkinCenterBannerResult[size];
        }
    };
    @SerializedName("list")
    private List<RecommendItemModel>mGallery;
    public SkinCenterBannerResult() {
    }

    private SkinCenterBannerResult(Parcel in) {
        super(in);
        // A null list written by writeTypedList comes back as null here, not as an empty list, so
        // callers of getGallery must allow for null.
        mGallery = in.createTypedArrayList(RecommendItemModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<RecommendItemModel> getGallery() {
        return mGallery;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete class at runtime so Gson can
        // deserialize into this type rather than the base class.
        return new TypeToken<SkinCenterBannerResult>() {
        }.getType();
    }

    public void setGallery(List<RecommendItemModel> gallery) {
        mGallery = gallery;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields so the parcel constructor can read them back in the same
        // order.
        dest.writeTypedList(mGallery);
    }
}
