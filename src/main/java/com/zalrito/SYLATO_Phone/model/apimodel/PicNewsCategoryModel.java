/*
 * Holds one picture-news category: pk, title, image, API URL and the show_type, type and hidetabar
 * values, all stored as strings. Data comes in through fillWithJSONObject, through Gson via
 * getGsonType, or through the setters. It goes out as a plain map through toMap or across
 * components through the Parcel pair. Three different field orders are used: JSON reading, the map
 * and the parcel. Only the parcel order must stay identical between its two methods.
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
 * Description: 图说新闻分类model
 */
public class PicNewsCategoryModel extends BasicProObject {
    private static final long serialVersionUID = 2175372212874767855L;

    private String show_type;
    private String type;
    private String hidetabar;
    private String title;
    private String image;
    private String pk;
    private String api_url;

    public PicNewsCategoryModel(){

    }

    /**
     * Missing keys take an empty string instead of null, and every call overwrites all
     * seven fields. A null object leaves them unchanged.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String s = "";
        this.pk = jsonObject.optString("pk", s);
        this.title = jsonObject.optString("title", s);
        this.api_url = jsonObject.optString("api_url", s);
        this.image = jsonObject.optString("image", s);
        this.show_type = jsonObject.optString("show_type", s);
        this.type = jsonObject.optString("type", s);
        this.hidetabar = jsonObject.optString("hidetabar", s);
    }

    /**
     * Builds a fresh HashMap on each call, using the same seven key names that fillWithJSONObject
     * reads. Fields never assigned appear as null values, which HashMap accepts. Changing the
     * returned map does not change the model.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", this.title);
        map.put("image", this.image);
        map.put("pk", this.pk);
        map.put("api_url", this.api_url);
        map.put("show_type", this.show_type);
        map.put("type", this.type);
        map.put("hidetabar", this.hidetabar);
        return map;
    }

    /**
     * Writes the order show_type, type, hidetabar, title, image, pk, api_url. It differs from the
     * JSON and map order but must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.show_type);
        dest.writeString(this.type);
        dest.writeString(this.hidetabar);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.pk);
        dest.writeString(this.api_url);
    }

    /**
     * Reads the base data through super(in), then the seven strings in writeToParcel's order. A
     * field added to only one side shifts every later value.
     */
    protected PicNewsCategoryModel(Parcel in) {
        super(in);
        this.show_type = in.readString();
        this.type = in.readString();
        this.hidetabar = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.pk = in.readString();
        this.api_url = in.readString();
    }

    /**
     * Android finds this field to rebuild categories from a parcel. newArray only allocates,
     * leaving null slots.
     */
    public static final Parcelable.Creator<PicNewsCategoryModel> CREATOR = new Parcelable.Creator<PicNewsCategoryModel>() {
        @Override
        public PicNewsCategoryModel createFromParcel(Parcel source) {
            return new PicNewsCategoryModel(source);
        }

        @Override
        public PicNewsCategoryModel[] newArray(int size) {
            return new PicNewsCategoryModel[size];
        }
    };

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHidetabar() {
        return hidetabar;
    }

    public void setHidetabar(String hidetabar) {
        this.hidetabar = hidetabar;
    }

    /**
     * The TypeToken subclass keeps the concrete type so Gson builds a PicNewsCategoryModel.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<PicNewsCategoryModel>(){}.getType();
    }
}
