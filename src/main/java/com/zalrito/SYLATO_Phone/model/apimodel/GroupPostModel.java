/*
 * Holds one post as delivered by a JSON API and carries it between Android components as a
 * Parcelable. Gson fills the fields through their @SerializedName keys, and getGsonType supplies
 * the Type for that step. The Parcel constructor and writeToParcel rebuild and flatten every field
 * in one fixed order, after the superclass data. Most accessors return the raw server strings,
 * while a few turn string flags, dates and counts into booleans, relative-time text or an int.
 * equals and hashCode work over the same 30 fields, so two posts parsed from identical payloads
 * compare and hash alike.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.util.DateUtils2;

/**
 * 帖子信息
 */
public class GroupPostModel extends BasicProObject implements Cloneable {
    /**
     * Java serialization checks this value when reading instances back, so changing it stops
     * objects written with the old value from being read.
     */
    private static final long serialVersionUID = -4253288546245775763L;
    private String pk;
    /**
     * The annotation string, not the field name, must match the server key, so a field can be
     * renamed freely while the string is kept.
     */
    @SerializedName("discussion_id")
    private String groupId;//讨论区id

    @SerializedName("auther_pk")
    private String autherPk;//发帖人id;
    @SerializedName("auther_name")
    private String autherName;//发帖人姓名;
    @SerializedName("auther_icon")
    private String autherIcon;//发帖人头像;
    /**
     * The author as a nested user object, kept beside the flat autherPk, autherName and autherIcon
     * strings; equals compares both forms independently.
     */
    @SerializedName("auther")
    private SnsUserModel userModel;

    private String title;
    private String content;
    /**
     * Raw time string from the server; getDateDiscribe turns it into relative text and gives ""
     * when it is null or empty.
     */
    private String date;
    @SerializedName("additional_info")
    private ArticleShareTopicModel mArticleShareTopicModel;//帖子分享的详情
    /**
     * Thumbnails are kept in their own list apart from medias, and getFirstMediaUrl reads only
     * medias, never this list.
     */
    @SerializedName("thumbnail_medias")
    private ArrayList<ArticleMediaModel> thumbnailMedias;
    @SerializedName("medias")
    private ArrayList<ArticleMediaModel> medias;
    @SerializedName("post_type")
    private String topicType;//帖子类型
    @SerializedName("post_tag")
    private ArrayList<GroupPostTagModel> topicTags;//话题标签
    /**
     * Has no setter, so it is filled only by Gson or by the Parcel constructor.
     */
    @SerializedName("list_tip")
    private ArrayList<String> listTips;
    /**
     * Kept as the server's string; getPostCountNumber parses it and falls back to 0 for text that
     * is not an int.
     */
    @SerializedName("comment_count")
    private String postCount;

    @SerializedName("weburl")
    private String weburl;
    @SerializedName("hot_num")
    private String hotNum;
    @SerializedName("content_url")
    private String contentUrl;//帖子内容地址

    /**
     * 评论列表地址
     */
    @SerializedName("comment_list_url")
    private String postListUrl;

    /**
     * Read through isZakeruser(), which is true only for exactly "Y"; unlike isImmersive and
     * isHideLikeBar, a lower-case "y" gives false.
     */
    @SerializedName("is_zakeruser")
    private String isZakeruser;

    @SerializedName("full_url")
    private String postContentUrl;

    /**
     * hasFullContent compares against "YES", not "Y", so a value of "Y" here counts as not full.
     */
    @SerializedName("is_full")
    private String isFullFlag;

    /**
     * Separate from date: getListDateDiscribe formats this one, so list rows and detail views can
     * show different times.
     */
    @SerializedName("list_date")
    private String listDate;//列表展示用的帖子时间

    @SerializedName("like_num")
    private String likeNum;//点赞数量
    /**
     * 特殊帖子信息
     */
    @SerializedName("special_info")
    private GroupPostSpecialModel specialInfoModel;


    /**
     * 是否显示沉浸式 Y/N
     */
    @SerializedName("is_immersive")
    private String isImmersive;
    /**
     * Like isImmersive, read case-insensitively, so "Y" and "y" both hide the bar, while null, "N"
     * or any other value shows it.
     */
    @SerializedName("is_hide_like_bar")
    private String isHideLikeBar;

    private boolean hasVideo;


