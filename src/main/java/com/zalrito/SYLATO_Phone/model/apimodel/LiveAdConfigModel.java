/*
 * Groups the top and bottom banners for a live view, each a LiveBannerModel parsed from the
 * bottom_banner and top_banner keys. Parcelling writes bottomBanner before topBanner, and the
 * constructor reads them in that order. Swapping either side would give each banner the other's
 * picture.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveAdConfigModel extends BasicProObject {
    @SerializedName("bottom_banner")
    private LiveBannerModel bottomBanner;
    @SerializedName("top_banner")
    private LiveBannerModel topBanner;

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveAdConfigModel>(){}.getType();
    }

    public LiveBannerModel getBottomBanner() {
        return bottomBanner;
    }

    public LiveBannerModel getTopBanner() {
        return topBanner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable accepts null, so a config with one banner missing still parcels, and the
        // matching readParcelable returns null for that slot.
        dest.writeParcelable(this.bottomBanner, flags);
        dest.writeParcelable(this.topBanner, flags);
    }

    public LiveAdConfigModel() {
    }

    protected LiveAdConfigModel(Parcel in) {
        super(in);
        // Both reads use LiveBannerModel's class loader because both fields have that type.
        this.bottomBanner = in.readParcelable(LiveBannerModel.class.getClassLoader());
        this.topBanner = in.readParcelable(LiveBannerModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveAdConfigModel> CREATOR = new Parcelable.Creator<LiveAdConfigModel>() {
        @Override
        public LiveAdConfigModel createFromParcel(Parcel source) {
            return new LiveAdConfigModel(source);
        }

        @Override
        public LiveAdConfigModel[] newArray(int size) {
            return new LiveAdConfigModel[size];
        }
    };
}
