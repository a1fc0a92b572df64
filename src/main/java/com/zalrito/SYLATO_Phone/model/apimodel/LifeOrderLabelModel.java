/*
 * Holds one name/value pair that Gson fills from keys of the same names. In the Parcel, the two
 * strings follow the base's objectLastTime, in the same order in the constructor and in
 * writeToParcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * A name/value line of a life order (e.g. price, time).
 */
public class LifeOrderLabelModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * These fields carry no SerializedName, so the JSON keys must be exactly "name" and "value";
     * an absent key leaves the field null.
     */
    private String name;
    private String value;

    public LifeOrderLabelModel() {
    }

    protected LifeOrderLabelModel(Parcel in) {
        // Must come after super(in) and in the same order as writeToParcel, because the Parcel
        // carries no keys.
        super(in);
        this.name = in.readString();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public static final Parcelable.Creator<LifeOrderLabelModel> CREATOR = new Parcelable.Creator<LifeOrderLabelModel>() {
        @Override
        public LifeOrderLabelModel createFromParcel(Parcel source) {
            return new LifeOrderLabelModel(source);
        }

        @Override
        public LifeOrderLabelModel[] newArray(int size) {
            return new LifeOrderLabelModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeOrderLabelModel>() {
        }.getType();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
