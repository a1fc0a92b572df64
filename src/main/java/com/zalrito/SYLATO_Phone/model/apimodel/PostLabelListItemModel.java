/*
 * Describes one row of a grouped label list: a TopicModel plus the group title and header id.
 * Values are set through the setters or by Gson via getGsonType. The Parcel pair writes and reads
 * the nested model first, then the title and header id.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;

/**
 * Description: 标签列表model
 */
public class PostLabelListItemModel extends BasicProObject {
    //分组名称
    private String title;
    //标题id,在分组的头部
    private int headerId;
    private TopicModel model;


    public PostLabelListItemModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the object's class before its data, and it also handles a null
        // model. The Parcel constructor must read in this same order: model, title, headerId.
        dest.writeParcelable(this.model, flags);
        dest.writeString(this.title);
        dest.writeInt(this.headerId);
    }

    protected PostLabelListItemModel(Parcel in) {
        super(in);
        // TopicModel's class loader lets the parcel locate that class when rebuilding the nested
        // object. A null written by writeToParcel comes back as null.
        this.model = in.readParcelable(TopicModel.class.getClassLoader());
        this.title = in.readString();
        this.headerId = in.readInt();
    }

    public static final Parcelable.Creator<PostLabelListItemModel> CREATOR = new Parcelable.Creator<PostLabelListItemModel>() {
        @Override
        public PostLabelListItemModel createFromParcel(Parcel source) {
            return new PostLabelListItemModel(source);
        }

        @Override
        public PostLabelListItemModel[] newArray(int size) {
            return new PostLabelListItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public TopicModel getModel() {
        return model;
    }

    public void setModel(TopicModel model) {
        this.model = model;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 if no header id was ever set.
     */
    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PostLabelListItemModel>(){}.getType();
    }
}
