/*
 * Holds one page's default content: a page string and a list of block keys. fillWithJSONObject
 * reads them from a JSON object with "page" and "items" fields, and takes each item's "block_pk"
 * value in array order. The parcel methods carry the superclass state first, then the page, then
 * the list.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device.StoragePaths;

public class ChannelDefaultPageInfoModel extends BasicProObject {
    public ChannelDefaultPageInfoModel() {
        // Created empty so that fillWithJSONObject can append without a null check; the parcel
        // constructor replaces it with the list it reads.
        items = new ArrayList<String>();
    }

    /**
     * Appends to the existing list rather than replacing it, so a second call adds the keys again.
     * If an array entry is not an object, getJSONObject throws and the loop stops, but keys added
     * before that stay. For example, [{"block_pk":"a"},{}] yields ["a", StoragePaths.UNSET_DIR].
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        try {
            // A missing "page" falls back to StoragePaths.UNSET_DIR instead of null.
            page = jsonObject.optString("page", StoragePaths.UNSET_DIR);
            if (jsonObject.has("items")) {
                JSONArray jsonArray = jsonObject.optJSONArray("items");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String pk = object.optString("block_pk", StoragePaths.UNSET_DIR);
                        items.add(pk);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<ChannelDefaultPageInfoModel> CREATOR = new Parcelable.Creator<ChannelDefaultPageInfoModel>() {
        public ChannelDefaultPageInfoModel createFromParcel(Parcel in) {
            return new ChannelDefaultPageInfoModel(in);
        }

        public ChannelDefaultPageInfoModel[] newArray(int size) {
            return new ChannelDefaultPageInfoModel[size];
        }
    };
    private String page;
    private List<String> items;

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelDefaultPageInfoModel>() {
        }.getType();
    }

    public int describeContents() {
        return 0;
    }

    public List<String> getItems() {
        return items;
    }

    public String getPage() {
        return page;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.page);
        dest.writeStringList(this.items);
    }

    /**
     * Reads in the exact order writeToParcel writes: superclass state, then page, then the string
     * list.
     */
    protected ChannelDefaultPageInfoModel(Parcel in) {
        super(in);
        this.page = in.readString();
        this.items = in.createStringArrayList();
    }
}
