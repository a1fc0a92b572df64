/*
 * Comment payload assembled with fluent setters, each returning this, so that a chain can end in
 * toJson; ZkCmdJsonHelper.createEndCommentJson builds it that way. Field names map to the
 * @SerializedName keys, and the parcel write and read orders mirror each other.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;

public class ZkCmdCommentJsParam extends BasicProObject {

    public static final Parcelable.Creator<ZkCmdCommentJsParam> CREATOR = new Parcelable.Creator<ZkCmdCommentJsParam>() {
        @Override
        public ZkCmdCommentJsParam createFromParcel(Parcel in) {
            return new ZkCmdCommentJsParam(in);
        }

        @Override
        public ZkCmdCommentJsParam[] newArray(int size) {
            return new ZkCmdCommentJsParam[size];
        }
    };
    /**
     * Serialized under snake_case keys, so the JSON carries comment_id, main_comment_id,
     * reply_comment_id, reply_content and author.
     */
    @SerializedName("comment_id")
    private String mCommentId;
    @SerializedName("main_comment_id")
    private String mMainCommentId;
    @SerializedName("reply_comment_id")
    private String mReplyCommentId;
    @SerializedName("reply_content")
    private String mReplyContent;
    @SerializedName("author")
    private SnsUserModel mUserModel;

    public ZkCmdCommentJsParam() {
    }

    /**
     * Returns this so that calls can be chained.
     */
    public ZkCmdCommentJsParam setCommentId(String commentId) {
        this.mCommentId = commentId;
        return this;
    }

    public ZkCmdCommentJsParam setMainCommentId(String mainCommentId) {
        this.mMainCommentId = mainCommentId;
        return this;
    }

    public ZkCmdCommentJsParam setReplyCommentId(String replyCommentId) {
        this.mReplyCommentId = replyCommentId;
        return this;
    }

    public ZkCmdCommentJsParam setReplyContent(String replyContent) {
        this.mReplyContent = replyContent;
        return this;
    }

    public ZkCmdCommentJsParam setUserModel(SnsUserModel userModel) {
        this.mUserModel = userModel;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ZkCmdCommentJsParam>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order, with reply content first and the
        // main comment id last; the Parcel constructor reads in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mReplyContent);
        dest.writeString(this.mCommentId);
        dest.writeString(this.mReplyCommentId);
        dest.writeParcelable(this.mUserModel, flags);
        dest.writeString(this.mMainCommentId);
    }

    protected ZkCmdCommentJsParam(Parcel in) {
        super(in);
        this.mReplyContent = in.readString();
        this.mCommentId = in.readString();
        this.mReplyCommentId = in.readString();
        // The nested author needs SnsUserModel's class loader to locate its CREATOR.
        this.mUserModel = in.readParcelable(SnsUserModel.class.getClassLoader());
        this.mMainCommentId = in.readString();
    }
}
