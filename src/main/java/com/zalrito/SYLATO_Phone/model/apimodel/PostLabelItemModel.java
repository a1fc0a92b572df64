/*
 * Groups a title with a list of TopicModel entries. The list may be null, and the Parcel pair
 * keeps null and present lists apart with a marker byte. Gson can also fill the model through
 * getGsonType. The getter returns the stored list itself, so callers share it with the model.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 判断label提供model
 */
public class PostLabelItemModel extends BasicProObject {

    private String title;

    private ArrayList<TopicModel> list;


    public PostLabelItemModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        // A leading byte of 0 means no list follows and 1 means a list follows. Without this
        // marker, the reader could not tell whether list data is present.
        if (this.list == null) {
            dest.writeByte((byte) 0);
        }else{
            dest.writeByte((byte) 1);
            dest.writeList(this.list);
        }
    }

    /**
     * Reads the title, then the marker byte. A value of 1 creates a fresh ArrayList and fills it
     * from the parcel. Any other value leaves list null.
     */
    public PostLabelItemModel(Parcel in) {
        super(in);
        this.title = in.readString();
        if(in.readByte() == 1){
            this.list = new ArrayList<>();
            in.readList(list, SnsUserModel.class.getClassLoader());
        }else{
            this.list = null;
        }
    }

    public static Parcelable.Creator<PostLabelItemModel> CREATOR = new Parcelable.Creator<PostLabelItemModel>() {
        @Override
        public PostLabelItemModel createFromParcel(Parcel source) {
            return new PostLabelItemModel(source);
        }

        @Override
        public PostLabelItemModel[] newArray(int size) {
            return new PostLabelItemModel[size];
        }
    };

    /**
     * Returns the stored list instance, not a copy, so changes made through it affect the model.
     */
    public final List<TopicModel> getlist() {
        return list;
    }

    public final void setlist(ArrayList<TopicModel> list) {
        this.list = list;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PostLabelItemModel>(){}.getType();
    }
}
