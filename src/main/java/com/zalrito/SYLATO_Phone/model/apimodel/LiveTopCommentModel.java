/*
 * Holds the pinned comments for a live broadcast along with a topKey given by the server. It is a
 * result object that Gson fills from top_key and top_comments, and it can be passed as a
 * Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 置顶评论模型
 */
public class LiveTopCommentModel extends AppBasicProResult{
    //置顶评论唯一id
    @SerializedName("top_key")
    private String topKey;
    /**
     * List of pinned comments; null when the response lacks top_comments.
     */
    @SerializedName("top_comments")
    private ArrayList<LiveCommentModel> topComments;
    public LiveTopCommentModel() {
    }

    public ArrayList<LiveCommentModel> getTopComments() {
        return topComments;
    }

    public String getTopKey() {
        return topKey;
    }

    public void setTopComments(ArrayList<LiveCommentModel> topComments) {
        this.topComments = topComments;
    }

    public void setTopKey(String topKey) {
        this.topKey = topKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveTopCommentModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the base result fields, topKey goes before the comment list. The Parcel
        // constructor reads them back in that order, rebuilding each comment through
        // LiveCommentModel's CREATOR, and a null list comes back as null.
        super.writeToParcel(dest, flags);
        dest.writeString(this.topKey);
        dest.writeTypedList(this.topComments);
    }

    protected LiveTopCommentModel(Parcel in) {
        super(in);
        this.topKey = in.readString();
        this.topComments = in.createTypedArrayList(LiveCommentModel.CREATOR);
    }

    public static final Parcelable.Creator<LiveTopCommentModel> CREATOR = new Parcelable.Creator<LiveTopCommentModel>() {
        @Override
        public LiveTopCommentModel createFromParcel(Parcel source) {
            return new LiveTopCommentModel(source);
        }

        @Override
        public LiveTopCommentModel[] newArray(int size) {
            return new LiveTopCommentModel[size];
        }
    };
}
