/*
 * Holds one article tag name, which Gson reads from the JSON key "name" and which passes between
 * Android components as a Parcelable. writeToParcel writes the parent's fields first and then the
 * tag name. The Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticleTagInfoModel extends BasicProObject {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTagName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson fills this from the JSON key "name" rather than the field name, and it stays null when
     * that key is absent.
     */
    @SerializedName("name")
    private String mTagName;

    public ArticleTagInfoModel() {
    }


    protected ArticleTagInfoModel(Parcel in) {
        super(in);
        this.mTagName = in.readString();
    }

    public static final Creator<ArticleTagInfoModel> CREATOR = new Creator<ArticleTagInfoModel>() {
        @Override
        public ArticleTagInfoModel createFromParcel(Parcel source) {
            return new ArticleTagInfoModel(source);
        }

        @Override
        public ArticleTagInfoModel[] newArray(int size) {
            return new ArticleTagInfoModel[size];
        }
    };

    /**
     * The anonymous TypeToken subclass captures the concrete class, so Gson parses into
     * ArticleTagInfoModel rather than the base type.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleTagInfoModel>() {
        }.getType();
    }

    public String getTagName() {
        return mTagName;
    }

    public void setTagName(String mTagName) {
        this.mTagName = mTagName;
    }
}
