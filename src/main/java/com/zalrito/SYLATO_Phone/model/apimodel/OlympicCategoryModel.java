/*
 * Describes one category entry by title, list icon, pk and API URL. fillWithJSONObject reads these
 * from JSON, createChannelModel copies the same four values into a new ChannelModel, and toMap
 * exposes them under the JSON names. The Parcel methods write and read the four strings after the
 * base class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * 返回分类类
 */
public class OlympicCategoryModel extends BasicProObject {
    
    private static final long serialVersionUID = 1L;
    private String title;
    private String list_icon;
    private String pk;
    private String api_url;
    /**
     * Every field stays null until fillWithJSONObject or the setters run.
     */
    public OlympicCategoryModel(){}
    @Override
    public Type getGsonType() {
        return new TypeToken<OlympicCategoryModel>(){}.getType();
    }

    public void fillWithJSONObject(JSONObject jsonObject) {
        // A null argument leaves the fields untouched, so they remain null on a fresh instance.
        if(jsonObject == null){
            return;
        }
        // Every missing key, not only pk, falls back to StoragePaths.UNSET_DIR.
        pk = jsonObject.optString("pk", StoragePaths.UNSET_DIR);
        title = jsonObject.optString("title", StoragePaths.UNSET_DIR);
        api_url = jsonObject.optString("api_url", StoragePaths.UNSET_DIR);
        list_icon = jsonObject.optString("list_icon", StoragePaths.UNSET_DIR);
    }
    public ChannelModel createChannelModel(){
        // Each call builds a new ChannelModel, so later edits to it do not reach this category.
        ChannelModel aChannelModel=new ChannelModel();
        aChannelModel.setApi_url(api_url);
        aChannelModel.setPk(pk);
        aChannelModel.setList_icon(list_icon);
        aChannelModel.setTitle(title);
        return aChannelModel;
    }
    
    public Map<String, Object> toMap() {
        // A new HashMap is built on each call; its keys reuse the JSON names, so the entry under
        // "pk" holds the value fillWithJSONObject read from "pk".
        Map<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("title", title);
        objectMap.put("list_icon", list_icon);
        objectMap.put("pk", pk);
        objectMap.put("api_url", api_url);
        return objectMap;
    }
    public static final Parcelable.Creator<OlympicCategoryModel> CREATOR = new Parcelable.Creator<OlympicCategoryModel>() {
        public OlympicCategoryModel createFromParcel(Parcel in) {
            return new OlympicCategoryModel(in);
        }

        public OlympicCategoryModel[] newArray(int size) {
            return new OlympicCategoryModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is title, list_icon, pk, api_url, which differs from the JSON order; the
        // Parcel constructor must read in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(list_icon);
        dest.writeString(pk);
        dest.writeString(api_url);
    }

    protected OlympicCategoryModel(Parcel in) {
        // Consumes the base class data first, matching super.writeToParcel, before the four
        // strings.
        super(in);
        title = in.readString();
        list_icon = in.readString();
        pk = in.readString();
        api_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }
    public String getList_icon() {
        return list_icon;
    }

    public void setList_icon(String list_icon) {
        this.list_icon = list_icon;
    }
   
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }
}
