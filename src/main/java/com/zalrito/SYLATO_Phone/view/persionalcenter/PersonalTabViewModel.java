/*
 * Wraps a tab item model with an extra string and a mutable bubble flag, and passes display
 * getters through to the item. The object is Parcelable so it can travel in a Bundle.
 * writeToParcel writes tabItem, extra and then bubble, and the Parcel constructor must read them
 * back in that same order.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.PersonalTabsItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

public class PersonalTabViewModel implements Parcelable {
    private final PersonalTabsItemModel tabItem;
    private final String extra;
    /**
     * Not final, because the adapter flips it in place to show or hide the bubble dot.
     */
    private boolean bubble;

    public PersonalTabViewModel(PersonalTabsItemModel tabItem, String extra) {
        this.tabItem = tabItem;
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tabItem, flags);
        dest.writeString(this.extra);
        // Stored as byte 1 or 0; any nonzero byte reads back as true.
        dest.writeByte(this.bubble ? (byte) 1 : (byte) 0);
    }

    protected PersonalTabViewModel(Parcel in) {
        // Needs the item class's loader to rebuild the nested Parcelable.
        this.tabItem = in.readParcelable(PersonalTabsItemModel.class.getClassLoader());
        this.extra = in.readString();
        this.bubble = in.readByte() != 0;
    }

    public static final Creator<PersonalTabViewModel> CREATOR = new Creator<PersonalTabViewModel>() {
        @Override
        public PersonalTabViewModel createFromParcel(Parcel source) {
            return new PersonalTabViewModel(source);
        }

        @Override
        public PersonalTabViewModel[] newArray(int size) {
            return new PersonalTabViewModel[size];
        }
    };

    public String getIconUrl() {
        return tabItem.getIcon();
    }

    public String getIconNightUrl() {
        return tabItem.getIconNight();
    }

    public String getExtra() {
        return extra;
    }

    public String getKey() {
        return tabItem.getKey();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return tabItem.getName();
    }

    public RecommendItemModel getOpenInfo() {
        return tabItem.getOpenInfoProModel();
    }

    public boolean isBubble() {
        return bubble;
    }

    public void setBubble(boolean bubble) {
        this.bubble = bubble;
    }
}
