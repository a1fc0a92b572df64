/*
 * Represents one comment in a live feed: its text, type, author, time, floor, colors, tags,
 * pictures and a nested list of LiveCommentModel entries under the "for" key. Gson fills the
 * fields from JSON, and the setters let code build a comment by hand. The type string drives three
 * case-insensitive checks that sort a comment into system info, user or host. Parcelling writes
 * eleven fields after the base data, and the Parcel constructor reads them back in the identical
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveCommentModel extends BasicProObject {

    /**
     * Unlike the other fields, comment and commentType are protected, so subclasses can read and
     * set them directly.
     */
    protected String comment;
    @SerializedName("comment_type")
    protected String commentType;
    @SerializedName("comment_id")
    private String commentId;
    private SnsUserModel author;
    private String time;
    private String floor;
    @SerializedName("comment_text_color")
    private String commentTextColor;
    @SerializedName("comment_bg_color")
    private String commentBgColor;
    @SerializedName("tags")
    private ArrayList<GroupPostTagModel> tags;
    /**
     * Each entry is itself a LiveCommentModel, so comments can nest, and parcelling recurses
     * through CREATOR at every level.
     */
    @SerializedName("for")
    private ArrayList<LiveCommentModel> commentFor;
    @SerializedName("comment_pics")
    private ArrayList<ArticleMediaModel> comment_pics;

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveCommentModel>() {
        }.getType();
    }

    public String getCommentId() {
        return commentId;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.comment);
        dest.writeString(this.commentType);
        dest.writeString(this.commentId);
        // The parcel order differs from the declaration order: comment_pics comes right after
        // commentId both here and in the constructor, and the two must stay matched.
        dest.writeTypedList(this.comment_pics);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.time);
        dest.writeString(this.floor);
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.commentFor);
        dest.writeString(this.commentTextColor);
        dest.writeString(this.commentBgColor);
    }

    public LiveCommentModel() {
    }

    protected LiveCommentModel(Parcel in) {
        super(in);
        this.comment = in.readString();
        this.commentType = in.readString();
        this.commentId = in.readString();
        // createTypedArrayList returns null when a null list was written, so missing pictures,
        // tags or nested comments stay null after a round trip.
        this.comment_pics = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.author = in.readParcelable(SnsUserModel.class.getClassLoader());
        this.time = in.readString();
        this.floor = in.readString();
        this.tags = in.createTypedArrayList(GroupPostTagModel.CREATOR);
        // This refers to the static CREATOR declared below, which is already set by the time any
        // Parcel is read.
        this.commentFor = in.createTypedArrayList(LiveCommentModel.CREATOR);
        this.commentTextColor = in.readString();
        this.commentBgColor = in.readString();
    }

    public static final Parcelable.Creator<LiveCommentModel> CREATOR = new Parcelable.Creator<LiveCommentModel>() {
        @Override
        public LiveCommentModel createFromParcel(Parcel source) {
            return new LiveCommentModel(source);
        }

        @Override
        public LiveCommentModel[] newArray(int size) {
            return new LiveCommentModel[size];
        }
    };

    /**
     * Because equalsIgnoreCase is used, "INFORM" also counts. A null commentType makes this check
     * and the two below false, and a type such as "admin" matches none of them.
     */
    public boolean isSystemInfo() {
        return "inform".equalsIgnoreCase(commentType);
    }

    public boolean isUserComment() {
        return "user".equalsIgnoreCase(commentType);
    }

    /**
     * Both "sylato" and "guest" count as host comments.
     */
    public boolean isHostComment() {
        return "sylato".equalsIgnoreCase(commentType) || "guest".equalsIgnoreCase(commentType);
    }

    public String getCommentTextColor() {
        return commentTextColor;
    }

    public String getCommentBgColor() {
        return commentBgColor;
    }

    public SnsUserModel getAuthor() {
        return author;
    }

    public String getFloor() {
        return floor;
    }

    /**
     * Returns an empty string instead of null, so callers can use the text without a null check;
     * the field itself still holds null.
     */
    public String getComment() {
        return comment == null ? "" : comment;
    }

    public ArrayList<GroupPostTagModel> getTags() {
        return tags;
    }

    public ArrayList<LiveCommentModel> getCommentFor() {
        return commentFor;
    }

    public String getCommentType() {
        return commentType;
    }

    public ArrayList<ArticleMediaModel> getComment_pics() {
        return comment_pics;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setAuthor(SnsUserModel author) {
        this.author = author;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setTags(ArrayList<GroupPostTagModel> tags) {
        this.tags = tags;
    }

    public void setCommentFor(ArrayList<LiveCommentModel> commentFor) {
        this.commentFor = commentFor;
    }

    public void setComment_pics(ArrayList<ArticleMediaModel> comment_pics) {
        this.comment_pics = comment_pics;
    }
}
