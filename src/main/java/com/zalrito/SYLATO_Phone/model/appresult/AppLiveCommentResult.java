/*
 * Holds a live comment response, made up of channel info, a top comment and a list of comments.
 * SerializedName maps these fields from JSON keys, and the class is carried between components as
 * a Parcelable. Unlike the byte-flagged classes, it relies on Parcel's own null handling:
 * writeParcelable and writeTypedList record nulls, which readParcelable and createTypedArrayList
 * turn back into null. The constructor reads info, topInfo and comments in the order writeToParcel
 * writes them.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTopCommentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLiveCommentResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppLiveCommentResult> CREATOR = new Parcelable.Creator<AppLiveCommentResult>() {
        @Override
        public AppLiveCommentResult createFromParcel(Parcel source) {
            return new AppLiveCommentResult(source);
        }

        @Override
        public AppLiveCommentResult[] newArray(int size) {
            return new AppLiveCommentResult[size];
        }
    };
    @SerializedName("comments")
    private ArrayList<LiveCommentModel> comments;
    @SerializedName("info")
    private ChannelUrlModel info;
    @SerializedName("top_info")
    private LiveTopCommentModel topInfo;

    public AppLiveCommentResult() {
    }

    protected AppLiveCommentResult(Parcel in) {
        // Consumes the superclass fields first so that the next value read is info.
        super(in);
        // readParcelable needs the class loader to find the stored class; it returns null when a
        // null was written.
        this.info = (ChannelUrlModel) in.readParcelable(ChannelUrlModel.class.getClassLoader());
        this.topInfo = (LiveTopCommentModel) in.readParcelable(LiveTopCommentModel.class.getClassLoader());
        // Builds a new list through LiveCommentModel's CREATOR, or yields null if a null list was
        // written.
        this.comments = in.createTypedArrayList(LiveCommentModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.topInfo, flags);
        // writeTypedList writes each element's fields without class names, so the reader must name
        // the element CREATOR.
        dest.writeTypedList(this.comments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        // Returns the concrete type captured by an anonymous TypeToken subclass, for Gson.
        return new TypeToken<AppLiveCommentResult>() {
        }.getType();
    }

    public ArrayList<LiveCommentModel> getComments() {
        return this.comments;
    }

    public ChannelUrlModel getInfo() {
        return this.info;
    }

    public LiveTopCommentModel getTopInfo() {
        return this.topInfo;
    }

    public void setComments(ArrayList<LiveCommentModel> comments) {
        this.comments = comments;
    }

    public void setInfo(ChannelUrlModel info) {
        this.info = info;
    }

    public void setTopInfo(LiveTopCommentModel topInfo) {
        this.topInfo = topInfo;
    }
}
