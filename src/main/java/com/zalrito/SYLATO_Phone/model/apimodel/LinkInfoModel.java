/*
 * Pairs an icon URL with a RecommendItemModel describing what to open. Gson maps the two fields
 * from icon_url and open_info, and the model also travels as a Parcelable. A Parcel holds the base
 * fields, the icon URL and the nested model, which the protected constructor reads back in that
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LinkInfoModel extends BasicProObject {
    public LinkInfoModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LinkInfoModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<LinkInfoModel> CREATOR = new Parcelable.Creator<LinkInfoModel>() {

        @Override
        public LinkInfoModel createFromParcel(Parcel source) {
            return new LinkInfoModel(source);
        }

        @Override
        public LinkInfoModel[] newArray(int size) {
            return new LinkInfoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(iconUrl);
        // writeParcelable records the concrete class name, so a subclass such as LifeItemSubModel
        // comes back as that subclass through its own CREATOR.
        dest.writeParcelable(openInfo, flags);
    }

    protected LinkInfoModel(Parcel in) {
        super(in);
        this.iconUrl = in.readString();
        // The RecommendItemModel class loader is used to load whatever class is named in the
        // Parcel.
        this.openInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public RecommendItemModel getOpenInfo() {
        return openInfo;
    }

    public void setOpenInfo(RecommendItemModel openInfo) {
        this.openInfo = openInfo;
    }

    @SerializedName(value = "icon_url")
    private String iconUrl;

    @SerializedName(value = "open_info")
    private RecommendItemModel openInfo;
}
