/*
 * Holds two values for fitting the launch image: a logo URL and a minimum height kept as a string.
 * When Gson builds it, the SerializedName annotations map these from the JSON keys logo_url and
 * min_height. The setters return the instance so calls can be chained. The Parcel writer and the
 * protected constructor move the parent's data first, then logoUrl and minHeight in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 开屏图配置适配信息model
 */
public class CoverFitParamsModel extends BasicProObject {

    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("min_height")
    private String minHeight;//最小高度

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMinHeight() {
        return minHeight;
    }

    /**
     * Returns this so a caller can write setLogoUrl(a).setMinHeight(b) in one expression.
     */
    public CoverFitParamsModel setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
        return this;
    }

    public CoverFitParamsModel setMinHeight(String minHeight) {
        this.minHeight = minHeight;
        return this;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.logoUrl);
        // The order here must match the reads in the Parcel constructor: logoUrl first, then
        // minHeight.
        dest.writeString(this.minHeight);
    }

    public  CoverFitParamsModel(){

    }
    protected  CoverFitParamsModel(Parcel in) {
        super(in);
        this.logoUrl = in.readString();
        this.minHeight = in.readString();
    }

    public static final Parcelable.Creator<CoverFitParamsModel> CREATOR = new Parcelable.Creator<CoverFitParamsModel>() {
        @Override
        public CoverFitParamsModel createFromParcel(Parcel source) {
            return new CoverFitParamsModel(source);
        }

        @Override
        public CoverFitParamsModel[] newArray(int size) {
            return new CoverFitParamsModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        TypeToken<CoverFitParamsModel> gsonType = new TypeToken<CoverFitParamsModel>(){};
        return gsonType.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
