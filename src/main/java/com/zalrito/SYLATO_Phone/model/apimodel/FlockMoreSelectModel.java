/*
 * Holds two permission flags from JSON, is_can_shield and is_can_delete, as raw strings, and turns
 * each into a boolean by comparing it with "Y". Both strings are parceled after the base part,
 * shield first and then delete.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FlockMoreSelectModel extends BasicProObject {
    public FlockMoreSelectModel(){}
    @SerializedName("is_can_shield")
    private String isCanShield;
    @SerializedName("is_can_delete")
    private String isCanDelete;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.isCanShield);
        dest.writeString(this.isCanDelete);
    }

    protected FlockMoreSelectModel(Parcel in) {
        super(in);
        this.isCanShield = in.readString();
        this.isCanDelete = in.readString();
    }

    public static final Parcelable.Creator<FlockMoreSelectModel> CREATOR = new Parcelable.Creator<FlockMoreSelectModel>() {
        @Override
        public FlockMoreSelectModel createFromParcel(Parcel in) {
            return new FlockMoreSelectModel(in);
        }

        @Override
        public FlockMoreSelectModel[] newArray(int size) {
            return new FlockMoreSelectModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockMoreSelectModel>(){}.getType();
    }

    /**
     * Returns the raw value unchanged, for example "N" or null; isCanDelete gives the boolean
     * form.
     */
    public String getIsCanDelete() {
        return isCanDelete;
    }

    public String getIsCanShield() {
        return isCanShield;
    }

    /**
     * Exact match on "Y": null, "N", "y" or "yes" all give false, so a missing key reads as false.
     */
    public boolean isCanDelete(){
        return "Y".equals(isCanDelete);
    }

    public boolean isCanShield(){
        return "Y".equals(isCanShield);
    }

    public void setIsCanDelete(String isCanDelete) {
        this.isCanDelete = isCanDelete;
    }

    public void setIsCanShield(String isCanShield) {
        this.isCanShield = isCanShield;
    }
}
