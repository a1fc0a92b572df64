/*
 * Describes one discover banner. It holds a key, a type, titles, static and animated image URLs, a
 * size and a time window, the read and click statistics URLs, and a nested RecommendItemModel with
 * open info. Gson fills it from JSON, and it crosses component boundaries as a Parcelable.
 * writeToParcel and the Parcel constructor must therefore list the same fields in the same order,
 * with all twelve strings before the nested object.
 */
package com.zalrito.SYLATO_Phone.view.discover.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;

public class DiscoverBannerModel extends BasicProObject {

    private String pk;
    private String type;
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    private String img;
    @SerializedName("gif_url")
    private String gifUrl;
    /**
     * Width and height are kept as strings exactly as received; nothing in this class converts
     * them to numbers.
     */
    @SerializedName("img_width")
    private String imgWidth;
    @SerializedName("img_height")
    private String imgHeight;
    /**
     * The start and end times are also kept as raw strings, with no parsing or range check here.
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("stat_read_url")
    private String statReadUrl;
    @SerializedName("stat_click_url")
    private String statClickUrl;
    @SerializedName("item_open_info")
    private RecommendItemModel itemOpenInfo;

    public static final Parcelable.Creator<DiscoverBannerModel> CREATOR = new Parcelable.Creator<DiscoverBannerModel>() {
        @Override
        public DiscoverBannerModel createFromParcel(Parcel source) {
            return new DiscoverBannerModel(source);
        }

        @Override
        public DiscoverBannerModel[] newArray(int size) {
            return new DiscoverBannerModel[size];
        }
    };

    /**
     * Order is super, then pk through statClickUrl, then itemOpenInfo. Adding a field means
     * inserting it at the same position here and in the Parcel constructor, or every later string
     * lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.img);
        dest.writeString(this.gifUrl);
        dest.writeString(this.imgWidth);
        dest.writeString(this.imgHeight);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.statReadUrl);
        dest.writeString(this.statClickUrl);
        // writeParcelable records the object's class name before its data, so readParcelable can
        // rebuild it. A null itemOpenInfo is written as null and read back as null.
        dest.writeParcelable(this.itemOpenInfo, flags);
    }


    public DiscoverBannerModel() {
    }

    protected DiscoverBannerModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.img = in.readString();
        this.gifUrl = in.readString();
        this.imgWidth = in.readString();
        this.imgHeight = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.statReadUrl = in.readString();
        this.statClickUrl = in.readString();
        // RecommendItemModel's class loader is used to resolve the class name stored in the parcel
        // when the nested object is rebuilt.
        this.itemOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoverBannerModel>() {
        }.getType();
    }

    public String getImg() {
        return img;
    }

    public RecommendItemModel getItemOpenInfo() {
        // May be null when the JSON had no item_open_info.
        return itemOpenInfo;
    }

    public String getPk() {
        return pk;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
