/*
 * Holds the title, thumbnail URL and author name of a link attached to a flock item, read by Gson
 * and passed as a Parcelable inside FlockItemModel. title has no SerializedName, so Gson maps it
 * from a JSON key spelled exactly title, while the other two fields use snake_case keys.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 部落 Model 中关联链接信息对象
 */
public class FlockItemLinkInfoModel extends BasicProObject {

    private String title;
    @SerializedName("thumb_url")
    private String thumbUrl;
    @SerializedName("author_name")
    private String authorName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockItemLinkInfoModel>() {
        }.getType();
    }


    /**
     * Zero marks that the parcelled content of this object contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.authorName);
    }

    public FlockItemLinkInfoModel() {
    }

    /**
     * Reads title, thumbUrl and authorName in the same order writeToParcel wrote them, after
     * super(in); any mismatch hands each string to the wrong field.
     */
    protected FlockItemLinkInfoModel(Parcel in) {
        super(in);
        this.title = in.readString();
        this.thumbUrl = in.readString();
        this.authorName = in.readString();
    }

    public static final Parcelable.Creator<FlockItemLinkInfoModel> CREATOR = new Parcelable.Creator<FlockItemLinkInfoModel>() {
        @Override
        public FlockItemLinkInfoModel createFromParcel(Parcel source) {
            return new FlockItemLinkInfoModel(source);
        }

        @Override
        public FlockItemLinkInfoModel[] newArray(int size) {
            return new FlockItemLinkInfoModel[size];
        }
    };
}
