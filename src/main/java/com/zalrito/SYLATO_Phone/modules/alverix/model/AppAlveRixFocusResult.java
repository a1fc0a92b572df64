/*
 * Carries a group of cards from a JSON response together with the group's day and night icons, its
 * position and a read-stat URL. Gson fills it through the @SerializedName keys. It round-trips
 * through a Parcel with the superclass data first, then the four scalar fields, then the card
 * list, in the same order on write and read.
 */
package com.zalrito.SYLATO_Phone.modules.alverix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

public class AppAlveRixFocusResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppAlveRixFocusResult> CREATOR = new Parcelable.Creator<AppAlveRixFocusResult>() {
        @Override
        public AppAlveRixFocusResult createFromParcel(Parcel parcel) {
            return new AppAlveRixFocusResult(parcel);
        }

        @Override
        public AppAlveRixFocusResult[] newArray(int size) {
            return new AppAlveRixFocusResult[size];
        }
    };
    @SerializedName("cards")
    private List<AlveRixCardModel> cards;
    @SerializedName("group_icon")
    private String groupIcon;
    @SerializedName("group_night_icon")
    private String groupNightIcon;
    /**
     * Primitive, so it is 0 when the key is absent from the JSON.
     */
    @SerializedName("group_position")
    private int groupPosition;
    @SerializedName("stat_read_url")
    private String statReadUrl;

    public AppAlveRixFocusResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<AlveRixCardModel> getCards() {
        return this.cards;
    }

    public String getGroupIcon() {
        return this.groupIcon;
    }

    public String getGroupNightIcon() {
        return this.groupNightIcon;
    }

    public int getGroupPosition() {
        return this.groupPosition;
    }

    /**
     * Gives Gson the concrete type of this result through an anonymous TypeToken subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<AppAlveRixFocusResult>() {
        }.getType();
    }

    public String getStatReadUrl() {
        return this.statReadUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Write order here must match the reads in the Parcel constructor field by field.
        parcel.writeInt(this.groupPosition);
        parcel.writeString(this.groupIcon);
        parcel.writeString(this.statReadUrl);
        parcel.writeString(this.groupNightIcon);
        // Pairs with createTypedArrayList(AlveRixCardModel.CREATOR); a null list is read back as
        // null.
        parcel.writeTypedList(this.cards);
    }

    protected AppAlveRixFocusResult(Parcel parcel) {
        super(parcel);
        this.groupPosition = parcel.readInt();
        this.groupIcon = parcel.readString();
        this.statReadUrl = parcel.readString();
        this.groupNightIcon = parcel.readString();
        // Each card is rebuilt through AlveRixCardModel.CREATOR.
        this.cards = parcel.createTypedArrayList(AlveRixCardModel.CREATOR);
    }
}
