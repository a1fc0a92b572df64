/*
 * Carries a post's body as deserialized by Gson: text content, its format string, a primary key
 * and a list of media items, with the JSON key media mapped onto medias. It is Parcelable, so the
 * base class's fields go into the Parcel first and this class's follow, and the Parcel constructor
 * reads them back in that same order via CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPostContentResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppPostContentResult> CREATOR = new Parcelable.Creator<AppPostContentResult>() {
        @Override
        public AppPostContentResult createFromParcel(Parcel source) {
            return new AppPostContentResult(source);
        }

        @Override
        public AppPostContentResult[] newArray(int size) {
            return new AppPostContentResult[size];
        }
    };
    private static final long serialVersionUID = -8162498637673274958L;
    private String content;
    @SerializedName("content_format")
    private String contentFormat;
    @SerializedName("media")
    private ArrayList<ArticleMediaModel> medias;
    private String pk;

    public AppPostContentResult() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppPostContentResult>() {
        }.getType();
    }

    /**
     * Reads the medias presence byte and list first, then content, pk and contentFormat; this
     * sequence has to match writeToParcel exactly, since Parcel fields carry no names and swapping
     * two reads would put one string into the other field.
     */
    protected AppPostContentResult(Parcel in) {
        super(in);
        // 1 signals a written list; 0 restores null without consuming any list data.
        if (in.readByte() == (byte) 1) {
            this.medias = new ArrayList();
            in.readList(this.medias, ArticleMediaModel.class.getClassLoader());
        } else {
            this.medias = null;
        }
        this.content = in.readString();
        this.pk = in.readString();
        this.contentFormat = in.readString();
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String str) {
        this.content = str;
    }

    public final String getContentFormat() {
        return this.contentFormat;
    }

    public final void setContentFormat(String str) {
        this.contentFormat = str;
    }

    public final ArrayList<ArticleMediaModel> getMedias() {
        return this.medias;
    }

    public final void setMedias(ArrayList<ArticleMediaModel> arrayList) {
        this.medias = arrayList;
    }

    public final String getPk() {
        return this.pk;
    }

    public final void setPk(String str) {
        this.pk = str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes 0 alone for a null list, or 1 followed by the list, so the reader can tell null
        // from an empty list.
        if (this.medias == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.medias);
        }
        dest.writeString(this.content);
        dest.writeString(this.pk);
        dest.writeString(this.contentFormat);
    }
}
