/*
 * Holds a discussion id and a post id as a Parcelable, with Gson reading them from "discussion_id"
 * and "post_id". toString prints both in the same key form.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupPostStatisticsModel implements Parcelable {
    @SerializedName("discussion_id")
    private String discussionId;
    @SerializedName("post_id")
    private String postId;

    public GroupPostStatisticsModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, discussionId then postId, must match the read order in the Parcel
        // constructor, or the two values swap.
        dest.writeString(this.discussionId);
        dest.writeString(this.postId);
    }

    protected GroupPostStatisticsModel(Parcel in) {
        this.discussionId = in.readString();
        this.postId = in.readString();
    }

    public static final Creator<GroupPostStatisticsModel> CREATOR = new Creator<GroupPostStatisticsModel>() {
        @Override
        public GroupPostStatisticsModel createFromParcel(Parcel source) {
            return new GroupPostStatisticsModel(source);
        }

        @Override
        public GroupPostStatisticsModel[] newArray(int size) {
            return new GroupPostStatisticsModel[size];
        }
    };

    public final void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public final void setPostId(String postId) {
        this.postId = postId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "discussion_id: " + discussionId + " post_id: " + postId;
    }
}
