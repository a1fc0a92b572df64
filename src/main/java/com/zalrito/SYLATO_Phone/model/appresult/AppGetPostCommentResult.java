/*
 * Holds the detail of one group question comment plus a reply-detail URL, which Gson fills from
 * "comment_info" and "reply_detail_url". The object moves across Android parcels as the parent's
 * fields, then the comment model, then the URL. The Parcel constructor reads them back in that
 * same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

import java.lang.reflect.Type;

/**
 * 获取群提问详情
 * 
 * 
 */
public class AppGetPostCommentResult extends AppBasicProResult {

	private static final long serialVersionUID = -1433292205588604884L;

    @SerializedName("comment_info")
    private GroupPostCommentModel groupComment;//群提问
    @SerializedName("reply_detail_url")
    private String replyDetailUrl;

	/**
	 * Leaves both fields null until Gson or the setters fill them.
	 */
	public AppGetPostCommentResult() {
	}

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetPostCommentResult>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue writes a type tag before the data, so a null comment is written as a null
        // tag. The comment model must be a type writeValue can handle, otherwise it throws.
        dest.writeValue(this.groupComment);
        dest.writeString(this.replyDetailUrl);
    }

    /**
     * The reads must follow writeToParcel's order: the parent's fields, the comment, then the URL.
     */
    protected AppGetPostCommentResult(Parcel in) {
        super(in);
        // readValue uses the stored tag and the class loader to rebuild the value. The cast
        // succeeds only if that value is a GroupPostCommentModel or null.
        this.groupComment = (GroupPostCommentModel) in.readValue(GroupPostCommentModel.class.getClassLoader());
        this.replyDetailUrl = in.readString();
    }

    /**
     * Android finds this static CREATOR by name and calls the protected Parcel constructor through
     * it.
     */
    public static final Parcelable.Creator<AppGetPostCommentResult> CREATOR = new Parcelable.Creator<AppGetPostCommentResult>() {
        @Override
        public AppGetPostCommentResult createFromParcel(Parcel source) {
            return new AppGetPostCommentResult(source);
        }

        @Override
        public AppGetPostCommentResult[] newArray(int size) {
            return new AppGetPostCommentResult[size];
        }
    };

    public GroupPostCommentModel getGroupComment() {
        return groupComment;
    }

    /**
     * The getter and setter for the URL are final, so subclasses cannot override them.
     */
    public final String getReplyDetailUrl() {
        return replyDetailUrl;
    }

    public void setGroupComment(GroupPostCommentModel groupComment) {
        this.groupComment = groupComment;
    }

    public final void setReplyDetailUrl(String replyDetailUrl) {
        this.replyDetailUrl = replyDetailUrl;
    }
}
