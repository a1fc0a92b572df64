/*
 * Holds two string lists, user tags and hot tags, filled either from a JSON object or from an
 * Android Parcel. The public constructor creates both lists empty. fillWithJSONObject appends the
 * elements of the "user_tags" and "hot_tags" arrays to them. writeToParcel and the Parcel
 * constructor move the parent state first, then the two lists in one fixed order.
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
 *  "user_tags" : [ ... ],
    "hot_tags" : [ ... ]
 */
public class FavoriteListModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list in the public constructor, so fillWithJSONObject can append to it
     * without checking for null first.
     */
    private List<String> user_tags;

    public List<String> getUser_tags() {
        return user_tags;
    }

    public void setUser_tags(List<String> user_tags) {
        this.user_tags = user_tags;
    }


    private List<String> hot_tags;

    public List<String> getHot_tags() {
        return hot_tags;
    }

    public void setHot_tags(List<String> hot_tags) {
        this.hot_tags = hot_tags;
    }

    public FavoriteListModel(){
        super();
        user_tags = new ArrayList<String>();
        hot_tags = new ArrayList<String>();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same JSON doubles every tag. A
     * null object or a missing key leaves the lists as they were. For {"user_tags":["a","b"]},
     * user_tags gains "a" and "b" and hot_tags stays unchanged.
     */
    public void fillWithJSONObject(JSONObject modelJson) {
        if (modelJson == null) {
            return;
        }
        // user_tags
        JSONArray user_tagsArray = modelJson.optJSONArray("user_tags");
        if (user_tagsArray!=null && user_tagsArray.length()>0){
            for (int i=0;i<user_tagsArray.length();i++){
                String userTag = user_tagsArray.optString(i);
                user_tags.add(userTag);
            }
        }
        // hot_tags
        JSONArray hot_tagsArray = modelJson.optJSONArray("hot_tags");
        if (hot_tagsArray!=null && hot_tagsArray.length()>0){
            for (int i=0;i<hot_tagsArray.length();i++) {
                String hotTag = hot_tagsArray.optString(i);
                hot_tags.add(hotTag);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first because the Parcel constructor calls super(in) before reading
        // the lists. Both sides must keep user_tags before hot_tags.
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.user_tags);
        dest.writeStringList(this.hot_tags);
    }

    protected FavoriteListModel(Parcel in) {
        super(in);
        // createStringArrayList builds a new ArrayList, or returns null when writeStringList was
        // given null, so a null list survives the round trip as null.
        this.user_tags = in.createStringArrayList();
        this.hot_tags = in.createStringArrayList();
    }

    /**
     * Android rebuilds parcelled instances through this public static field, and each one comes
     * from the protected Parcel constructor.
     */
    public static final Parcelable.Creator<FavoriteListModel> CREATOR = new Parcelable.Creator<FavoriteListModel>() {
        @Override
        public FavoriteListModel createFromParcel(Parcel source) {
            return new FavoriteListModel(source);
        }

        @Override
        public FavoriteListModel[] newArray(int size) {
            return new FavoriteListModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures FavoriteListModel as a reflection Type for
        // Gson.
        Type type = new TypeToken<FavoriteListModel>() {
        }.getType();
        return type;
    }
}
