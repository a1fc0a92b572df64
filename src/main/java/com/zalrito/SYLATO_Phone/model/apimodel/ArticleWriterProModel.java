/*
 * Holds one article comment as Gson parses it from the server's JSON, and passes it between
 * Android components as a Parcelable. Replies are the same type, held either as a single
 * replyComment or as a child list. getReplyComment, getReplyNum and isHasMore read both forms, so
 * callers get one consistent reply count. The is... methods turn the server's string flags, such
 * as "Y" or "1", into booleans. The like count changes only through setLiked. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;
import app.util.DateUtils2;

/**
 * 文章评论
 */
public class ArticleWriterProModel extends BasicProObject {
    private static final long serialVersionUID = -3376591322119645530L;

    @SerializedName("pk")
    private String pk;
    @SerializedName("auther_pk")
    private String autherPk;
    @SerializedName("user_flag")
    private ArrayList<UserFlagModel> userFlag;
    @SerializedName("auther_name")
    private String autherName;
    @SerializedName("auther_icon")
    private String autherIcon;
    @SerializedName("auther_verified")
    private String autherVerified;
    @SerializedName("auther_profile_url")
    private String autherProfileUrl;
    private String title;
    private String content;
    private String date;
    private String time;
    private String source;
    @SerializedName("is_self")
    private String isSelf;
    @SerializedName("like_num")
    private int likeNum;
    private boolean isLiked;
    @SerializedName("reply_comment")
    private ArticleWriterProModel replyComment;
    @SerializedName("child_list")
    private List<ArticleWriterProModel> mChildCommentList;
    @SerializedName("is_zakeruser")
    private String isSylatoUser;
    @SerializedName("reply_num")
    private String mReplyNum;
    @SerializedName("more_url")
    private String moreUrl;
    @SerializedName("is_official")
    private String isOfficialUser;//是否是官方用户

    private String publishTimeDescri;

    /**
     * If the server sent no "auther" object, builds one from the flat auther fields and marks it
     * anonymous with "1". It then overwrites the name with autherName on every call, even when the
     * object came from JSON, so a later setAutherName shows through here.
     */
    public final SnsUserModel getAutherInfoObj() {
        if (autherInfoObj == null) {
            autherInfoObj = new SnsUserModel();
            autherInfoObj.setUid(getAutherPk());
            autherInfoObj.setIcon(getAutherIcon());
            autherInfoObj.setName(getAutherName());
            autherInfoObj.setIsAnonymous("1");
        }
        autherInfoObj.setName(getAutherName());
        return autherInfoObj;
    }

    public final String getArticlePk() {
        return articlePk;
    }

    public final void setArticlePk(String articlePk) {
        this.articlePk = articlePk;
    }

    private String articlePk;//该评论所属文章pk

    /**
     * transient keeps Gson and Java serialization from filling it. writeToParcel does not write it
     * either, so it starts false after any copy.
     */
    private transient boolean hasDeleting = false;//标记是否在删除评论

