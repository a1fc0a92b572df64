/*
 * Wraps a list of PushAttributeItemModel entries. The class has no setter, so the list gets
 * content only from Gson via getGsonType, from the Parcel constructor, or from changes made to the
 * list that getAttributes returns. Parceling writes a marker byte so a null list stays null after
 * the round trip.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushAttributeModel extends BasicProObject{

    private static final long serialVersionUID = 7894144677615453126L;
    private ArrayList<PushAttributeItemModel> attributes;

    public PushAttributeModel() {
    }

    public final ArrayList<PushAttributeItemModel> getAttributes() {
        return attributes;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PushAttributeModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes 0 when attributes is null, or 1 followed by the list. The constructor reads that
        // byte before deciding whether to read a list.
        if (this.attributes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.attributes);
        }
    }

    public PushAttributeModel(Parcel in) {
        super(in);
        if (in.readByte() == 1) {
            this.attributes = new ArrayList<PushAttributeItemModel>();
            // Each element is rebuilt through PushAttributeItemModel's class loader, which lets
            // readList locate that class. A marker other than 1 leaves attributes null.
            in.readList(this.attributes, PushAttributeItemModel.class.getClassLoader());
        } else {
            this.attributes = null;
        }
    }

    public static final Parcelable.Creator<PushAttributeModel> CREATOR = new Parcelable.Creator<PushAttributeModel>() {
        @Override
        public PushAttributeModel createFromParcel(Parcel source) {
            return new PushAttributeModel(source);
        }

        @Override
        public PushAttributeModel[] newArray(int size) {
            return new PushAttributeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
