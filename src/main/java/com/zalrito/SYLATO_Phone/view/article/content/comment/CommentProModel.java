/*
 * Holds the data for one row of a comment list (author, content, like state, reply details, and
 * the header, footer and loading flags a list uses) and carries it between components through
 * Android's Parcel. Plain getters and setters expose each field; only setLiked does more,
 * adjusting the like count. writeToParcel and the Parcel constructor handle the same fields in one
 * fixed order, so a field added to one must be added at the same position in the other.
 * isInformed, isNewest, the reply count, the writer model and the writer list are not parceled and
 * come back as their defaults.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;

import java.util.ArrayList;

public final class CommentProModel implements Parcelable {

    /**
     * Row-kind and footer flags; these three are the first values written to and read from a
     * Parcel.
     */
    private boolean isHeader;
    private boolean hasFooter;
    private boolean isShowFooterLoading = false;

    //字段
    private String headerTitle;
    private String authorName;
    private ArrayList<UserFlagModel> userFlag;
    private String publishTimeDescri;
    private String avatarUrl;
    private int likeNum; // 点赞数
    private String commentContent;
    private boolean isLiked;
    private String commentPk;
    private String articlePk;
    private String nextUrl;
    /**
     * Not parceled, so a copy rebuilt from a Parcel always has false here.
     */
    private boolean isInformed = false;

    /**
     * Defaults to true and is not parceled, so a rebuilt copy reports true whatever the source
     * held.
     */
    private boolean isNewest = true;
    private boolean isSylatoUser = false;
    private boolean isOfficialUser = false;
    private boolean isReplyOfficial;
    private ArrayList<UserFlagModel> replyUserFlag;
    /**
     * The transient keyword only affects Java serialization; the Parcel path still writes and
     * reads this flag.
     */
    private transient boolean hasDeleting = false;
    /**
     * Kept as a String rather than a number, and not parceled, so a rebuilt copy has null here.
     */
    private String mReplyNum;

    private boolean isSecondComment = false;//是否二级评论

    private String authorPk;
    /**
     * Neither this model nor the commentWriters list is parceled; both are null after
     * createFromParcel.
     */
    private ArticleWriterProModel articleWriterProModel = null;

    private ArrayList<ArticleWriterProModel> commentWriters;

    public CommentProModel() {
    }

    public final String getHeaderTitle() {
        return this.headerTitle;
    }

    public final void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public ArrayList<UserFlagModel> getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(ArrayList<UserFlagModel> userFlag) {
        this.userFlag = userFlag;
    }

    public final String getPublishTimeDescri() {
        return this.publishTimeDescri;
    }

    public final void setPublishTimeDescri(String publishTimeDescri) {
        this.publishTimeDescri = publishTimeDescri;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final int getLikeNum() {
        return this.likeNum;
    }

    public final void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public final String getCommentContent() {
        return this.commentContent;
    }

    public final void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public final boolean isLiked() {
        return this.isLiked;
    }

    /**
     * Setting true also adds one to likeNum, so 5 becomes 6. Setting false leaves the count
     * unchanged, and each further call with true adds one again. A later setLikeNum overwrites the
     * increment, so the count must be set before the liked flag.
     */
    public final void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
        if (this.isLiked) {
            this.likeNum++;
        }
    }

    public final String getCommentPk() {
        return this.commentPk;
    }

    public final void setCommentPk(String commentPk) {
        this.commentPk = commentPk;
    }

    public final String getArticlePk() {
        return this.articlePk;
    }

    public final void setArticlePk(String articlePk) {
        this.articlePk = articlePk;
    }

    public final String getNextUrl() {
        return this.nextUrl;
    }

    public final void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public final boolean isHasFooter() {
        return this.hasFooter;
    }

    public final void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public final boolean isHeader() {
        return this.isHeader;
    }

    public final void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public final boolean isShowFooterLoading() {
        return this.isShowFooterLoading;
    }

    public final void setShowFooterLoading(boolean isShowFooterLoading) {
        this.isShowFooterLoading = isShowFooterLoading;
    }

    public final boolean isInformed() {
        return this.isInformed;
    }

    public final void setInformed(boolean isInformed) {
        this.isInformed = isInformed;
    }

    public final boolean isNewest() {
        return this.isNewest;
    }

    public final void setNewest(boolean isNewest) {
        this.isNewest = isNewest;
    }

    public final boolean isSylatoUser() {
        return this.isSylatoUser;
    }

    public final void setSylatoUser(boolean isSylatoUser) {
        this.isSylatoUser = isSylatoUser;
    }

    public final boolean isOfficialUser() {
        return this.isOfficialUser;
    }

    public final void setOfficialUser(boolean isOfficialUser) {
        this.isOfficialUser = isOfficialUser;
    }


    public boolean isSecondComment() {
        return isSecondComment;
    }

    public void setIsSecondComment(boolean secondComment) {
        isSecondComment = secondComment;
    }

    public final boolean hasDeleting() {
        return this.hasDeleting;
    }

    public final void setHasDeleting(boolean hasDeleting) {
        this.hasDeleting = hasDeleting;
    }

    public final String getReplyNum() {
        return this.mReplyNum;
    }

    public final void setReplyNum(String replyNum) {
        this.mReplyNum = replyNum;
    }

    public final String getAuthorPk() {
        return this.authorPk;
    }

    public final void setAuthorPk(String authorPk) {
        this.authorPk = authorPk;
    }

    public ArticleWriterProModel getArticleWriterProModel() {
        return articleWriterProModel;
    }

    public void setArticleWriterProModel(ArticleWriterProModel articleWriterProModel) {
        this.articleWriterProModel = articleWriterProModel;
    }

    public final ArrayList<ArticleWriterProModel> getCommentWriters() {
        return commentWriters;
    }

    public final void setCommentWriters(ArrayList<ArticleWriterProModel> commentWriters) {
        this.commentWriters = commentWriters;
    }

    @Override
    public int describeContents() {
        // No flags are returned because the parceled fields are only strings, ints, bytes and
        // lists, with no file descriptors.
        return 0;
    }

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the Parcel constructor,
     * which must consume values in the order writeToParcel produced them.
     */
    public static final Creator<CommentProModel> CREATOR = new Creator<CommentProModel>() {
        @Override
        public CommentProModel createFromParcel(Parcel in) {
            return new CommentProModel(in);
        }

        @Override
        public CommentProModel[] newArray(int size) {
            return new CommentProModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 for true and 0 for false; the reader treats
        // any nonzero byte as true.
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeByte((byte) (hasFooter ? 1 : 0));
        dest.writeByte((byte) (isShowFooterLoading ? 1 : 0));
        dest.writeString(headerTitle);
        dest.writeString(authorName);
        // A presence byte comes before each list: 1 means a list follows, 0 means null. This keeps
        // null distinct from an empty list after the round trip.
        if (userFlag != null) {
            dest.writeByte((byte) 1);
            dest.writeList(userFlag);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(publishTimeDescri);
        dest.writeString(avatarUrl);
        dest.writeInt(likeNum);
        dest.writeString(commentContent);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeString(commentPk);
        dest.writeString(articlePk);
        dest.writeString(nextUrl);
        // isOfficialUser is written before isSylatoUser, the reverse of their declaration order;
        // the reader follows this same order.
        dest.writeByte((byte) (isOfficialUser ? 1 : 0));
        dest.writeByte((byte) (isSylatoUser ? 1 : 0));
        dest.writeByte((byte) (isReplyOfficial ? 1 : 0));
        if (replyUserFlag != null) {
            dest.writeByte((byte) 1);
            dest.writeList(replyUserFlag);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeByte((byte) (hasDeleting ? 1 : 0));
        dest.writeString(authorPk);
        // This is the last value written; new fields go after it and are read at the matching
        // point at the end of the constructor.
        dest.writeByte((byte) (isSecondComment ? 1 : 0));
    }

    /**
     * Reads values in exactly the write order. Reading one out of place shifts every later field,
     * for example by reading a string where a byte was written.
     */
    protected CommentProModel(Parcel in) {
        isHeader = in.readByte() != 0;
        hasFooter = in.readByte() != 0;
        isShowFooterLoading = in.readByte() != 0;
        headerTitle = in.readString();
        authorName = in.readString();
        // Only the byte 1 triggers a list read. The list is created fresh and filled using
        // UserFlagModel's class loader so its elements can be rebuilt.
        if (in.readByte() == 1) {
            userFlag = new ArrayList<UserFlagModel>();
            in.readList(userFlag, UserFlagModel.class.getClassLoader());
        } else {
            userFlag = null;
        }
        publishTimeDescri = in.readString();
        avatarUrl = in.readString();
        likeNum = in.readInt();
        commentContent = in.readString();
        isLiked = in.readByte() != 0;
        commentPk = in.readString();
        articlePk = in.readString();
        nextUrl = in.readString();
        isOfficialUser = in.readByte() != 0;
        isSylatoUser = in.readByte() != 0;
        isReplyOfficial = in.readByte() != 0;
        if (in.readByte() == 1) {
            replyUserFlag = new ArrayList<UserFlagModel>();
            in.readList(replyUserFlag, UserFlagModel.class.getClassLoader());
        } else {
            replyUserFlag = null;
        }
        hasDeleting = in.readByte() != 0;
        authorPk = in.readString();
        isSecondComment = in.readByte() != 0;
    }

}
