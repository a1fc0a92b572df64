/*
 * Holds a template's url, name and update strings. Gson maps them from JSON keys spelled like the
 * fields, because no field has @SerializedName. It is Parcelable: writeToParcel appends the three
 * strings after the parent's data, and the Parcel constructor reads them back in the same order,
 * so the two methods must change together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticleTplInfoModel extends BasicProObject {
    private String url;
    private String name;
    private String update;

    public ArticleTplInfoModel() {
    }


    /**
     * Gives Gson the concrete runtime type through an anonymous TypeToken, so parsing yields this
     * class and not the parent.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleTplInfoModel>() {
        }.getType();
    }

    /**
     * 获取模板url
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置模板url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取模板name
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置模板name
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取模板update
     *
     * @return update
     */
    public String getUpdate() {
        return update;
    }

    /**
     * 设置模板update
     *
     * @param update
     */
    public void setUpdate(String update) {
        this.update = update;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields go first because the Parcel constructor calls super(in) before it reads the
     * three strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.update);
    }

    /**
     * Reads must mirror writeToParcel exactly (url, name, update), since swapping two lines would
     * silently exchange their values.
     */
    protected ArticleTplInfoModel(Parcel in) {
        super(in);
        this.url = in.readString();
        this.name = in.readString();
        this.update = in.readString();
    }

    /**
     * Android uses this static field to rebuild single instances and arrays of this class from a
     * Parcel.
     */
    public static final Parcelable.Creator<ArticleTplInfoModel> CREATOR = new Parcelable.Creator<ArticleTplInfoModel>() {
        @Override
        public ArticleTplInfoModel createFromParcel(Parcel source) {
            return new ArticleTplInfoModel(source);
        }

        @Override
        public ArticleTplInfoModel[] newArray(int size) {
            return new ArticleTplInfoModel[size];
        }
    };
}
