/*
 * Describes an ad banner in a live view, adding a picture, a close flag and a tip to whatever
 * RecommendItemModel carries. The three added fields are parcelled after the parent's data, in the
 * same order on write and read.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveAdBannerModel extends RecommendItemModel {
    private ArticleMediaModel pic;
    @SerializedName("can_close")
    private String canClose;
    private String tip;

    public ArticleMediaModel getPic() {
        return pic;
    }

    /**
     * canClose is kept as the raw string, and only an exact "Y" gives true, so "y", "N", null or a
     * missing key all mean the banner cannot be closed.
     */
    public boolean isCanClose() {
        return "Y".equals(canClose);
    }

    public String getTip() {
        return tip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.pic, flags);
        dest.writeString(this.canClose);
        dest.writeString(this.tip);
    }

    public LiveAdBannerModel() {
    }

    protected LiveAdBannerModel(Parcel in) {
        // Must run before pic is read, because the parent's values sit at the front of the Parcel.
        super(in);
        this.pic = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.canClose = in.readString();
        this.tip = in.readString();
    }

    public static final Parcelable.Creator<LiveAdBannerModel> CREATOR = new Parcelable.Creator<LiveAdBannerModel>() {
        @Override
        public LiveAdBannerModel createFromParcel(Parcel source) {
            return new LiveAdBannerModel(source);
        }

        @Override
        public LiveAdBannerModel[] newArray(int size) {
            return new LiveAdBannerModel[size];
        }
    };
}
