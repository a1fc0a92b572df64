/*
 * Parameter model read from JSON by Gson through the @SerializedName keys and passed between
 * components as a Parcelable. It carries comment ids, an author, a selection limit, a task id,
 * several URLs and video dimensions. It exposes getters and has no setters; the Parcel constructor
 * fills the fields. writeToParcel and the Parcel constructor follow one shared field order that
 * differs from the declaration order, so the two must change together.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;

public class ZkCmdClientParam extends BasicProObject {

    /**
     * Android looks this field up by name to rebuild instances from a parcel; newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<ZkCmdClientParam> CREATOR = new Parcelable.Creator<ZkCmdClientParam>() {
        @Override
        public ZkCmdClientParam createFromParcel(Parcel in) {
            return new ZkCmdClientParam(in);
        }

        @Override
        public ZkCmdClientParam[] newArray(int size) {
            return new ZkCmdClientParam[size];
        }
    };
    @SerializedName("author")
    private SnsUserModel author;
    /**
     * Several JSON keys differ from the field names, for example comment_id maps to commentPk and
     * url maps to sendCommentUrl.
     */
    @SerializedName("comment_id")
    private String commentPk;
    @SerializedName("content_pk")
    private String contentPk;
    @SerializedName("main_comment_id")
    private String mainCommentPk;
    @SerializedName("comment_type")
    private int commentType;
    @SerializedName("max_num")
    private int maxSelectedNum;
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("page_stay_stat_url")
    private String pageStayStaUrl;
    @SerializedName("share_pic_url")
    private String sharePicUrl;
    @SerializedName("url")
    private String sendCommentUrl;
    @SerializedName("upload_success_url")
    private String uploadSuccessUrl;
    @SerializedName("upload_url")
    private String uploadUrl;
    /**
     * Both dimensions are ints, so a key missing from the JSON leaves the default 0.
     */
    @SerializedName("video_height")
    private int mVideoHeight;
    @SerializedName("video_width")
    private int mVideoWidth;

    @Override
    public int describeContents() {
        return 0;
    }

    public ZkCmdClientParam() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ZkCmdClientParam>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.sendCommentUrl);
        dest.writeString(this.contentPk);
        dest.writeString(this.commentPk);
        dest.writeString(this.mainCommentPk);
        dest.writeInt(this.commentType);
        dest.writeParcelable(this.author, flags);
        dest.writeInt(this.maxSelectedNum);
        dest.writeString(this.taskId);
        dest.writeString(this.uploadUrl);
        dest.writeString(this.uploadSuccessUrl);
        dest.writeString(this.pageStayStaUrl);
        dest.writeString(this.sharePicUrl);
        dest.writeInt(this.mVideoHeight);
        dest.writeInt(this.mVideoWidth);
    }

    protected ZkCmdClientParam(Parcel in) {
        super(in);
        this.sendCommentUrl = in.readString();
        this.contentPk = in.readString();
        this.commentPk = in.readString();
        this.mainCommentPk = in.readString();
        this.commentType = in.readInt();
        // The author is a nested Parcelable, so SnsUserModel's class loader is passed for finding
        // its CREATOR.
        this.author = in.readParcelable(SnsUserModel.class.getClassLoader());
        this.maxSelectedNum = in.readInt();
        this.taskId = in.readString();
        this.uploadUrl = in.readString();
        this.uploadSuccessUrl = in.readString();
        this.pageStayStaUrl = in.readString();
        this.sharePicUrl = in.readString();
        this.mVideoHeight = in.readInt();
        this.mVideoWidth = in.readInt();
    }

    public SnsUserModel getAuthor() {
        return author;
    }

    public String getCommentPk() {
        return commentPk;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getContentPk() {
        return contentPk;
    }

    public String getMainCommentPk() {
        return mainCommentPk;
    }

    public int getMaxSelectedNum() {
        return maxSelectedNum;
    }

    public String getPageStayStaUrl() {
        return pageStayStaUrl;
    }

    public String getSendCommentUrl() {
        return sendCommentUrl;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUploadSuccessUrl() {
        return uploadSuccessUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }
}
