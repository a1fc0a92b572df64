/*
 * Holds one push attribute: a key, its list of string values and an error flag read from the JSON
 * key is_err. The flag stays a raw string, and isErrorData turns it into a boolean. The Parcel
 * pair carries all three, with a marker byte so a null values list comes back as null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushAttributeItemModel extends BasicProObject {
    private static final long serialVersionUID = 4021117600451393543L;
    private String key;
    private ArrayList<String> values;
    @SerializedName("is_err")
    private String isErrorData;

    public PushAttributeItemModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PushAttributeItemModel>(){}.getType();
    }

    public final String getKey() {
        return key;
    }


    public final void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this model.
     */
    public final ArrayList<String> getValues() {
        return values;
    }

    public final void setValues(ArrayList<String> dataSource) {
        this.values = dataSource;
    }

    /**
     * Only the exact text "Y" gives true. Null, "y", "N" and every other value give false.
     */
    public final boolean isErrorData() {
        return "Y".equals(isErrorData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
        // Marker byte: 0 means values is null, 1 means a list follows. The flag string is written
        // last, so the read order is key, marker, list, flag.
        if (this.values == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.values);
        }
        dest.writeString(this.isErrorData);
    }

    /**
     * Mirrors writeToParcel. A marker of 1 rebuilds values into a new ArrayList, any other marker
     * leaves it null, and the flag is read after the list.
     */
    public PushAttributeItemModel(Parcel in) {
        super(in);
        this.key = in.readString();
        if (in.readByte() == 1) {
            this.values = new ArrayList<String>();
            in.readList(this.values, String.class.getClassLoader());
        } else {
            this.values = null;
        }
        this.isErrorData = in.readString();
    }

    public static final Parcelable.Creator<PushAttributeItemModel> CREATOR = new Parcelable.Creator<PushAttributeItemModel>() {
        @Override
        public PushAttributeItemModel createFromParcel(Parcel source) {
            return new PushAttributeItemModel(source);
        }

        @Override
        public PushAttributeItemModel[] newArray(int size) {
            return new PushAttributeItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