    @SerializedName("stat")
    private String stat;
    @SerializedName("is_delete")
    private String is_delete;
    @SerializedName("auther")
    private SnsUserModel autherInfoObj;
    @SerializedName("reply_auther")
    private SnsUserModel replyAutherInfoObj;//被回复评论对应用户信息对象

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can deserialize
        // into this exact class.
        return new TypeToken<ArticleWriterProModel>() {
        }.getType();
    }

    public final String getAutherPk() {
        return autherPk;
    }

    public final void setAutherPk(String autherPk) {
        this.autherPk = autherPk;
    }

    public final String getAutherName() {
        return autherName;
    }

    public final void setAutherName(String autherName) {
        this.autherName = autherName;
    }

    public final String getAutherIcon() {
        return autherIcon;
    }

    public final void setAutherIcon(String autherIcon) {
        this.autherIcon = autherIcon;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    /**
     * Prefers the server-given text. Otherwise it needs both date and time to be non-empty, joins
     * date, a '-' and the formatted time, and passes the result to DateUtils2.getRelativeTime. If
     * either part is missing, it returns "" instead of a partial string.
     */
    public final String getPublishTimeDscri() {
        if (!TextUtils.isEmpty(publishTimeDescri)) {
            return publishTimeDescri;
        }
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {   //如果后台没提供评论相对时间，客户端自己计算。
            return DateUtils2.getRelativeTime(date + '-' + DateUtils.formatTime(time));
        } else {
            return "";
        }
    }

    public final void setPublishTimeDescri(String publishTimeDescri) {
        this.publishTimeDescri = publishTimeDescri;
    }

    public final String getAutherVerified() {
        return autherVerified;
    }

    public final void setAutherVerified(String autherVerified) {
        this.autherVerified = autherVerified;
    }

    public final String getIsSelf() {
        return isSelf;
    }

    public final void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public ArticleWriterProModel() {
    }

    public final boolean isSylatoUser() {
        // Only "Y" counts here. isOfficialUser and isDelete also accept "1".
        return "Y".equals(isSylatoUser);
    }

    public final String getIsSylatoUser() {
        return isSylatoUser;
    }

    public final void setIsSylatoUser(String isSylatoUser) {
        this.isSylatoUser = isSylatoUser;
    }

    public final int getLikeNum() {
        return likeNum;
    }

    /**
     * 不支持对数量直接赋值，点赞数只通过 setLiked 进行加减计算
     */
    public final void setLikeNum(int likeNum) {
    }

    /**
     * 设置修改是否点赞，数量如果发生变化则进行相应加减计算
     */
    public final void setLiked(boolean liked, int likeNum) {
        // The delta must be positive. Zero or a negative amount leaves both the flag and the count
        // unchanged.
        if (likeNum <= 0) {
            return;
        }

        // The count moves only when the liked state actually flips, so repeated calls never count
        // twice. Example: likeNum 5 and not liked; setLiked(true, 1) gives 6; a second
        // setLiked(true, 1) keeps 6; setLiked(false, 1) brings it back to 5.
        if (this.isLiked != liked) {
            this.isLiked = liked;
            if (this.isLiked) {
                this.likeNum += likeNum;
            } else {
                this.likeNum -= likeNum;
            }
        }

    }

    public final boolean isLiked() {
        return isLiked;
    }

    public final ArticleWriterProModel getReplyComment() {
        // A non-empty child list wins: its first entry is returned, and the replyComment field is
        // ignored.
        if (!isEmpty()) {
            return mChildCommentList.get(0);
        }

        return replyComment;
    }

    public final void setReplyComment(ArticleWriterProModel replyComment) {
        this.replyComment = replyComment;
    }

    /**
     * A null or non-numeric mReplyNum makes Integer.valueOf throw. The exception is caught and the
     * parsed value stays 0. The result is never below the number of loaded children: "2" with 5
     * children gives 5, and "10" with 3 children gives 10.
     */
    public final int getReplyNum() {
        int replyNum = 0;
        try {
            replyNum = Integer.valueOf(mReplyNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int childCommentListSize = mChildCommentList != null ? mChildCommentList.size() : 0;
        return Math.max(replyNum, childCommentListSize);
    }

    public final void setReplyNum(String replyNum) {
        mReplyNum = replyNum;
    }

    /**
     * True for both a null list and an empty list, so getReplyComment can index 0 without a null
     * check.
     */
    public boolean isEmpty() {
        return mChildCommentList == null || mChildCommentList.isEmpty();
    }

    @Nullable
    public final List<ArticleWriterProModel> getChildCommentList() {
        return mChildCommentList;
    }

    public final void setChildCommentList(List<ArticleWriterProModel> childCommentList) {
        this.mChildCommentList = childCommentList;
    }

    /**
     * Needs more than 3 replies and a count that differs from the loaded child count. For example,
     * 10 replies with 3 loaded gives true, 3 replies gives false, and 5 replies with all 5 loaded
     * gives false. Because getReplyNum is at least the list size, a difference means the server
     * reports more replies than are held here.
     */
    public final boolean isHasMore() {
        int replyNum = getReplyNum();
        int childCommentListSize = mChildCommentList != null ? mChildCommentList.size() : 0;
        return replyNum > 3 && replyNum != childCommentListSize;
    }

    public final boolean isGodReview() {
        // Only the exact string "1" from "god_review" counts.
        return "1".equals(mGodReview);
    }

    public final String getMoreUrl() {
        return moreUrl;
    }

    public final void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public final String getAutherProfileUrl() {
        return autherProfileUrl;
    }

    public final void setAutherProfileUrl(String autherProfileUrl) {
        this.autherProfileUrl = autherProfileUrl;
    }

    public final boolean isOfficialUser() {
        return "Y".equals(isOfficialUser) || "1".equals(isOfficialUser);
    }

    public final boolean isDelete() {
        // Reads the "is_delete" key. isDeleteStat is a separate check, on stat equal to "2".
        return "Y".equals(is_delete) || "1".equals(is_delete);
    }

    public final boolean hasDeleting() {
        return hasDeleting;
    }

    public final void setHasDeleting(boolean hasDeleting) {
        this.hasDeleting = hasDeleting;
    }

    public final boolean isObjected() {
        return isObjected;
    }

    public final void setObjected(boolean objected) {
        isObjected = objected;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public boolean isShowFooterLoading() {
        return showFooterLoading;
    }

    public void setShowFooterLoading(boolean showFooterLoading) {
        this.showFooterLoading = showFooterLoading;
    }

    public boolean isClickSecondComment() {
        return clickSecondComment;
    }

    public void setClickSecondComment(boolean clickSecondComment) {
        this.clickSecondComment = clickSecondComment;
    }

    public ArticleWriterProModel getArticleWriterProModel() {
        return articleWriterProModel;
    }

    public void setArticleWriterProModel(ArticleWriterProModel articleWriterProModel) {
        this.articleWriterProModel = articleWriterProModel;
    }

    public boolean isSecondComment() {
        return secondComment;
    }

    public void setSecondComment(boolean secondComment) {
        this.secondComment = secondComment;
    }

    /**
     * These list-display fields and nextUrl are not written by writeToParcel, so a comment rebuilt
     * from a Parcel has them at their defaults.
     */
    private boolean header;
    private boolean hasFooter;
    private boolean showFooterLoading;
    private boolean clickSecondComment;
    private String headerTitle;
    boolean isObjected;
    private String nextUrl;
    private boolean informed;
    private ArticleWriterProModel articleWriterProModel;
    private boolean secondComment;

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setInformed(boolean informed) {
        this.informed = informed;
    }

    public final String getPk() {
        return pk;
    }

    public final void setPk(String pk) {
        this.pk = pk;
    }

    public final String getIsOfficialUser() {
        return isOfficialUser;
    }

    public final void setIsOfficialUser(String isOfficialUser) {
        this.isOfficialUser = isOfficialUser;
    }

    public final SnsUserModel getReplyAutherInfoObj() {
        return replyAutherInfoObj;
    }

    public final void setReplyAutherInfoObj(SnsUserModel replyAutherInfoObj) {
        this.replyAutherInfoObj = replyAutherInfoObj;
    }

    public final void setAutherInfoObj(SnsUserModel autherInfoObj) {
        this.autherInfoObj = autherInfoObj;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pk);
        dest.writeString(this.autherPk);
        // A presence byte goes before each list, so a null list comes back as null rather than as
        // an empty list.
        if (this.userFlag != null) {
            dest.writeByte((byte) 1);
            dest.writeList(this.userFlag);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(this.autherName);
        dest.writeString(this.autherIcon);
        dest.writeString(this.autherVerified);
        dest.writeString(this.autherProfileUrl);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.source);
        dest.writeString(this.isSelf);
        dest.writeInt(this.likeNum);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        // writeValue records a type tag and handles null. This lets readValue return either null
        // or a comment with the same nesting.
        dest.writeValue(this.replyComment);
        if (this.mChildCommentList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mChildCommentList);
        }
        dest.writeString(this.isSylatoUser);
        dest.writeString(this.mReplyNum);
        dest.writeString(this.moreUrl);
        dest.writeString(this.isOfficialUser);
        dest.writeString(this.publishTimeDescri);
        dest.writeString(this.articlePk);
        dest.writeString(this.stat);
        dest.writeString(this.is_delete);
        dest.writeValue(this.autherInfoObj);
        dest.writeValue(this.replyAutherInfoObj);
        dest.writeString(this.mGodReview);
        dest.writeString(this.commentType);
        dest.writeString(this.fromTxt);
    }

    protected ArticleWriterProModel(Parcel in) {
        this.pk = in.readString();
        this.autherPk = in.readString();
        // Must consume the presence byte in the same place writeToParcel wrote it, before the
        // optional list.
        if (in.readByte() == 1) {
            this.userFlag = new ArrayList<>();
            in.readList(this.userFlag, UserFlagModel.class.getClassLoader());
        } else {
            this.userFlag = null;
        }
        this.autherName = in.readString();
        this.autherIcon = in.readString();
        this.autherVerified = in.readString();
        this.autherProfileUrl = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.date = in.readString();
        this.time = in.readString();
        this.source = in.readString();
        this.isSelf = in.readString();
        this.likeNum = in.readInt();
        this.isLiked = in.readByte() != 0;
        this.replyComment = (ArticleWriterProModel) in.readValue(ArticleWriterProModel.class.getClassLoader());
        if (in.readByte() == 1) {
            this.mChildCommentList = new ArrayList<>();
            // Child replies are rebuilt recursively with this class's loader, through CREATOR.
            in.readList(this.mChildCommentList, ArticleWriterProModel.class.getClassLoader());
        } else {
            this.mChildCommentList = null;
        }
        this.isSylatoUser = in.readString();
        this.mReplyNum = in.readString();
        this.moreUrl = in.readString();
        this.isOfficialUser = in.readString();
        this.publishTimeDescri = in.readString();
        this.articlePk = in.readString();
        this.stat = in.readString();
        this.is_delete = in.readString();
        this.autherInfoObj = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
        this.replyAutherInfoObj = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
        this.mGodReview = in.readString();
        this.commentType = in.readString();
        this.fromTxt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ArticleWriterProModel> CREATOR = new Parcelable.Creator<ArticleWriterProModel>() {
        @Override
        public ArticleWriterProModel createFromParcel(Parcel source) {
            return new ArticleWriterProModel(source);
        }

        @Override
        public ArticleWriterProModel[] newArray(int size) {
            return new ArticleWriterProModel[size];
        }
    };

    public ArrayList<UserFlagModel> getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(ArrayList<UserFlagModel> userFlag) {
        this.userFlag = userFlag;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    @SerializedName("comment_type")
    private String commentType;

    public String getFromTxt() {
        return fromTxt;
    }

    public void setFromTxt(String from_txt) {
        this.fromTxt = from_txt;
    }

    @SerializedName("from_txt")
    private String fromTxt;

    @SerializedName("god_review")
    private String mGodReview;

    public boolean isDeleteStat() {
        return "2".equals(stat);
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
