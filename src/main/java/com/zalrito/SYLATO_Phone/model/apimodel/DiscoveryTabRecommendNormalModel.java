/*
 * Holds one normal recommendation entry for a discovery tab. Gson fills it from the JSON keys
 * named in the SerializedName annotations, and it moves between Android components as a
 * Parcelable. All nine fields are strings. writeToParcel and the Parcel constructor move them in
 * one fixed order after the parent's own state, and CREATOR rebuilds instances through that
 * constructor. The getters and setters only store and return the raw strings, with no checks.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DiscoveryTabRecommendNormalModel extends BasicProObject {

    /**
     * Each SerializedName value is the JSON key Gson reads into the field below. A key absent from
     * the response leaves its field null, because the no-argument constructor sets nothing.
     */
    @SerializedName("pk")
    private String mPk;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("slogan")
    private String mSlogan;
    @SerializedName("data_type")
    private String mDataType;
    @SerializedName("api_url")
    private String mApiUrl;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("left_bottom_text")
    private String mLeftBottomText;
    @SerializedName("stat_click_url")
    private String mStatClickUrl;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;


    /**
     * Returns this class as a reflective Type, captured by an anonymous TypeToken subclass, for
     * use with Gson.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoveryTabRecommendNormalModel>(){}.getType();
    }

    public DiscoveryTabRecommendNormalModel(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must be written first, because the Parcel constructor calls super(in)
        // before reading these strings. The nine writes below must keep the same order as the
        // reads there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSlogan);
        dest.writeString(this.mDataType);
        dest.writeString(this.mApiUrl);
        dest.writeString(this.mPic);
        dest.writeString(this.mLeftBottomText);
        dest.writeString(this.mStatClickUrl);
        dest.writeString(this.mStatReadUrl);
    }

    protected DiscoveryTabRecommendNormalModel(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote. Reordering either side, or adding a
        // field to only one side, shifts every later string into the wrong field.
        super(in);
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mSlogan = in.readString();
        this.mDataType = in.readString();
        this.mApiUrl = in.readString();
        this.mPic = in.readString();
        this.mLeftBottomText = in.readString();
        this.mStatClickUrl = in.readString();
        this.mStatReadUrl = in.readString();
    }

    /**
     * Android uses this to recreate instances from a Parcel through the protected constructor.
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<DiscoveryTabRecommendNormalModel> CREATOR = new Parcelable.Creator<DiscoveryTabRecommendNormalModel>() {
        @Override
        public DiscoveryTabRecommendNormalModel createFromParcel(Parcel source) {
            return new DiscoveryTabRecommendNormalModel(source);
        }

        @Override
        public DiscoveryTabRecommendNormalModel[] newArray(int size) {
            return new DiscoveryTabRecommendNormalModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public String getDataType() {
        return mDataType;
    }

    public String getLeftBottomText() {
        return mLeftBottomText;
    }

    public String getPic() {
        return mPic;
    }

    public String getPk() {
        return mPk;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public String getStatClickUrl() {
        return mStatClickUrl;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setApiUrl(String apiUrl) {
        this.mApiUrl = apiUrl;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public void setLeftBottomText(String leftBottomText) {
        this.mLeftBottomText = leftBottomText;
    }

    public void setPic(String pic) {
        this.mPic = pic;
    }

    public void setPk(String pk) {
        this.mPk = pk;
    }

    public void setSlogan(String slogan) {
        this.mSlogan = slogan;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.mStatClickUrl = statClickUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        this.mStatReadUrl = statReadUrl;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
