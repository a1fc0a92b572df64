/*
 * Holds one card from a JSON response, filled by Gson through the @SerializedName keys, and moves
 * between Android components as a Parcelable. writeToParcel writes the superclass data first and
 * then the fifteen own fields in a fixed order. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so adding, removing or reordering a field means changing
 * both methods together. Fields are exposed only through plain getters.
 */
package com.zalrito.SYLATO_Phone.modules.alverix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;

public class AlveRixCardModel extends BasicProObject {
    /**
     * Android looks up this static field to rebuild cards from a Parcel; createFromParcel hands
     * the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<AlveRixCardModel> CREATOR = new Parcelable.Creator<AlveRixCardModel>() {
        @Override
        public AlveRixCardModel createFromParcel(Parcel parcel) {
            return new AlveRixCardModel(parcel);
        }

        @Override
        public AlveRixCardModel[] newArray(int size) {
            return new AlveRixCardModel[size];
        }
    };
    @SerializedName("click_total_text")
    private String clickTotalText;
    @SerializedName("comment_total_text")
    private String commentTotal;
    @SerializedName("flock_logo")
    private String flockLogo;
    @SerializedName("flock_name")
    private String flockName;
    /**
     * Nested object, parceled as a Parcelable after commentTotal rather than as a string.
     */
    @SerializedName("item_open_info")
    private RecommendItemModel itemOpenInfo;
    @SerializedName("label_icon")
    private String labelIcon;
    @SerializedName("pic")
    private String pic;
    @SerializedName("pk")
    private String pk;
    @SerializedName("publish_time_text")
    private String publishTimeText;
    @SerializedName("sort")
    private String sort;
    @SerializedName("source")
    private String source;
    @SerializedName("stat_click_url")
    private String statClickUrl;
    @SerializedName("stat_read_url")
    private String statReadUrl;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;

    /**
     * Gson instantiates through this no-arg constructor, so when the JSON lacks these keys,
     * source, publishTimeText and commentTotal stay empty strings while the other text fields stay
     * null.
     */
    public AlveRixCardModel() {
        this.source = "";
        this.publishTimeText = "";
        this.commentTotal = "";
    }

    /**
     * No file descriptors are written, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getClickTotalText() {
        return this.clickTotalText;
    }

    public String getCommentTotal() {
        return this.commentTotal;
    }

    public String getFlockLogo() {
        return this.flockLogo;
    }

    public String getFlockName() {
        return this.flockName;
    }

    /**
     * The anonymous TypeToken subclass captures this concrete class as a reflective Type for Gson
     * deserialization.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<AlveRixCardModel>() {
        }.getType();
    }

    public RecommendItemModel getItemOpenInfo() {
        return this.itemOpenInfo;
    }

    public String getLabelIcon() {
        return this.labelIcon;
    }

    public String getPic() {
        return this.pic;
    }

    public String getPk() {
        return this.pk;
    }

    public String getPublishTimeText() {
        return this.publishTimeText;
    }

    public String getSort() {
        return this.sort;
    }

    public String getSource() {
        return this.source;
    }

    public String getStatClickUrl() {
        return this.statClickUrl;
    }

    public String getStatReadUrl() {
        return this.statReadUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Superclass data goes first because the Parcel constructor calls super(parcel) before
        // reading the fields below.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.title);
        parcel.writeString(this.pic);
        parcel.writeString(this.sort);
        parcel.writeString(this.pk);
        parcel.writeString(this.type);
        parcel.writeString(this.source);
        parcel.writeString(this.clickTotalText);
        parcel.writeString(this.flockLogo);
        parcel.writeString(this.flockName);
        parcel.writeString(this.publishTimeText);
        parcel.writeString(this.commentTotal);
        // writeParcelable also records the class name and accepts null; it must stay between
        // commentTotal and statClickUrl to match the read at the same spot.
        parcel.writeParcelable(this.itemOpenInfo, flags);
        parcel.writeString(this.statClickUrl);
        parcel.writeString(this.statReadUrl);
        parcel.writeString(this.labelIcon);
    }

    /**
     * Fields come straight from the parcel, so the empty-string defaults of the no-arg constructor
     * do not apply here; a null written out is read back as null.
     */
    protected AlveRixCardModel(Parcel parcel) {
        super(parcel);
        this.title = parcel.readString();
        this.pic = parcel.readString();
        this.sort = parcel.readString();
        this.pk = parcel.readString();
        this.type = parcel.readString();
        this.source = parcel.readString();
        this.clickTotalText = parcel.readString();
        this.flockLogo = parcel.readString();
        this.flockName = parcel.readString();
        this.publishTimeText = parcel.readString();
        this.commentTotal = parcel.readString();
        // The class loader of RecommendItemModel is passed so the recorded class can be resolved
        // when unparceling.
        this.itemOpenInfo = (RecommendItemModel) parcel.readParcelable(RecommendItemModel.class.getClassLoader());
        this.statClickUrl = parcel.readString();
        this.statReadUrl = parcel.readString();
        this.labelIcon = parcel.readString();
    }
}
