/*
 * Collects three string lists from the JSON keys "add_user_tags", "add_reserve_tags" and
 * "exceed_tags". The public constructor creates each list empty, and fillWithJSONObject appends to
 * them. The Parcel pair writes and reads them after the parent state as add_reserve_tags,
 * add_user_tags, exceed_tags. That order differs from the field order, so any change must update
 * both sides together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/* Model description
 *  "add_user_tags" : [ ... ],
    "add_reserve_tags" : [ ... ],
    "exceed_tags" : [ ... ]
 */
public class FavoriteSumbitInfoModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    private List<String> add_user_tags;
    private List<String> add_reserve_tags;
    private List<String> exceed_tags;

    /**
     * Each list starts empty so fillWithJSONObject can append without null checks.
     */
    public FavoriteSumbitInfoModel() {
        super();
        add_reserve_tags = new ArrayList<String>();
        add_user_tags = new ArrayList<String>();
        exceed_tags = new ArrayList<String>();
    }

    /**
     * Appends each element of the three arrays as a string and keeps any entries already present.
     * A null object or an absent key adds nothing. For {"exceed_tags":["x"]}, only exceed_tags
     * gains "x", and the other two lists keep their current contents.
     */
    public void fillWithJSONObject(JSONObject modelJson) {
        if (modelJson == null) {
            return;
        }
        // user_tags
        JSONArray user_tagsArray = modelJson.optJSONArray("add_user_tags");
        // An empty array runs the loop zero times, so no separate length check is needed here.
        if (user_tagsArray != null) {
            for (int i = 0; i < user_tagsArray.length(); i++) {
                String userTag = user_tagsArray.optString(i);
                if (userTag != null) {
                    add_user_tags.add(userTag);
                }
            }
        }
        // reserve_tags
        JSONArray add_reserve_tagsArray = modelJson.optJSONArray("add_reserve_tags");
        if (add_reserve_tagsArray != null) {
            for (int i = 0; i < add_reserve_tagsArray.length(); i++) {
                String add_reserve_tag = add_reserve_tagsArray.optString(i);
                if (add_reserve_tag != null) {
                    add_reserve_tags.add(add_reserve_tag);
                }
            }
        }
        // exceed_tags
        JSONArray exceed_tagsArray = modelJson.optJSONArray("exceed_tags");
        if (exceed_tagsArray != null) {
            for (int i = 0; i < exceed_tagsArray.length(); i++) {
                String exceed_tag = exceed_tagsArray.optString(i);
                if (exceed_tag != null) {
                    exceed_tags.add(exceed_tag);
                }
            }
        }

    }

    public List<String> getAdd_reserve_tags() {
        return add_reserve_tags;
    }

    public void setAdd_reserve_tags(List<String> add_reserve_tags) {
        this.add_reserve_tags = add_reserve_tags;
    }

    public List<String> getAdd_user_tags() {
        return add_user_tags;
    }

    public void setAdd_user_tags(List<String> add_user_tags) {
        this.add_user_tags = add_user_tags;
    }

    public List<String> getExceed_tags() {
        return exceed_tags;
    }

    public void setExceed_tags(List<String> exceed_tags) {
        this.exceed_tags = exceed_tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The lists are written as reserve, user, exceed, and the Parcel constructor reads them in
        // exactly that order. Reordering only one side would swap the lists' contents on unparcel
        // without any error.
        dest.writeStringList(this.add_reserve_tags);
        dest.writeStringList(this.add_user_tags);
        dest.writeStringList(this.exceed_tags);
    }

    protected FavoriteSumbitInfoModel(Parcel in) {
        super(in);
        // Mirrors writeToParcel after super(in). A list written as null comes back null, and an
        // empty one comes back as an empty ArrayList.
        this.add_reserve_tags = in.createStringArrayList();
        this.add_user_tags = in.createStringArrayList();
        this.exceed_tags = in.createStringArrayList();
    }

    /**
     * Android's Parcel machinery looks up this public field to rebuild this type and arrays of it.
     */
    public static final Parcelable.Creator<FavoriteSumbitInfoModel> CREATOR = new Parcelable.Creator<FavoriteSumbitInfoModel>() {
        @Override
        public FavoriteSumbitInfoModel createFromParcel(Parcel source) {
            return new FavoriteSumbitInfoModel(source);
        }

        @Override
        public FavoriteSumbitInfoModel[] newArray(int size) {
            return new FavoriteSumbitInfoModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // Gives Gson the concrete class type through an anonymous TypeToken subclass.
        Type type = new TypeToken<FavoriteSumbitInfoModel>() {
        }.getType();
        return type;
    }
}
