/*
 * Holds a post's comment detail as deserialized by Gson, where the JSON keys comment_count,
 * comment_info and info map onto fields through their annotations while comments keeps its own
 * name. It is also Parcelable, so it can be passed between Android components: writeToParcel
 * appends its fields after the base class's, and the Parcel constructor reads them back in the
 * same order through CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPostCommentDetailResult extends AppBasicProResult {
    /**
     * Android rebuilds a Parcelable through this public static field; createFromParcel delegates
     * to the protected Parcel constructor and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<AppPostCommentDetailResult> CREATOR = new Parcelable.Creator<AppPostCommentDetailResult>() {
        @Override
        public AppPostCommentDetailResult createFromParcel(Parcel source) {
            return new AppPostCommentDetailResult(source);
        }

        @Override
        public AppPostCommentDetailResult[] newArray(int size) {
            return new AppPostCommentDetailResult[size];
        }
    };
    private static final long serialVersionUID = -6230629338314598154L;
    @SerializedName("comment_count")
    private String commentCount;
    private ArrayList<GroupPostCommentModel> comments;
    @SerializedName("comment_info")
    private GroupPostCommentModel detailComment;
    @SerializedName("info")
    private ChannelUrlModel infoUrlObj;

    public AppPostCommentDetailResult() {
    }

    /**
     * The anonymous TypeToken subclass captures this concrete class as a reflected Type for Gson.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<AppPostCommentDetailResult>() {
        }.getType();
    }

    /**
     * Must read in exactly the order writeToParcel writes: base fields, commentCount, infoUrlObj,
     * a presence byte with the list, then detailComment; a change on one side needs the same
     * change on the other or later fields read misaligned data.
     */
    protected AppPostCommentDetailResult(Parcel source) {
        super(source);
        this.commentCount = source.readString();
        this.infoUrlObj = (ChannelUrlModel) source.readValue(ChannelUrlModel.class.getClassLoader());
        // A byte of 1 means a list follows; 0 means comments was null when written, so no list
        // data is read and null is restored rather than an empty list.
        if (source.readByte() == (byte) 1) {
            this.comments = new ArrayList();
            source.readList(this.comments, GroupPostCommentModel.class.getClassLoader());
        } else {
            this.comments = null;
        }
        this.detailComment = (GroupPostCommentModel) source.readValue(GroupPostCommentModel.class.getClassLoader());
    }

    public final String getCommentCount() {
        return this.commentCount;
    }

    public final ChannelUrlModel getInfoUrlObj() {
        return this.infoUrlObj;
    }

    public final GroupPostCommentModel getDetailComment() {
        return this.detailComment;
    }

    public final ArrayList<GroupPostCommentModel> getComments() {
        return this.comments;
    }

    public final void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public final void setInfoUrlObj(ChannelUrlModel channelUrlModel) {
        this.infoUrlObj = channelUrlModel;
    }

    public final void setDetailComment(GroupPostCommentModel groupPostCommentModel) {
        this.detailComment = groupPostCommentModel;
    }

    public final void setComments(ArrayList<GroupPostCommentModel> arrayList) {
        this.comments = arrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.commentCount);
        dest.writeValue(this.infoUrlObj);
        if (this.comments == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.comments);
        }
        dest.writeValue(this.detailComment);
    }
}
