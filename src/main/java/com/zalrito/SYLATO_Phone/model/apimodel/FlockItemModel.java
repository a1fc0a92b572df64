/*
 * Represents one entry of the flock feed as Gson reads it from JSON, able to carry article media,
 * a post, video info, a shared link or ad info, together with counts, author and open-target
 * objects, statistics URLs and menu options. String flags from the server are turned into booleans
 * by isShareLink, isSticky, isAD and isShowMoreBtn, each treating a missing value as false. Four
 * plain boolean fields without SerializedName sit alongside the JSON data. The whole object
 * crosses component boundaries as a Parcelable, so writeToParcel and the Parcel constructor must
 * list fields in the same order, which differs from the declaration order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 魅力部落模块
 */
public class FlockItemModel extends BasicProObject {

    //key
    @SerializedName("pk")
    private String pk;
    //数据类型
    @SerializedName("data_type")
    private String dataType;
    @SerializedName("title")
    private String title;
    //媒体对象列表
    @SerializedName("thumbnail_medias")
    private ArrayList<ArticleMediaModel> medias;
    //摘要
    @SerializedName("summary")
    private String summary;
    //来源
    @SerializedName("source")
    private String source;
    //评论数量
    @SerializedName("comment_counts")
    private String commonCount;
    //点赞数量
    @SerializedName("agree_counts")
    private String agreeCount;
    //时间
    @SerializedName("date")
    private String date;
    //作者用户打开信息对象
    @SerializedName("author_open_info")
    private RecommendItemModel authorOpenInfo;
    //作者用户信息
    @SerializedName("author_info")
    private AuthorInfoModel authorInfoModel;
    //条目打开信息对象
    @SerializedName("item_open_info")
    private RecommendItemModel itemOpenInfo;
    //flock 中类型
    @SerializedName("item_type")
    private String itemType;
    //视频对象信息
    @SerializedName("video_info")
    private ArticleVideoInfoModel videoInfo;
    //部落帖子信息对象
    @SerializedName("post_info")
    private GroupPostModel postInfoModel;
    //统计对象信息
    @SerializedName("statistics_info")
    private FlockItemStatInfoModel statInfoModel;
    //关联链接信息
    @SerializedName("link_info")
    private FlockItemLinkInfoModel linkInfoModel;
    //链接打开信息
    @SerializedName("link_open_info")
    private RecommendItemModel linkOpenInfo;
    //链接内容
    @SerializedName("link_content")
    private String linkContent;
    //是否分享链接
    @SerializedName("is_share_link")
    private String isShareLink;
    //是否置顶
    @SerializedName("is_stick")
    private String isSticky;
    //帖子类型标签
    @SerializedName("post_tag")
    private GroupPostTagModel postTagModel;
    //更多选项对象
    @SerializedName("more_select")
    private FlockMoreSelectModel moreSelectModel;
    //匹配信息列表
    @SerializedName("match_info")
    private ArrayList<FlockMatchInfoModel> matchInfoModels;
    //广告信息对象
    @SerializedName("ad_info")
    private FlockAdInfoModel adInfoModel;
    /**
     * Starts true for both constructors; it is also parcelled, so a value set with setNormal
     * survives the trip.
     */
    private boolean isNormal = true;
    /**
     * Read state kept with the item; written as one byte and read back as true for any nonzero
     * byte.
     */
    private boolean isRead;
    /**
     * Only one of three inputs to isAD(); setting it false does not clear an ad that dataType
     * already marks.
     */
    private boolean isAD;
    private boolean isGdtAD;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ArticleMediaModel> getMedias() {
        return medias;
    }

    public void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public AuthorInfoModel getAuthorInfoModel() {
        return authorInfoModel;
    }

    public void setAuthorInfoModel(AuthorInfoModel authorInfoModel) {
        this.authorInfoModel = authorInfoModel;
    }

    public RecommendItemModel getItemOpenInfo() {
        return itemOpenInfo;
    }

    public void setItemOpenInfo(RecommendItemModel itemOpenInfo) {
        this.itemOpenInfo = itemOpenInfo;
    }

    /**
     * Returns null when itemOpenInfo is absent, so callers need no check of their own; otherwise
     * passes on whatever itemOpenInfo.getArticle() returns.
     */
    public ArticleModel getArticleModel(){
        if(itemOpenInfo == null){
            return null;
        }
        return itemOpenInfo.getArticle();
    }

