/*
 * Holds one tab's strings and a nested RecommendItemModel that says what the tab opens. Gson fills
 * it all from JSON, including the nested "open_info" object. In the Parcel, objectLastTime comes
 * first, then the four strings, then the nested model written with its class name. The Parcel
 * constructor and writeToParcel must stay in step.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * A tab of the personal center: key, name, day and night icons and what it opens.
 */
public class PersonalTabsItemModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    private String key;
    private String name;
    private String icon;
    /**
     * The icon for night mode, from the "icon_night" key; icon is the day icon.
     */
    @SerializedName("icon_night")
    private String iconNight;
    /**
     * Gson reads the "open_info" object as a whole RecommendItemModel; if the key is absent, the
     * field stays null.
     */
    @SerializedName("open_info")
    private RecommendItemModel openInfoProModel;

    public PersonalTabsItemModel() {
    }

    protected PersonalTabsItemModel(Parcel in) {
        super(in);
        this.key = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.iconNight = in.readString();
        // RecommendItemModel's class loader lets readParcelable find the class named in the
        // Parcel; a null written by writeParcelable reads back as null.
        this.openInfoProModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.iconNight);
        // Written last, to match the read at the end of the Parcel constructor.
        dest.writeParcelable(this.openInfoProModel, flags);
    }

    public static final Parcelable.Creator<PersonalTabsItemModel> CREATOR = new Parcelable.Creator<PersonalTabsItemModel>() {
        @Override
        public PersonalTabsItemModel createFromParcel(Parcel source) {
            return new PersonalTabsItemModel(source);
        }

        @Override
        public PersonalTabsItemModel[] newArray(int size) {
            return new PersonalTabsItemModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<PersonalTabsItemModel>() {
        }.getType();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconNight() {
        return iconNight;
    }

    public void setIconNight(String iconNight) {
        this.iconNight = iconNight;
    }

    public RecommendItemModel getOpenInfoProModel() {
        return openInfoProModel;
    }

    public void setOpenInfoProModel(RecommendItemModel openInfoProModel) {
        this.openInfoProModel = openInfoProModel;
    }
}
