/*
 * Holds one comment on a group post, filled by Gson through the SerializedName keys (or by field
 * name where there is no annotation) and passed between Android components as a Parcelable. Nested
 * comments appear both as a list of child replies and as a single parent reply, so one instance
 * can be the root of a tree of these objects, both in JSON and in a parcel. writeToParcel and the
 * Parcel constructor must keep the same field order, with a presence byte before each of the three
 * lists. A few helpers derive display values from the raw strings: a child's index by pk, a floor
 * label, a relative publish time and a numeric reply count.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.util.DateUtils;
import app.util.DateUtils2;

public class GroupPostCommentModel extends BasicProObject {
    // a. pk : 评论的id
    // b. post_id: 帖子的id
    // c. discussion_id: 群组的id
    // d. content: 评论内容
    // e. auther: 发表评论者的信息,可以参考SnsUserModel相关定义
    // f. reply_auther: 回复的用户信息，字段基本同auther，不一定都有
    // g. floor: 楼层
    // h. reply_count: 回复的总数
    // i. reply_comments: 当前评论下，子评论的列表,可选
    // j. date: 评论时间
    // k. time: 评论的时间
    // l. reply_comment: 回复的上级评论数据
    // m. medias: 图片数据列表
    // n. hasDeleting：是否正在删除评论

    private static final long serialVersionUID = 2036973744245879610L;
    /**
     * Android needs this static field to unparcel the class; it delegates to the protected Parcel
     * constructor, so the read order lives in that constructor.
     */
    public static final Parcelable.Creator<GroupPostCommentModel> CREATOR = new Parcelable.Creator<GroupPostCommentModel>() {
        public GroupPostCommentModel createFromParcel(Parcel source) {
            return new GroupPostCommentModel(source);
        }

        public GroupPostCommentModel[] newArray(int size) {
            return new GroupPostCommentModel[size];
        }
    };
    /**
     * Gson and callers start from here; all references are null and both booleans are false until
     * set.
     */
    public GroupPostCommentModel() {

    }

    /**
     * No annotation, so Gson fills it from the key "pk"; getChildPosition matches children on this
     * value.
     */
    private String pk;
    @SerializedName("post_id")
    private String topicId;
    @SerializedName("discussion_id")
    private String groupId;
    @SerializedName("content")
    private String content;
    @SerializedName("auther")
    private SnsUserModel autherInfoObj;
    @SerializedName("reply_auther")
    private SnsUserModel replyAutherInfoObj;
    @SerializedName("floor")
    private String floor;
    @SerializedName("reply_count")
    private String replyCount;

    /**
     * Null when the key is absent from the JSON; getChildPosition and writeToParcel both handle
     * null rather than assuming an empty list.
     */
    @SerializedName("reply_comments")
    private ArrayList<GroupPostCommentModel> replyPosts;

    /**
     * No annotation, so Gson reads it from "date"; getPublishTimeDscri needs both this and time to
     * be non-empty.
     */
    private String date;
    @SerializedName("time")
    private String time;

    /**
     * A single nested comment of the same type; it is parcelled with writeValue, which carries
     * null as well.
     */
    @SerializedName("reply_comment")
    private GroupPostCommentModel replyPost;

    @SerializedName("reply_detail_url")
    private String replyDetailUrl;
    @SerializedName("pid")
    private String pid;

    private ArrayList<ArticleMediaModel> medias;

    /**
     * Transient, so Gson skips it by default and it stays false after deserialization. It is still
     * written to the parcel and compared in equals and hashCode, so toggling it changes equality.
     */
    private transient boolean hasDeleting = false;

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

    private String source;

    @SerializedName("is_self")
    private String isSelf;

    @SerializedName("like_num")
    private String likeNum;

    /**
     * No annotation, so Gson maps it from the key "isLiked"; it is parcelled as a single byte.
     */
    private boolean isLiked;

    @SerializedName("is_zakeruser")
    private String isSylatoUser;

    @SerializedName("is_official")
    private String isOfficialUser;

    /**
     * A stored string with no annotation, separate from the value computed by getPublishTimeDscri.
     */
    private String publishTimeDescri;

    /**
     * Parcelled last, but equals and hashCode do not include it, so two comments differing only
     * here compare equal.
     */
    @SerializedName("comment_type")
    private String commentType;
    
    public String getAutherIcon() {
        return autherIcon;
    }

    public final SnsUserModel getAutherInfoObj() {
        return autherInfoObj;
    }

    public String getAutherName() {
        return autherName;
    }

    public String getAutherPk() {
        return autherPk;
    }

    public String getAutherProfileUrl() {
        return autherProfileUrl;
    }

    public String getAutherVerified() {
        return autherVerified;
    }

    /**
     * Scans the child list in order and returns the index of the first child whose pk equals the
     * argument. It returns -1 when the list is null, the argument is null or empty, or nothing
     * matches. Children with a null pk never match, because equals is called on the argument.
     * Example: child pks "a", "b" and argument "b" give 1.
     */
    public final int getChildPosition(String sonTopicId) {
        if (replyPosts != null && !TextUtils.isEmpty(sonTopicId)) {
            for (int i = 0; i < replyPosts.size(); i++) {
                if (sonTopicId.equals(replyPosts.get(i).getPk())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getCommentType() {
        return commentType;
    }

    public final String getContent() {
        return content;
    }

    public final String getDate() {
        return date;
    }

    public final String getFloor() {
        return floor;
    }

    /**
     * Returns an empty string when floor is null or empty, and then the context is never used.
     * Otherwise it returns floor followed by the post_comment_floor_postfix resource string, e.g.
     * "3" plus that suffix.
     */
    public final String getFloorDescribe(Context context) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(floor)) {
            builder.append(floor).append(context.getString(R.string.post_comment_floor_postfix));
        }
        return builder.toString();
    }

    public final String getGroupId() {
        return groupId;
    }

    /**
     * The anonymous TypeToken subclass captures the concrete generic type, which is the form
     * Gson's fromJson accepts as a Type.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<GroupPostCommentModel>() {
        }.getType();
    }

    public String getIsOfficialUser() {
        return isOfficialUser;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public String getIsSylatoUser() {
        return isSylatoUser;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public final ArrayList<ArticleMediaModel> getMedias() {
        return medias;
    }

    public final String getPid() {
        return pid;
    }

    public final String getPk() {
        return pk;
    }

    /**
     * Returns the stored field only; no formatting happens here, unlike getPublishTimeDscri.
     */
    public String getPublishTimeDescri() {
        return publishTimeDescri;
    }

    /**
     * When both date and time are non-empty, it builds date + "-" + DateUtils.formatTime(time) and
     * returns DateUtils2.getRelativeTime of that string. Otherwise it returns "" without calling
     * either utility.
     */
    public final String getPublishTimeDscri() {
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
            StringBuilder sb = new StringBuilder(date);
            return DateUtils2.getRelativeTime(sb.append("-").append(DateUtils.formatTime(time)).toString());
        }
        return "";
    }

    public final SnsUserModel getReplyAutherInfoObj() {
        return replyAutherInfoObj;
    }

    public final String getReplyCount() {
        return replyCount;
    }
    
    /**
     * Returns 0 for a null or empty count. Text that Integer.valueOf rejects, such as "12a" or a
     * value beyond int range, also gives 0 after the stack trace is printed. Example: "7" returns
     * 7.
     */
    public final int getReplyCountNum() {
    	if(TextUtils.isEmpty(replyCount)){
    		return 0;
    	}
    	int reaplySum = 0;
    	try {
			reaplySum = Integer.valueOf(replyCount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return reaplySum;
	}

    public final String getReplyDetailUrl() {
        return replyDetailUrl;
    }

    public final GroupPostCommentModel getReplyPost() {
        return replyPost;
    }

    public final ArrayList<GroupPostCommentModel> getReplyPosts() {
        return replyPosts;
    }

    public String getSource() {
        return source;
    }

    public final String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public final String getTopicId() {
        return topicId;
    }

    public ArrayList<UserFlagModel> getUserFlag() {
        return userFlag;
    }

    public final boolean hasDeleting() {
        return hasDeleting;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setAutherIcon(String autherIcon) {
        this.autherIcon = autherIcon;
    }

    public final void setAutherInfoObj(SnsUserModel autherInfoObj) {
        this.autherInfoObj = autherInfoObj;
    }

    public void setAutherName(String autherName) {
        this.autherName = autherName;
    }

    public void setAutherPk(String autherPk) {
        this.autherPk = autherPk;
    }

    public void setAutherProfileUrl(String autherProfileUrl) {
        this.autherProfileUrl = autherProfileUrl;
    }

    public void setAutherVerified(String autherVerified) {
        this.autherVerified = autherVerified;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setFloor(String floor) {
        this.floor = floor;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * This flag takes part in equals and hashCode, so setting it on an element already held in a
     * hash-based collection changes that element's hash.
     */
    public final void setHasDeleting(boolean hasDeleting) {
        this.hasDeleting = hasDeleting;
    }

    public void setIsOfficialUser(String isOfficialUser) {
        this.isOfficialUser = isOfficialUser;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public void setIsSylatoUser(String isSylatoUser) {
        this.isSylatoUser = isSylatoUser;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public final void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    public final void setPid(String pid) {
        this.pid = pid;
    }

    public final void setPk(String pk) {
        this.pk = pk;
    }

    public void setPublishTimeDescri(String publishTimeDescri) {
        this.publishTimeDescri = publishTimeDescri;
    }

    public final void setReplyAutherInfoObj(SnsUserModel replyAutherInfoObj) {
        this.replyAutherInfoObj = replyAutherInfoObj;
    }

    public final void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public final void setReplyDetailUrl(String replyDetailUrl) {
        this.replyDetailUrl = replyDetailUrl;
    }

    public final void setReplyPost(GroupPostCommentModel replyPost) {
        this.replyPost = replyPost;
    }

    public final void setReplyPosts(ArrayList<GroupPostCommentModel> replyPosts) {
        this.replyPosts = replyPosts;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public final void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setUserFlag(ArrayList<UserFlagModel> userFlag) {
        this.userFlag = userFlag;
    }

    /**
     * Compares every field except commentType, each null-safely, including hasDeleting and
     * isLiked. It recurses into replyPosts, replyPost and the nested user and media objects.
     * Because of the getClass check, a subclass instance never equals a plain instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        GroupPostCommentModel that = (GroupPostCommentModel) obj;

        if (hasDeleting != that.hasDeleting) return false;
        if (isLiked != that.isLiked) return false;
        if (pk != null ? !pk.equals(that.pk) : that.pk != null) return false;
        if (topicId != null ? !topicId.equals(that.topicId) : that.topicId != null) return false;
        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) return false;
        if (autherInfoObj != null ? !autherInfoObj.equals(that.autherInfoObj) : that.autherInfoObj != null)
            return false;
        if (replyAutherInfoObj != null ? !replyAutherInfoObj.equals(that.replyAutherInfoObj) : that.replyAutherInfoObj != null)
            return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (floor != null ? !floor.equals(that.floor) : that.floor != null) return false;
        if (replyCount != null ? !replyCount.equals(that.replyCount) : that.replyCount != null)
            return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        if (pid != null ? !pid.equals(that.pid) : that.pid != null) return false;
        if (medias != null ? !medias.equals(that.medias) : that.medias != null) return false;
        if (replyPosts != null ? !replyPosts.equals(that.replyPosts) : that.replyPosts != null)
            return false;
        if (replyPost != null ? !replyPost.equals(that.replyPost) : that.replyPost != null)
            return false;
        if (replyDetailUrl != null ? !replyDetailUrl.equals(that.replyDetailUrl) : that.replyDetailUrl != null)
            return false;
        if (autherPk != null ? !autherPk.equals(that.autherPk) : that.autherPk != null) return false;
        if (userFlag != null ? !userFlag.equals(that.userFlag) : that.userFlag != null) return false;
        if (autherName != null ? !autherName.equals(that.autherName) : that.autherName != null)
            return false;
        if (autherIcon != null ? !autherIcon.equals(that.autherIcon) : that.autherIcon != null)
            return false;
        if (autherVerified != null ? !autherVerified.equals(that.autherVerified) : that.autherVerified != null)
            return false;
        if (autherProfileUrl != null ? !autherProfileUrl.equals(that.autherProfileUrl) : that.autherProfileUrl != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (source != null ? !source.equals(that.source) : that.source != null) return false;
        if (isSelf != null ? !isSelf.equals(that.isSelf) : that.isSelf != null) return false;
        if (likeNum != null ? !likeNum.equals(that.likeNum) : that.likeNum != null) return false;
        if (isSylatoUser != null ? !isSylatoUser.equals(that.isSylatoUser) : that.isSylatoUser != null)
            return false;
        if (isOfficialUser != null ? !isOfficialUser.equals(that.isOfficialUser) : that.isOfficialUser != null)
            return false;
        return !(publishTimeDescri != null ? !publishTimeDescri.equals(that.publishTimeDescri) : that.publishTimeDescri != null);

    }

    /**
     * Combines the same fields as equals in a 31-multiplier chain, so equal objects get equal
     * hashes. Child lists are hashed recursively, and every field is mutable, so the hash changes
     * whenever any compared field is set.
     */
    @Override
    public int hashCode() {
        int result = pk != null ? pk.hashCode() : 0;
        result = 31 * result + (topicId != null ? topicId.hashCode() : 0);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (autherInfoObj != null ? autherInfoObj.hashCode() : 0);
        result = 31 * result + (replyAutherInfoObj != null ? replyAutherInfoObj.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (floor != null ? floor.hashCode() : 0);
        result = 31 * result + (replyCount != null ? replyCount.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + (medias != null ? medias.hashCode() : 0);
        result = 31 * result + (replyPosts != null ? replyPosts.hashCode() : 0);
        result = 31 * result + (replyPost != null ? replyPost.hashCode() : 0);
        result = 31 * result + (replyDetailUrl != null ? replyDetailUrl.hashCode() : 0);
        result = 31 * result + (hasDeleting ? 1 : 0);
        result = 31 * result + (autherPk != null ? autherPk.hashCode() : 0);
        result = 31 * result + (userFlag != null ? userFlag.hashCode() : 0);
        result = 31 * result + (autherName != null ? autherName.hashCode() : 0);
        result = 31 * result + (autherIcon != null ? autherIcon.hashCode() : 0);
        result = 31 * result + (autherVerified != null ? autherVerified.hashCode() : 0);
        result = 31 * result + (autherProfileUrl != null ? autherProfileUrl.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (isSelf != null ? isSelf.hashCode() : 0);
        result = 31 * result + (likeNum != null ? likeNum.hashCode() : 0);
        result = 31 * result + (isLiked ? 1 : 0);
        result = 31 * result + (isSylatoUser != null ? isSylatoUser.hashCode() : 0);
        result = 31 * result + (isOfficialUser != null ? isOfficialUser.hashCode() : 0);
        result = 31 * result + (publishTimeDescri != null ? publishTimeDescri.hashCode() : 0);
        return result;
    }

    /**
     * The order of writes here is the wire format; the Parcel constructor reads in exactly this
     * order, and any added field must go in the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pk);
        dest.writeString(this.topicId);
        dest.writeString(this.groupId);
        // writeValue tags the value's kind, so a null user survives the round trip; the
        // constructor reads it back with readValue.
        dest.writeValue(this.autherInfoObj);
        dest.writeValue(this.replyAutherInfoObj);
        dest.writeString(this.content);
        dest.writeString(this.floor);
        dest.writeString(this.replyCount);
        dest.writeString(this.date);
        dest.writeString(this.time);
        // A 0 or 1 byte marks whether the list exists, so null comes back as null and an empty
        // list comes back as an empty list.
        if (medias == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.medias);
        }
        if (replyPosts == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Each child comment is written through writeList, which recurses into this same
            // method for every nested reply.
            dest.writeList(this.replyPosts);
        }
        dest.writeString(this.replyDetailUrl);
        dest.writeValue(this.replyPost);
        // Booleans go out as one byte; the constructor treats any non-zero byte as true.
        dest.writeByte(hasDeleting ? (byte) 1 : (byte) 0);
        dest.writeString(this.pid);
        dest.writeString(this.autherPk);
        // Same presence-byte scheme as the lists above, with the branches in the opposite order
        // but the same byte values.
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
        dest.writeString(this.source);
        dest.writeString(this.isSelf);
        dest.writeString(this.likeNum);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeString(this.isSylatoUser);
        dest.writeString(this.isOfficialUser);
        dest.writeString(this.publishTimeDescri);
        // Written last; the constructor must also read it last.
        dest.writeString(this.commentType);
    }

    /**
     * Reads each field in writeToParcel's order. One missing or reordered read shifts every later
     * field and corrupts the rest of the object.
     */
    protected GroupPostCommentModel(Parcel in) {
        this.pk = in.readString();
        this.topicId = in.readString();
        this.groupId = in.readString();
        // readValue returns Object, so the cast depends on writeToParcel having put a SnsUserModel
        // or null in this position; the given class loader is used to find the class during
        // unmarshalling.
        this.autherInfoObj = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
        this.replyAutherInfoObj = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
        this.content = in.readString();
        this.floor = in.readString();
        this.replyCount = in.readString();
        this.date = in.readString();
        this.time = in.readString();
        // Only a 1 byte creates a list and fills it; any other byte leaves the field null,
        // matching the writer's 0.
        if (in.readByte() == 1) {
            this.medias = new ArrayList<ArticleMediaModel>();
            in.readList(this.medias, ArticleMediaModel.class.getClassLoader());
        } else {
            this.medias = null;
        }
        if (in.readByte() == 1) {
            this.replyPosts = new ArrayList<GroupPostCommentModel>();
            // Nested comments are unparcelled with this class's own loader, which leads back to
            // this constructor through CREATOR for each child.
            in.readList(this.replyPosts, GroupPostCommentModel.class.getClassLoader());
        } else {
            this.replyPosts = null;
        }
        this.replyDetailUrl = in.readString();
        // Read with readValue, matching writeValue on the writer side, so a null parent comes back
        // as null.
        this.replyPost = (GroupPostCommentModel) in.readValue(GroupPostCommentModel.class.getClassLoader());
        this.hasDeleting = in.readByte() != 0;
        this.pid = in.readString();
        this.autherPk = in.readString();
        if (in.readByte() == 1) {
            this.userFlag = new ArrayList<UserFlagModel>();
            in.readList(this.userFlag, UserFlagModel.class.getClassLoader());
        } else {
            this.userFlag = null;
        }
        this.autherName = in.readString();
        this.autherIcon = in.readString();
        this.autherVerified = in.readString();
        this.autherProfileUrl = in.readString();
        this.title = in.readString();
        this.source = in.readString();
        this.isSelf = in.readString();
        this.likeNum = in.readString();
        // Any non-zero byte restores true, matching the 1 written for a liked comment.
        this.isLiked = in.readByte() != 0;
        this.isSylatoUser = in.readString();
        this.isOfficialUser = in.readString();
        this.publishTimeDescri = in.readString();
        this.commentType = in.readString();
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
