/*
 * Holds an article's title, image and full URL, filled by hand from an org.json object or restored
 * from a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * 文章详细信息
 */
public class ArticleInfoModel extends BasicProObject {
    private static final long serialVersionUID = -5783418030934193273L;
    private String title;
    private String image;
    private String full_url;

    /**
     * A null object leaves every field unchanged. Otherwise each missing key falls back to
     * StoragePaths.UNSET_DIR.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null){
            return;
        }
        title = jsonObject.optString("title", StoragePaths.UNSET_DIR);
        image = jsonObject.optString("image", StoragePaths.UNSET_DIR);
        full_url = jsonObject.optString("full_url", StoragePaths.UNSET_DIR);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleInfoModel>(){}.getType();
    }

    /**
     * Unlike the sibling models, neither this constructor nor writeToParcel involves the base
     * class, so the parcel holds only these three strings. They are read in the order title,
     * image, full_url, which is the order writeToParcel uses.
     */
    protected ArticleInfoModel(Parcel in) {
        this.title = in.readString();
        this.image = in.readString();
        this.full_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.full_url);
    }
    public static final Parcelable.Creator<ArticleInfoModel> CREATOR = new Parcelable.Creator<ArticleInfoModel>() {
        @Override
        public ArticleInfoModel createFromParcel(Parcel source) {
            return new ArticleInfoModel(source);
        }

        @Override
        public ArticleInfoModel[] newArray(int size) {
            return new ArticleInfoModel[size];
        }
    };

    /**
     * Exposes the fixed serialization id as a static value.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
