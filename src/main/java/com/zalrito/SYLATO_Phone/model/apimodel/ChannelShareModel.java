/*
 * Holds the share settings of a channel as seven strings. fillWithJSONObject fills them from a
 * JSON object, getters expose them, and Android carries the object between components as a
 * Parcelable. The parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them, and CREATOR is the entry point Android uses to rebuild the object.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ChannelShareModel extends BasicProObject {
    private String title;

    public String getTitle() {
        return title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getRequire_pk() {
        return require_pk;
    }

    public String getRequire_title() {
        return require_title;
    }

    public String getRequire_web_url() {
        return require_web_url;
    }

    public String getBlock_pk() {
        return block_pk;
    }

    private String share_url;
    private String action_type;

    private String require_pk;
    private String require_title;
    private String require_web_url;
    private String block_pk;

    /**
     * Does nothing on a null object. Otherwise each of the seven keys is read with
     * StoragePaths.UNSET_DIR as the fallback, so a missing key leaves that default in the field
     * instead of null.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        title = jsonObject.optString("title", StoragePaths.UNSET_DIR);
        share_url = jsonObject.optString("share_url", StoragePaths.UNSET_DIR);
        action_type = jsonObject.optString("action_type", StoragePaths.UNSET_DIR);
        require_pk = jsonObject.optString("require_pk", StoragePaths.UNSET_DIR);
        require_title = jsonObject.optString("require_title", StoragePaths.UNSET_DIR);
        require_web_url = jsonObject.optString("require_web_url", StoragePaths.UNSET_DIR);
        block_pk = jsonObject.optString("block_pk", StoragePaths.UNSET_DIR);
    }

    /**
     * The empty anonymous TypeToken subclass is how Gson captures a concrete type; here it is
     * ChannelShareModel itself.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelShareModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only this class's seven fields and never calls the base class's writeToParcel. The
     * parcel constructor must therefore read the same seven strings in this same order, or every
     * later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.share_url);
        dest.writeString(this.action_type);
        dest.writeString(this.require_pk);
        dest.writeString(this.require_title);
        dest.writeString(this.require_web_url);
        dest.writeString(this.block_pk);
    }

    public ChannelShareModel() {
    }

    protected ChannelShareModel(Parcel in) {
        this.title = in.readString();
        this.share_url = in.readString();
        this.action_type = in.readString();
        this.require_pk = in.readString();
        this.require_title = in.readString();
        this.require_web_url = in.readString();
        this.block_pk = in.readString();
    }

    public static final Parcelable.Creator<ChannelShareModel> CREATOR = new Parcelable.Creator<ChannelShareModel>() {
        @Override
        public ChannelShareModel createFromParcel(Parcel source) {
            return new ChannelShareModel(source);
        }

        @Override
        public ChannelShareModel[] newArray(int size) {
            return new ChannelShareModel[size];
        }
    };

    /**
     * This is the only setter, so block_pk is the one field that can change after the object is
     * filled or unparcelled.
     */
    public void setBlock_pk(String block_pk) {
        this.block_pk = block_pk;
    }
}