    /**
     * 当前用户是否对此帖赞过
     */
    @SerializedName("is_liked")
    private String isLike;

    /**
     * 话题信息model
     */
    @SerializedName("discussion")
    private TopicModel topicModel;

    /**
     * 是否被删除
     */
    @SerializedName("is_delete")
    private String isDelete;

    /**
     * 帖子内容提示
     */
    @SerializedName("content_tip_info")
    private ArrayList<GroupPostContentTipInfoModel> contentTipInfoModel;


    /**
     * 所属圈子信息
     */
    private PostFlockInfoModel postFlockInfoModel;

    /**
     * Reads the superclass data first, then each field in exactly the order writeToParcel writes
     * it; inserting, removing or reordering a field on one side only shifts every later read.
     * Nested Parcelables are read with their own class's loader, and a typed list written as null
     * comes back as null, not as an empty list.
     */
    protected GroupPostModel(Parcel in) {
        super(in);
        pk = in.readString();
        groupId = in.readString();
        autherPk = in.readString();
        autherName = in.readString();
        autherIcon = in.readString();
        userModel = in.readParcelable(SnsUserModel.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        date = in.readString();
        mArticleShareTopicModel = in.readParcelable(ArticleShareTopicModel.class.getClassLoader());
        thumbnailMedias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        topicType = in.readString();
        topicTags = in.createTypedArrayList(GroupPostTagModel.CREATOR);
        listTips = in.createStringArrayList();
        postCount = in.readString();
        weburl = in.readString();
        hotNum = in.readString();
        contentUrl = in.readString();
        postListUrl = in.readString();
        isZakeruser = in.readString();
        postContentUrl = in.readString();
        isFullFlag = in.readString();
        listDate = in.readString();
        likeNum = in.readString();
        specialInfoModel = in.readParcelable(GroupPostSpecialModel.class.getClassLoader());
        isImmersive = in.readString();
        isHideLikeBar = in.readString();
        // Any nonzero byte reads back as true; writeToParcel only writes 1 or 0.
        hasVideo = in.readByte() != 0;
        isLike = in.readString();
        topicModel = in.readParcelable(TopicModel.class.getClassLoader());
        isDelete = in.readString();
        contentTipInfoModel = in.createTypedArrayList(GroupPostContentTipInfoModel.CREATOR);
        postFlockInfoModel = in.readParcelable(PostFlockInfoModel.class.getClassLoader());
    }

    /**
     * Builds an empty post: every reference field stays null and hasVideo false until a setter or
     * Gson fills them.
     */
    public GroupPostModel() {
        super();
    }

    @Override
    public Object clone() {
        GroupPostModel o = null;
        try {
            o = (GroupPostModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GroupPostModel other = (GroupPostModel) obj;
        // Each block counts two nulls as equal and null against non-null as different, and only
        // calls equals on a non-null value, so no field can throw here.
        if (autherIcon == null) {
            if (other.autherIcon != null)
                return false;
        } else if (!autherIcon.equals(other.autherIcon))
            return false;
        if (autherName == null) {
            if (other.autherName != null)
                return false;
        } else if (!autherName.equals(other.autherName))
            return false;
        if (autherPk == null) {
            if (other.autherPk != null)
                return false;
        } else if (!autherPk.equals(other.autherPk))
            return false;
        if (content == null) {
            if (other.content != null)
                return false;
        } else if (!content.equals(other.content))
            return false;
        if (contentUrl == null) {
            if (other.contentUrl != null)
                return false;
        } else if (!contentUrl.equals(other.contentUrl))
            return false;
        if (date == null) {
            if (other.date != null)
                return false;
        } else if (!date.equals(other.date))
            return false;
        if (groupId == null) {
            if (other.groupId != null)
                return false;
        } else if (!groupId.equals(other.groupId))
            return false;
        if (hotNum == null) {
            if (other.hotNum != null)
                return false;
        } else if (!hotNum.equals(other.hotNum))
            return false;
        if (isDelete == null) {
            if (other.isDelete != null)
                return false;
        } else if (!isDelete.equals(other.isDelete))
            return false;
        // Nested models and lists are compared through their own equals, so the result depends on
        // how those types define equality.
        if (contentTipInfoModel == null) {
            if (other.contentTipInfoModel != null)
                return false;
        } else if (!contentTipInfoModel.equals(other.contentTipInfoModel))
            return false;
        if (isFullFlag == null) {
            if (other.isFullFlag != null)
                return false;
        } else if (!isFullFlag.equals(other.isFullFlag))
            return false;
        if (isLike == null) {
            if (other.isLike != null)
                return false;
        } else if (!isLike.equals(other.isLike))
            return false;
        if (isZakeruser == null) {
            if (other.isZakeruser != null)
                return false;
        } else if (!isZakeruser.equals(other.isZakeruser))
            return false;
        if (likeNum == null) {
            if (other.likeNum != null)
                return false;
        } else if (!likeNum.equals(other.likeNum))
            return false;
        if (listDate == null) {
            if (other.listDate != null)
                return false;
        } else if (!listDate.equals(other.listDate))
            return false;
        if (listTips == null) {
            if (other.listTips != null)
                return false;
        } else if (!listTips.equals(other.listTips))
            return false;
        if (mArticleShareTopicModel == null) {
            if (other.mArticleShareTopicModel != null)
                return false;
        } else if (!mArticleShareTopicModel.equals(other.mArticleShareTopicModel))
            return false;
        if (medias == null) {
            if (other.medias != null)
                return false;
        } else if (!medias.equals(other.medias))
            return false;
        if (pk == null) {
            if (other.pk != null)
                return false;
        } else if (!pk.equals(other.pk))
            return false;
        if (postContentUrl == null) {
            if (other.postContentUrl != null)
                return false;
        } else if (!postContentUrl.equals(other.postContentUrl))
            return false;
        if (postCount == null) {
            if (other.postCount != null)
                return false;
        } else if (!postCount.equals(other.postCount))
            return false;
        if (postListUrl == null) {
            if (other.postListUrl != null)
                return false;
        } else if (!postListUrl.equals(other.postListUrl))
            return false;
        if (specialInfoModel == null) {
            if (other.specialInfoModel != null)
                return false;
        } else if (!specialInfoModel.equals(other.specialInfoModel))
            return false;
        if (thumbnailMedias == null) {
            if (other.thumbnailMedias != null)
                return false;
        } else if (!thumbnailMedias.equals(other.thumbnailMedias))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (topicModel == null) {
            if (other.topicModel != null)
                return false;
        } else if (!topicModel.equals(other.topicModel))
            return false;
        if (topicTags == null) {
            if (other.topicTags != null)
                return false;
        } else if (!topicTags.equals(other.topicTags))
            return false;
        if (topicType == null) {
            if (other.topicType != null)
                return false;
        } else if (!topicType.equals(other.topicType))
            return false;
        if (userModel == null) {
            if (other.userModel != null)
                return false;
        } else if (!userModel.equals(other.userModel))
            return false;
        if (weburl == null) {
            if (other.weburl != null)
                return false;
        } else if (!weburl.equals(other.weburl))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((autherIcon == null) ? 0 : autherIcon.hashCode());
        result = prime * result + ((autherName == null) ? 0 : autherName.hashCode());
        result = prime * result + ((autherPk == null) ? 0 : autherPk.hashCode());
        result = prime * result + ((content == null) ? 0 : content.hashCode());
        result = prime * result + ((contentUrl == null) ? 0 : contentUrl.hashCode());
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
        result = prime * result + ((hotNum == null) ? 0 : hotNum.hashCode());
        result = prime * result + ((isDelete == null) ? 0 : isDelete.hashCode());
        result = prime * result + ((contentTipInfoModel == null) ? 0 : contentTipInfoModel.hashCode());
        result = prime * result + ((isFullFlag == null) ? 0 : isFullFlag.hashCode());
        result = prime * result + ((isLike == null) ? 0 : isLike.hashCode());
        result = prime * result + ((isZakeruser == null) ? 0 : isZakeruser.hashCode());
        result = prime * result + ((likeNum == null) ? 0 : likeNum.hashCode());
        result = prime * result + ((listDate == null) ? 0 : listDate.hashCode());
        result = prime * result + ((listTips == null) ? 0 : listTips.hashCode());
        result = prime * result + ((mArticleShareTopicModel == null) ? 0 : mArticleShareTopicModel.hashCode());
        result = prime * result + ((medias == null) ? 0 : medias.hashCode());
        result = prime * result + ((pk == null) ? 0 : pk.hashCode());
        result = prime * result + ((postContentUrl == null) ? 0 : postContentUrl.hashCode());
        result = prime * result + ((postCount == null) ? 0 : postCount.hashCode());
        result = prime * result + ((postListUrl == null) ? 0 : postListUrl.hashCode());
        result = prime * result + ((specialInfoModel == null) ? 0 : specialInfoModel.hashCode());
        result = prime * result + ((thumbnailMedias == null) ? 0 : thumbnailMedias.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((topicModel == null) ? 0 : topicModel.hashCode());
        result = prime * result + ((topicTags == null) ? 0 : topicTags.hashCode());
        result = prime * result + ((topicType == null) ? 0 : topicType.hashCode());
        result = prime * result + ((userModel == null) ? 0 : userModel.hashCode());
        result = prime * result + ((weburl == null) ? 0 : weburl.hashCode());
        return result;
    }

    /**
     * Accessors marked final cannot be overridden by subclasses; the unmarked ones, such as
     * getHotNum and isImmersive, can.
     */
    public final String getPk() {
        return pk;
    }

    public final void setPk(String pk) {
        this.pk = pk;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public final SnsUserModel getUserModel() {
        return userModel;
    }

    public final void setUserModel(SnsUserModel userModel) {
        this.userModel = userModel;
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

    /**
     * Backed by mArticleShareTopicModel, the object read from the "additional_info" key.
     */
    public ArticleShareTopicModel getArticleShareTopicModel() {
        return mArticleShareTopicModel;
    }

    public void setArticleShareTopicModel(ArticleShareTopicModel model) {
        this.mArticleShareTopicModel = model;
    }

    public final ArrayList<ArticleMediaModel> getThumbnailMedias() {
        return thumbnailMedias;
    }

    public final void setThumbnailMedias(
            ArrayList<ArticleMediaModel> thumbnailMedias) {
        this.thumbnailMedias = thumbnailMedias;
    }

    public final ArrayList<ArticleMediaModel> getMedias() {
        return medias;
    }

    public final void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    public final String getTopicType() {
        return topicType;
    }

    public final void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public final ArrayList<GroupPostTagModel> getTopicTags() {
        return topicTags;
    }

    public final void setTopicTags(ArrayList<GroupPostTagModel> topicTags) {
        this.topicTags = topicTags;
    }

    /**
     * Returns the field reference itself, so changes made to the returned list change this post
     * and its equals result.
     */
    public final ArrayList<String> getListTips() {
        return listTips;
    }

    public final String getPostCount() {
        return postCount;
    }

    public final void setPostCount(String postCount) {
        this.postCount = postCount;
    }

    public final String getWeburl() {
        return weburl;
    }

    public final void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getHotNum() {
        return hotNum;
    }

    public void setHotNum(String hotNum) {
        this.hotNum = hotNum;
    }

    public final String getContentUrl() {
        return contentUrl;
    }

    public final void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public final String getPostListUrl() {
        return postListUrl;
    }

    public final void setPostListUrl(String postListUrl) {
        this.postListUrl = postListUrl;
    }

    /**
     * "Y".equals(...) is null-safe: a missing flag gives false rather than throwing.
     */
    public final boolean isZakeruser() {
        return "Y".equals(isZakeruser);
    }

    public final void setIsZakeruser(String isZakeruser) {
        this.isZakeruser = isZakeruser;
    }

    public final String getPostContentUrl() {
        return postContentUrl;
    }

    public final void setPostContentUrl(String postContentUrl) {
        this.postContentUrl = postContentUrl;
    }

    public final boolean hasFullContent() {
        return "YES".equals(isFullFlag);
    }

    /**
     * Empty or null listDate returns "" without calling the formatter; otherwise the text comes
     * from DateUtils2.formatRelativeTime with -1 as its second argument.
     */
    public final String getListDateDiscribe() {
        if (TextUtils.isEmpty(listDate)) return "";
        return DateUtils2.formatRelativeTime(listDate, -1);
    }

    public final String getDateDiscribe() {
        if (TextUtils.isEmpty(date)) return "";
        return DateUtils2.formatRelativeTime(date, -1);
    }

    /**
     * Returns null for a null or empty medias list, otherwise the url of the element at index 0.
     */
    public final String getFirstMediaUrl() {
        if (medias == null || medias.isEmpty()) return null;
        return medias.get(0).getUrl();
    }

    public final String getLikeNum() {
        return likeNum;
    }

    public final void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public final int getPostCountNumber() {
        // Parses postCount as a decimal int: "12" gives 12, null or "" gives 0 without parsing,
        // and "abc", " 12" or "3000000000" (beyond int range) throw NumberFormatException and give
        // 0.
        int numInt = 0;
        try {
            if (!TextUtils.isEmpty(postCount)) numInt = Integer.valueOf(postCount);
        } catch (NumberFormatException e) {
            numInt = 0;
        }
        return numInt;
    }

    public final GroupPostSpecialModel getSpecialInfoModel() {
        return specialInfoModel;
    }

    public final void setSpecialInfoModel(
            GroupPostSpecialModel specialInfoModel) {
        this.specialInfoModel = specialInfoModel;
    }

    public boolean isImmersive() {
        // Case-insensitive: "Y" and "y" give true; null, "N" or anything else gives false.
        return "Y".equalsIgnoreCase(isImmersive);
    }

    public void setIsImmersive(String isImmersive) {
        this.isImmersive = isImmersive;
    }

    public boolean isHideLikeBar() {
        return "Y".equalsIgnoreCase(isHideLikeBar);
    }

    public void setIsHideLikeBar(String isHideLikeBar) {
        this.isHideLikeBar = isHideLikeBar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(groupId);
        dest.writeString(autherPk);
        dest.writeString(autherName);
        dest.writeString(autherIcon);
        dest.writeParcelable(userModel, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(date);
        dest.writeParcelable(mArticleShareTopicModel, flags);
        dest.writeTypedList(thumbnailMedias);
        dest.writeTypedList(medias);
        dest.writeString(topicType);
        dest.writeTypedList(topicTags);
        dest.writeStringList(listTips);
        dest.writeString(postCount);
        dest.writeString(weburl);
        dest.writeString(hotNum);
        dest.writeString(contentUrl);
        dest.writeString(postListUrl);
        dest.writeString(isZakeruser);
        dest.writeString(postContentUrl);
        dest.writeString(isFullFlag);
        dest.writeString(listDate);
        dest.writeString(likeNum);
        dest.writeParcelable(specialInfoModel, flags);
        dest.writeString(isImmersive);
        dest.writeString(isHideLikeBar);
        // Booleans are stored as a single byte, 1 for true and 0 for false, and read back with !=
        // 0.
        dest.writeByte(hasVideo ? (byte) 1 : (byte) 0);
        dest.writeString(isLike);
        dest.writeParcelable(topicModel, flags);
        dest.writeString(isDelete);
        dest.writeTypedList(contentTipInfoModel);
        dest.writeParcelable(postFlockInfoModel, flags);
    }

    /**
     * Android looks up this static CREATOR field to rebuild posts from a Parcel; createFromParcel
     * hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<GroupPostModel> CREATOR = new Parcelable.Creator<GroupPostModel>() {

        @Override
        public GroupPostModel createFromParcel(Parcel source) {
            return new GroupPostModel(source);
        }

        @Override
        public GroupPostModel[] newArray(int size) {
            return new GroupPostModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<GroupPostModel>() {
        }.getType();
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    /**
     * Returns the raw "is_liked" string without converting it to a boolean, unlike isImmersive and
     * isHideLikeBar.
     */
    public final String getIsLike() {
        return isLike;
    }

    public final void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public TopicModel getTopicModel() {
        return topicModel;
    }

    public void setTopicModel(TopicModel topicModel) {
        this.topicModel = topicModel;
    }

    /**
     * Raw "is_delete" string; callers compare its value themselves, since no boolean form is
     * offered here.
     */
    public final String getIsDelete() {
        return isDelete;
    }

    public final void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public ArrayList<GroupPostContentTipInfoModel> getContentTipInfoModel() {
        return contentTipInfoModel;
    }

    public void setContentTipInfoModel(ArrayList<GroupPostContentTipInfoModel> contentTipInfoModel) {
        this.contentTipInfoModel = contentTipInfoModel;
    }

    public PostFlockInfoModel getPostFlockInfoModel() {
        return postFlockInfoModel;
    }

    public void setPostFlockInfoModel(PostFlockInfoModel postFlockInfoModel) {
        this.postFlockInfoModel = postFlockInfoModel;
    }
}
