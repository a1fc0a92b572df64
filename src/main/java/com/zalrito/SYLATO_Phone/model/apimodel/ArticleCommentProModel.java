/*
 * Models one page of article comments: a title, the commenter entries, a URL for the next page and
 * flags for the newest section. Gson fills it through the @SerializedName keys, which notably map
 * the JSON list to commentWriters, and getGsonType supplies the type token. For Parcel transfer,
 * writeToParcel and the Parcel constructor share one field order and a marker byte that keeps a
 * null list null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ArticleCommentProModel extends BasicProObject {
    private static final long serialVersionUID = -8418269325864309260L;

    @SerializedName("title")
    private String title;

    @SerializedName("list")
    private ArrayList<ArticleWriterProModel> commentWriters;
    @SerializedName("next_url")
    private String nextUrl;
    /**
     * A raw string flag, read only through isNewest(), which compares it to "Y".
     */
    @SerializedName("is_newest")
    private String isNewest;
    @SerializedName("id")
    private String id;

    public ArticleCommentProModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleCommentProModel>() {
        }.getType();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // Writes 0 for a null list, or 1 followed by the list, so the reader can restore null
        // instead of an empty list.
        if (this.commentWriters == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.commentWriters);
        }
        dest.writeString(this.nextUrl);
        dest.writeString(this.isNewest);
        dest.writeString(this.id);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ArticleCommentProModel> CREATOR = new Parcelable.Creator<ArticleCommentProModel>() {
        @Override
        public ArticleCommentProModel createFromParcel(Parcel source) {
            return new ArticleCommentProModel(source);
        }

        @Override
        public ArticleCommentProModel[] newArray(int size) {
            return new ArticleCommentProModel[size];
        }
    };


    /**
     * Reads in the order writeToParcel writes: title, then the marker and list, then nextUrl,
     * isNewest and id.
     */
    protected ArticleCommentProModel(Parcel in) {
        this.title = in.readString();
        if (in.readByte() == 0x01) {
            this.commentWriters = new ArrayList<>();
            // readList needs the ArticleWriterProModel class loader to rebuild the parcelable
            // entries.
            in.readList(this.commentWriters, ArticleWriterProModel.class.getClassLoader());
        } else {
            this.commentWriters = null;
        }
        this.nextUrl = in.readString();
        this.isNewest = in.readString();
        this.id = in.readString();
    }


    public final ArrayList<ArticleWriterProModel> getCommentWriters() {
        return this.commentWriters;
    }

    public final String getNextUrl() {
        return this.nextUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public boolean isEmpty() {
        // Null and empty lists count the same, so callers need no separate null check.
        return this.commentWriters == null || this.commentWriters.isEmpty();
    }

    public boolean isNewest() {
        // True when either source marks the section as newest: is_newest equal to "Y", or an id of
        // "new_comment" even when is_newest is "N".
        return "Y".equals(isNewest) || "new_comment".equals(id);
    }

    public final void setCommentWriters(ArrayList<ArticleWriterProModel> commentWriters) {
        this.commentWriters = commentWriters;
    }

    public final void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