    public String getCommonCount() {
        return commonCount;
    }

    public void setCommonCount(String commonCount) {
        this.commonCount = commonCount;
    }

    public String getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(String agreeCount) {
        this.agreeCount = agreeCount;
    }

    public RecommendItemModel getAuthorOpenInfo() {
        return authorOpenInfo;
    }

    public void setAuthorOpenInfo(RecommendItemModel authorOpenInfo) {
        this.authorOpenInfo = authorOpenInfo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public ArticleVideoInfoModel getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(ArticleVideoInfoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    public GroupPostModel getPostInfoModel() {
        return postInfoModel;
    }

    public void setPostInfoModel(GroupPostModel postInfoModel) {
        this.postInfoModel = postInfoModel;
    }

    public FlockItemStatInfoModel getStatInfoModel() {
        return statInfoModel;
    }

    public void setStatInfoModel(FlockItemStatInfoModel statInfoModel) {
        this.statInfoModel = statInfoModel;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    public FlockItemLinkInfoModel getLinkInfoModel() {
        return linkInfoModel;
    }

    public void setLinkInfoModel(FlockItemLinkInfoModel linkInfoModel) {
        this.linkInfoModel = linkInfoModel;
    }

    /**
     * Stores the raw string; isShareLink() is the only accessor that reads it back, and it needs
     * exactly "Y".
     */
    public void setIsShareLink(String isShareLink) {
        this.isShareLink = isShareLink;
    }

    /**
     * Only an exact "Y" counts; null, "N" or "1" all give false, unlike isSticky which also
     * accepts "1".
     */
    public boolean isShareLink(){
        return "Y".equals(this.isShareLink);
    }

    public RecommendItemModel getLinkOpenInfo() {
        return linkOpenInfo;
    }

    public void setLinkOpenInfo(RecommendItemModel linkOpenInfo) {
        this.linkOpenInfo = linkOpenInfo;
    }

    /**
     * Accepts two spellings of true, "Y" or "1"; for example "1" gives true, while "N", "0" or
     * null give false.
     */
    public boolean isSticky() {
        return "Y".equals(isSticky)|| "1".equals(isSticky);
    }

    public GroupPostTagModel getPostTagModel() {
        return postTagModel;
    }

    public void setPostTagModel(GroupPostTagModel postTagModel) {
        this.postTagModel = postTagModel;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public FlockMoreSelectModel getMoreSelectModel() {
        return moreSelectModel;
    }

    public void setMoreSelectModel(FlockMoreSelectModel moreSelectModel) {
        this.moreSelectModel = moreSelectModel;
    }

    /**
     * 是否显示更多的按钮
     * @return true:显示，false：不显示
     */
    public boolean isShowMoreBtn(){
        // Without a more_select object there is nothing to offer, so false; otherwise the button
        // shows if the item can be deleted or shielded, e.g. canDelete false and canShield true
        // gives true.
        if(this.moreSelectModel == null){return false;}
        return moreSelectModel.isCanDelete() || moreSelectModel.isCanShield();
    }

    public ArrayList<FlockMatchInfoModel> getMatchInfoModels() {
        return matchInfoModels;
    }

    public void setMatchInfoModels(ArrayList<FlockMatchInfoModel> matchInfoModels) {
        this.matchInfoModels = matchInfoModels;
    }

    public boolean isAD() {
        // True if any of three sources says so: the flag set by setAD, a dataType of "ad", or a
        // dataType of "article_ad" through isNativeAd. For example isAD false with dataType
        // "article_ad" gives true, and dataType "ad" gives true without isNativeAd.
        return isAD || "ad".equals(this.dataType) || isNativeAd();
    }

    public void setAD(boolean isAD) {
        this.isAD = isAD;
    }

    /**
     * 是否是广点通广告
     * @return 始终为 false
     */
    public boolean isGdtAD() {
        return false;
    }

    public void setGdtAD(boolean gdtAD) {
        isGdtAD = gdtAD;
    }

    /**
     * 是否为自研广告
     *
     * @return true：是
     */
    public boolean isNativeAd() {
        // Exact, case-sensitive match on dataType; "Article_Ad" or null gives false.
        return "article_ad".equals(this.dataType);
    }

    public FlockAdInfoModel getAdInfoModel() {
        return adInfoModel;
    }

    public void setAdInfoModel(FlockAdInfoModel adInfoModel) {
        this.adInfoModel = adInfoModel;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass gives Gson the runtime type of this class for
        // deserialization.
        return new TypeToken<FlockItemModel>() {
        }.getType();
    }

    /**
     * Returns 0 because none of the parcelled fields is written as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: superclass first, then pk, dataType and
        // itemOpenInfo ahead of title, which is not the declaration order. The Parcel constructor
        // repeats this order exactly, so any added field must go to the same position on both
        // sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.dataType);
        dest.writeParcelable(this.itemOpenInfo, flags);
        dest.writeString(this.title);
        // A null media list is written as a marker and rebuilt as null by createTypedArrayList,
        // not as an empty list.
        dest.writeTypedList(this.medias);
        dest.writeString(this.summary);
        dest.writeString(this.source);
        dest.writeString(this.commonCount);
        dest.writeString(this.agreeCount);
        dest.writeString(this.date);
        dest.writeParcelable(this.authorOpenInfo, flags);
        dest.writeParcelable(this.authorInfoModel, flags);
        dest.writeString(this.itemType);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeParcelable(this.postInfoModel, flags);
        dest.writeParcelable(this.statInfoModel, flags);
        dest.writeParcelable(this.linkInfoModel, flags);
        dest.writeParcelable(this.linkOpenInfo, flags);
        dest.writeString(this.linkContent);
        dest.writeString(this.isShareLink);
        dest.writeString(this.isSticky);
        dest.writeParcelable(this.postTagModel, flags);
        // Each boolean is stored as one byte, 1 for true and 0 for false, matched by the != 0
        // reads in the constructor.
        dest.writeByte(this.isNormal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.moreSelectModel, flags);
        dest.writeTypedList(this.matchInfoModels);
        dest.writeParcelable(this.adInfoModel, flags);
        // The stored flag is written, not the isAD() result, so dataType still decides the ad
        // status after unparcelling.
        dest.writeByte(this.isAD ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGdtAD ? (byte) 1 : (byte) 0);
    }

    public FlockItemModel() {
    }

    protected FlockItemModel(Parcel in) {
        super(in);
        // Sets the same default the no-argument path has; the byte read further down then replaces
        // it with the parcelled value.
        this.isNormal = true;
        this.pk = in.readString();
        this.dataType = in.readString();
        // itemOpenInfo is read third to match its third place in writeToParcel.
        this.itemOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.title = in.readString();
        this.medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.summary = in.readString();
        this.source = in.readString();
        this.commonCount = in.readString();
        this.agreeCount = in.readString();
        this.date = in.readString();
        this.authorOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.authorInfoModel = in.readParcelable(AuthorInfoModel.class.getClassLoader());
        this.itemType = in.readString();
        this.videoInfo = in.readParcelable(ArticleVideoInfoModel.class.getClassLoader());
        this.postInfoModel = in.readParcelable(GroupPostModel.class.getClassLoader());
        this.statInfoModel = in.readParcelable(FlockItemStatInfoModel.class.getClassLoader());
        this.linkInfoModel = in.readParcelable(FlockItemLinkInfoModel.class.getClassLoader());
        this.linkOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.linkContent = in.readString();
        this.isShareLink = in.readString();
        this.isSticky = in.readString();
        this.postTagModel = in.readParcelable(GroupPostTagModel.class.getClassLoader());
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        this.isNormal = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
        this.moreSelectModel = in.readParcelable(FlockMoreSelectModel.class.getClassLoader());
        this.matchInfoModels = in.createTypedArrayList(FlockMatchInfoModel.CREATOR);
        // Each readParcelable needs the class loader of the expected type to rebuild the nested
        // object named in the parcel; a null written earlier comes back as null.
        this.adInfoModel = in.readParcelable(FlockAdInfoModel.class.getClassLoader());
        this.isAD = in.readByte() != 0;
        this.isGdtAD = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR to rebuild items from a Parcel; newArray only allocates
     * the array.
     */
    public static final Parcelable.Creator<FlockItemModel> CREATOR = new Parcelable.Creator<FlockItemModel>() {
        @Override
        public FlockItemModel createFromParcel(Parcel source) {
            return new FlockItemModel(source);
        }

        @Override
        public FlockItemModel[] newArray(int size) {
            return new FlockItemModel[size];
        }
    };
}
