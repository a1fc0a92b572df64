/*
 * Holds push-notification attributes as deserialized by Gson: a list of attribute items and a map
 * from string keys to lists of tag strings. It is Parcelable, writing the base class's fields,
 * then a presence byte and the attribute list, then the map, and the Parcel constructor reads them
 * back in that order through CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppPushAttributeResult extends AppBasicProResult {
    private static final long serialVersionUID = -8971553602751577170L;
    public static final Parcelable.Creator<AppPushAttributeResult> CREATOR = new Parcelable.Creator<AppPushAttributeResult>() {
        @Override
        public AppPushAttributeResult createFromParcel(Parcel source) {
            return new AppPushAttributeResult(source);
        }

        @Override
        public AppPushAttributeResult[] newArray(int size) {
            return new AppPushAttributeResult[size];
        }
    };
    private ArrayList<PushAttributeItemModel> attributes;
    /**
     * Having no SerializedName annotation, this field takes its JSON key from its own name;
     * getTagsMapping and setTagsMapping expose it.
     */
    private Map<String, ArrayList<String>> tags_mapping;

    public AppPushAttributeResult() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppPushAttributeResult>() {
        }.getType();
    }

    public final ArrayList<PushAttributeItemModel> getAttributes() {
        return this.attributes;
    }

    public final Map<String, ArrayList<String>> getTagsMapping() {
        return this.tags_mapping;
    }

    public final void setTagsMapping(Map<String, ArrayList<String>> map) {
        this.tags_mapping = map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.attributes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.attributes);
        }
        dest.writeMap(this.tags_mapping);
    }

    public AppPushAttributeResult(Parcel source) {
        super(source);
        if (source.readByte() == (byte) 1) {
            this.attributes = new ArrayList();
            source.readList(this.attributes, PushAttributeItemModel.class.getClassLoader());
        } else {
            this.attributes = null;
        }
        // The map is read last because writeToParcel writes it last; readHashMap rebuilds it as a
        // HashMap whichever Map type was written.
        this.tags_mapping = source.readHashMap(HashMap.class.getClassLoader());
    }
}
