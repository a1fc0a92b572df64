/*
 * Holds one feed card's text fields and its tap target. It carries them between Android components
 * as a Parcelable and through Gson as JSON. The Parcel constructor reads back exactly what
 * writeToParcel wrote, in the same order, after the base class's own fields, and CREATOR is what
 * the platform calls to rebuild a card. getGsonType hands Gson the concrete type, and equals and
 * hashCode let cards with the same text fields stand in for each other in sets and maps.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * The card shown in a personal feed: cover, icon, title, text, category and what a tap opens.
 */
public class SnsPersonalCardModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    private String cover;
    /**
     * Gson maps the JSON key "icon_url" onto iconUrl, so renaming the Java field does not change
     * the wire format.
     */
    @SerializedName("icon_url")
    private String iconUrl;
    private String title;
    private String content;
    private String category;
    /**
     * The nested "open_info" object fills this model, which is parceled as a Parcelable of its
     * own.
     */
    @SerializedName("open_info")
    private RecommendItemModel openInfoProModel;

    public SnsPersonalCardModel() {
    }

    protected SnsPersonalCardModel(Parcel in) {
        // The base fields come first on both sides; reading the subclass fields before super would
        // shift every value by one slot.
        super(in);
        this.cover = in.readString();
        this.iconUrl = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.category = in.readString();
        // RecommendItemModel's class loader lets the Parcel find that type's CREATOR; a null
        // written by writeToParcel reads back as null.
        this.openInfoProModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.cover);
        dest.writeString(this.iconUrl);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.category);
        dest.writeParcelable(this.openInfoProModel, flags);
    }

    public static final Parcelable.Creator<SnsPersonalCardModel> CREATOR = new Parcelable.Creator<SnsPersonalCardModel>() {
        @Override
        public SnsPersonalCardModel createFromParcel(Parcel source) {
            return new SnsPersonalCardModel(source);
        }

        @Override
        public SnsPersonalCardModel[] newArray(int size) {
            return new SnsPersonalCardModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type at runtime, which Gson needs in
        // order to build this class rather than the base type.
        return new TypeToken<SnsPersonalCardModel>() {
        }.getType();
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public RecommendItemModel getOpenInfoProModel() {
        return openInfoProModel;
    }

    public void setOpenInfoProModel(RecommendItemModel openInfoProModel) {
        this.openInfoProModel = openInfoProModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SnsPersonalCardModel other = (SnsPersonalCardModel) o;
        // Equality covers the five text fields only, and openInfoProModel takes no part; hashCode
        // below hashes the same five, so equal cards always hash alike. Two null fields count as
        // equal.
        return Objects.equals(cover, other.cover) && Objects.equals(iconUrl, other.iconUrl)
                && Objects.equals(title, other.title) && Objects.equals(content, other.content)
                && Objects.equals(category, other.category);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cover, iconUrl, title, content, category);
    }
}
