/*
 * Holds one vote option (id, title, subtitle and rank, all strings) that Gson can fill using the
 * type from getGsonType. It travels between Android components as a Parcelable whose field order
 * is fixed by writeToParcel and the matching Parcel constructor.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VoteOptionModel extends BasicProObject {
    /**
     * Gson reads the JSON key option_id into this field; rank, subtitle and title use their own
     * names as keys.
     */
    @SerializedName("option_id")
    private String optionId;
    private String rank;
    private String subtitle;
    private String title;

    public VoteOptionModel() {
    }

    /**
     * Returns the concrete type captured by an anonymous TypeToken subclass, so Gson has the exact
     * class to build rather than the parent type.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<VoteOptionModel>(){}.getType();
    }

    /**
     * Writes parent state first, then optionId, title, subtitle and rank, which is not the
     * declaration order; the Parcel constructor must read the same sequence, or each string lands
     * in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.optionId);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.rank);

    }

    protected VoteOptionModel(Parcel in) {
        super(in);
        this.optionId = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.rank = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VoteOptionModel> CREATOR = new Parcelable.Creator<VoteOptionModel>() {
        @Override
        public VoteOptionModel createFromParcel(Parcel source) {
            return new VoteOptionModel(source);
        }

        @Override
        public VoteOptionModel[] newArray(int size) {
            return new VoteOptionModel[size];
        }
    };

    public String getOptionId() {
        return optionId;
    }

    public String getRank() {
        return rank;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
