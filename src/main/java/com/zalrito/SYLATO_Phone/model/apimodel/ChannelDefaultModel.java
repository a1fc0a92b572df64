/*
 * Holds eight protected strings for a channel block, such as URLs, a title, a type, a pic and a
 * pk. It is filled by hand from a JSONObject or restored from a Parcel, and it exposes its
 * reflected type for Gson. The Parcel constructor reads every string in the order writeToParcel
 * writes it, after the base class data. No accessors are declared here, so subclasses or code in
 * the same package read the fields directly.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ChannelDefaultModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    protected String api_url;
    protected String block_bg_key;
    protected String block_title;
    protected String type;
    protected String pic;
    protected String tabinfo_url;
    protected String pk;
    protected String article_list_type;
    public  ChannelDefaultModel(){

    }


    public void fillWithJSONObject(JSONObject jsonObject) {
        // A null object returns at once and leaves every field as it was.
        if (jsonObject == null) {
            return;
        }
        // Each missing key falls back to StoragePaths.UNSET_DIR rather than null, so after a
        // non-null fill no field is null. Before any fill, the fields stay null.
        this.api_url = jsonObject.optString("api_url", StoragePaths.UNSET_DIR);
        this.block_bg_key = jsonObject.optString("block_bg_key", StoragePaths.UNSET_DIR);
        this.block_title = jsonObject.optString("block_title", StoragePaths.UNSET_DIR);
        this.type = jsonObject.optString("type", StoragePaths.UNSET_DIR);
        this.pic = jsonObject.optString("pic", StoragePaths.UNSET_DIR);
        this.tabinfo_url = jsonObject.optString("tabinfo_url", StoragePaths.UNSET_DIR);
        this.pk = jsonObject.optString("pk", StoragePaths.UNSET_DIR);
        this.article_list_type = jsonObject.optString("article_list_type", StoragePaths.UNSET_DIR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written in declaration order, and the Parcel constructor reads the same sequence. A new
        // field must take the same position on both sides.
        dest.writeString(this.api_url);
        dest.writeString(this.block_bg_key);
        dest.writeString(this.block_title);
        dest.writeString(this.type);
        dest.writeString(this.pic);
        dest.writeString(this.tabinfo_url);
        dest.writeString(this.pk);
        dest.writeString(this.article_list_type);
    }
    protected ChannelDefaultModel(Parcel in) {
        super(in);
        this.api_url = in.readString();
        this.block_bg_key = in.readString();
        this.block_title = in.readString();
        this.type = in.readString();
        this.pic = in.readString();
        this.tabinfo_url = in.readString();
        this.pk = in.readString();
        this.article_list_type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this public static field by name to rebuild instances, and newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<ChannelDefaultModel> CREATOR = new Parcelable.Creator<ChannelDefaultModel>() {
        @Override
        public ChannelDefaultModel createFromParcel(Parcel source) {
            return new ChannelDefaultModel(source);
        }

        @Override
        public ChannelDefaultModel[] newArray(int size) {
            return new ChannelDefaultModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // Returns this class as a reflected Type through an anonymous TypeToken subclass, so Gson
        // binds to ChannelDefaultModel.
        return new TypeToken<ChannelDefaultModel>(){ }.getType();
    }
}
