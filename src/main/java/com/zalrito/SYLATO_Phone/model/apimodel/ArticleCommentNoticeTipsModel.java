/*
 * Carries a comment notice tip made of a key, a title, a background color and a URL to open. Gson
 * fills it, and its @SerializedName keys map bg_color and open_url onto the camel-case fields;
 * otherwise it is rebuilt from a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticleCommentNoticeTipsModel extends BasicProObject {
    private String pk;
    private String title;

    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("open_url")
    private String openUrl;

    public String getBgColor() {
        return bgColor;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArticleCommentNoticeTipsModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state is written first, and the Parcel constructor calls super(in) first to
        // match.
        super.writeToParcel(dest, flags);
        // The order pk, title, openUrl, bgColor differs from the field declarations, but it must
        // stay identical to the reads in the Parcel constructor.
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.openUrl);
        dest.writeString(this.bgColor);
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type so that Gson can deserialize
        // into this class.
        return new TypeToken<ArticleCommentNoticeTipsModel>(){}.getType();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ArticleCommentNoticeTipsModel> CREATOR = new Parcelable.Creator<ArticleCommentNoticeTipsModel>() {
        @Override
        public ArticleCommentNoticeTipsModel createFromParcel(Parcel source) {
            return new ArticleCommentNoticeTipsModel(source);
        }

        @Override
        public ArticleCommentNoticeTipsModel[] newArray(int size) {
            return new ArticleCommentNoticeTipsModel[size];
        }
    };

    protected ArticleCommentNoticeTipsModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        this.openUrl = in.readString();
        this.bgColor = in.readString();
    }
}
