/*
 * Carries the title, two descriptions, picture and link used for sharing, read from JSON by Gson
 * and passed between Android components as a Parcelable. Gson fills the five private strings
 * through their share_* keys. writeToParcel and the Parcel constructor copy the same strings in
 * one matching order after the base class data, and CREATOR rebuilds an instance from a Parcel.
 * Any key missing from the JSON leaves its field null, and a null string survives the Parcel round
 * trip as null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CustomShareInfoModel extends BasicProObject {

    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("share_timeline_desc")
    private String shareTimeLineDesc;
    @SerializedName("share_desc")
    private String shareDesc;
    @SerializedName("share_pic")
    private String sharePic;
    @SerializedName("share_url")
    private String shareUrl;

    /**
     * Gives Gson the concrete type to build; the anonymous TypeToken subclass keeps that type
     * available at runtime.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<CustomShareInfoModel>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base part goes first, then title, desc and timeline desc, which is not the field
     * declaration order. The Parcel constructor reads in exactly this order, so a change on one
     * side without the other puts strings into the wrong fields with no error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDesc);
        dest.writeString(this.shareTimeLineDesc);
        dest.writeString(this.sharePic);
        dest.writeString(this.shareUrl);
    }

    protected CustomShareInfoModel(Parcel in) {
        super(in);
        this.shareTitle = in.readString();
        this.shareDesc = in.readString();
        this.shareTimeLineDesc = in.readString();
        this.sharePic = in.readString();
        this.shareUrl = in.readString();
    }

    public CustomShareInfoModel() {
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object when it is read
     * back from a Parcel.
     */
    public static final Parcelable.Creator<CustomShareInfoModel> CREATOR = new Parcelable.Creator<CustomShareInfoModel>() {
        @Override
        public CustomShareInfoModel createFromParcel(Parcel source) {
            return new CustomShareInfoModel(source);
        }

        @Override
        public CustomShareInfoModel[] newArray(int size) {
            return new CustomShareInfoModel[size];
        }
    };

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareTimeLineDesc() {
        return shareTimeLineDesc;
    }

    public void setShareTimeLineDesc(String shareTimeLineDesc) {
        this.shareTimeLineDesc = shareTimeLineDesc;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
