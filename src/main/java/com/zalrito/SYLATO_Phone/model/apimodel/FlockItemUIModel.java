/*
 * Holds one entry of a flock feed for display, combining post text, media, author, ad, link-match
 * and statistics data in one mutable object. The list adapter reads getItemType, which returns
 * flockItemType, to choose a layout. isArticle, isPost and isCommonPost classify the entry from
 * dataType and isShareLink. The object moves between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must handle the same fields in the same order after the
 * BasicProObject part, and any added field needs a matching write and read at the same position.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FlockItemUIModel extends BasicProObject implements MultiItemEntity {
    private String pk;
    private String dataType;
    private String title;
    private String content;
    private String source;
    /**
     * Counts are held as display strings and passed through unchanged; nothing in this class
     * parses them.
     */
    private String commentCount;
    private ArrayList<ArticleMediaModel> medias;
    private AuthorInfoModel authorInfo;
    /**
     * Layout key returned by both getFlockItemType and getItemType; it stays 0 until
     * setFlockItemType is called.
     */
    private int flockItemType;
    private String adUrl;// 广告点击URL
    private String agreeCount;// 点赞数
    private boolean isFirstItem;// 是否是第一个item
    private boolean isExpanded;// 是否展开了所有内容
    private RecommendItemModel cardInfoModel;// 用于卡片广告话题的内容
    private ArticleVideoInfoModel videoInfo;// 视频信息
    private ArticleModel articleModel;// 用于视频：视频部分的docmodel
    private boolean isMedia;
    private boolean isRead;
    private String readStatUrl;
    private String clickStatUrl;

    private FlockItemLinkInfoModel linkInfoModel;// 内容的链接信息
    private String linkContent;// 需要替换成链接的内容
    private boolean isNormal;// 是否是常规帖子
    private boolean isShareLink;// 是否是分享链接
    private boolean isSticky;// 是否是置顶

    private String stickyIconUrl;// 置顶的Icon
    private String date;// 时间
    private boolean isShowMoreBtn;// 是否显示"全文"按钮

    /**
     * List of FlockMatchInfoModel entries, each with start and end strings, replacement text, type
     * and url; it is null until set, and a null list comes back null after a parcel round trip.
     */
    private ArrayList<FlockMatchInfoModel> matchInfoModels;// 内容中的链接数据源
    private boolean isAD;// 卡片的土块or卡片广告

    private boolean isGdtAD;// 广点通的广告
    private FlockItemStatInfoModel statInfoModel;

    private FlockAdInfoModel adInfoModel;// 广告信息数据源

    /**
     * isNormal starts true, so an entry counts as a regular post unless setNormal(false) is
     * called; every other field keeps its Java default of null, 0 or false.
     */
    public FlockItemUIModel(){
        isNormal = true;
    }

    /**
     * A missing dataType counts as an article: null, "a" and "article" all return true, so an
     * entry whose type was never set is handled as an article. TextUtils.equals compares null
     * safely, so no null check is needed.
     */
    public boolean isArticle() {
        return TextUtils.equals(dataType,"a") ||
                TextUtils.equals(dataType,"article") ||
                dataType == null;
    }

    /**
     * Exact, case-sensitive match, so null or "Post" return false; since isArticle accepts only
     * null, "a" and "article", the two are never both true, though a value such as "video" makes
     * both false.
     */
    public boolean isPost(){
        return TextUtils.equals(dataType,"post");
    }

    /**
     * Depends only on isShareLink, not on dataType or isNormal, so a freshly built item, whose
     * isShareLink is false, counts as a common post.
     */
    public boolean isCommonPost(){
        return !isShareLink;
    }

    /**
     * Parcel.readParcelable locates this static field by name, and it can be passed to
     * createTypedArrayList; both build the item through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<FlockItemUIModel> CREATOR = new Parcelable.Creator<FlockItemUIModel>() {
        @Override
        public FlockItemUIModel createFromParcel(Parcel in) {
            return new FlockItemUIModel(in);
        }

        @Override
        public FlockItemUIModel[] newArray(int size) {
            return new FlockItemUIModel[size];
        }
    };

    /**
     * Writes the base-class part first, then every field in a fixed sequence that the Parcel
     * constructor reads back. Booleans go out as one byte, 1 or 0, and nested models or lists may
     * be null, which Parcel records so the reader gets null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(dataType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(source);
        dest.writeString(commentCount);
        // writeTypedList writes the list size (-1 for null) before the elements, matching
        // createTypedArrayList with ArticleMediaModel.CREATOR on the read side.
        dest.writeTypedList(medias);
        dest.writeParcelable(authorInfo, flags);
        dest.writeInt(flockItemType);
        dest.writeString(adUrl);
        dest.writeString(agreeCount);
        // Each boolean takes a single byte, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isFirstItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(cardInfoModel, flags);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeParcelable(articleModel, flags);
        dest.writeByte(isMedia ? (byte) 1 : (byte) 0);
        dest.writeByte(isRead ? (byte) 1 : (byte) 0);
        dest.writeString(readStatUrl);
        dest.writeString(clickStatUrl);

        dest.writeParcelable(linkInfoModel, flags);
        dest.writeString(linkContent);
        dest.writeByte(isNormal ? (byte) 1 : (byte) 0);
        dest.writeByte(isShareLink ? (byte) 1 : (byte) 0);
        dest.writeByte(isSticky ? (byte) 1 : (byte) 0);
        dest.writeString(stickyIconUrl);
        dest.writeString(date);
        dest.writeByte(isShowMoreBtn ? (byte) 1 : (byte) 0);
        dest.writeTypedList(matchInfoModels);
        dest.writeByte(isAD ? (byte) 1 : (byte) 0);
        dest.writeByte(isGdtAD ? (byte) 1 : (byte) 0);
        dest.writeParcelable(statInfoModel, flags);

        dest.writeParcelable(adInfoModel, flags);
    }

    /**
     * Must read in exactly the order writeToParcel writes, because a swap shifts every later
     * value; for example, reading isExpanded before isFirstItem would exchange the two flags.
     */
    protected FlockItemUIModel(Parcel in) {
        super(in);
        // Set here as in the default constructor, but the value read from the parcel further down
        // replaces it, so the parceled flag wins.
        isNormal = true;
        this.pk = in.readString();
        this.dataType = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.source = in.readString();
        this.commentCount = in.readString();
        this.medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        // Each nested Parcelable is read with its own class's loader, so the class named in the
        // parcel and its CREATOR can be resolved.
        this.authorInfo = in.readParcelable(AuthorInfoModel.class.getClassLoader());
        this.flockItemType = in.readInt();
        this.adUrl = in.readString();
        this.agreeCount = in.readString();
        this.isFirstItem = in.readByte() != 0;
        this.isExpanded = in.readByte() != 0;
        this.cardInfoModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.videoInfo = in.readParcelable(ArticleVideoInfoModel.class.getClassLoader());
        this.articleModel = in.readParcelable(ArticleModel.class.getClassLoader());
        this.isMedia = in.readByte() != 0;
        isRead = in.readByte() != 0;
        this.readStatUrl = in.readString();
        this.clickStatUrl = in.readString();

        this.linkInfoModel = in.readParcelable(FlockItemLinkInfoModel.class.getClassLoader());
        this.linkContent = in.readString();
        this.isNormal = in.readByte() != 0;
        this.isShareLink = in.readByte() != 0;
        this.isSticky = in.readByte() != 0;
        this.stickyIconUrl = in.readString();
        this.date = in.readString();
        this.isShowMoreBtn = in.readByte() != 0;
        this.matchInfoModels = in.createTypedArrayList(FlockMatchInfoModel.CREATOR);
        this.isAD = in.readByte() != 0;
        this.isGdtAD = in.readByte() != 0;
        this.statInfoModel = in.readParcelable(FlockItemStatInfoModel.class.getClassLoader());

        this.adInfoModel = in.readParcelable(FlockAdInfoModel.class.getClassLoader());
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public FlockAdInfoModel getAdInfoModel() {
        return adInfoModel;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getAgreeCount() {
        return this.agreeCount;
    }

    public ArticleModel getArticleModel() {
        return articleModel;
    }

    public AuthorInfoModel getAuthorInfo() {
        return authorInfo;
    }

    public RecommendItemModel getCardInfoModel() {
        return cardInfoModel;
    }

    public String getClickStatUrl() {
        return clickStatUrl;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDate() {
        return date;
    }

    public int getFlockItemType() {
        return this.flockItemType;
    }

    /**
     * A fresh anonymous TypeToken is built on each call, and the Type it yields is
     * FlockItemUIModel itself.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FlockItemUIModel>() {
        }.getType();
    }

    /**
     * Returns the same flockItemType as getFlockItemType; MultiItemEntity exposes this value to
     * the multi-type adapter for view selection.
     */
    @Override
    public int getItemType() {
        return flockItemType;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public FlockItemLinkInfoModel getLinkInfoModel() {
        return linkInfoModel;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this item.
     */
    public ArrayList<FlockMatchInfoModel> getMatchInfoModels() {
        return matchInfoModels;
    }

    public ArrayList<ArticleMediaModel> getMedias() {
        return medias;
    }

    public String getPk() {
        return pk;
    }

    public String getReadStatUrl() {
        return readStatUrl;
    }

    public String getSource() {
        return source;
    }

    public FlockItemStatInfoModel getStatInfoModel() {
        return statInfoModel;
    }

    public String getStickyIconUrl() {
        return stickyIconUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 始终返回false，isGdtAD 字段只用于序列化
     * @return false
     */
    public boolean isGdtAD(){
        return false;
    }

    public boolean isAD() {
        return isAD;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isShowMoreBtn() {
        return isShowMoreBtn;
    }

    public boolean isSticky() {
        return isSticky;
    }

    public void setAD(boolean AD) {
        isAD = AD;
    }

    public void setAdInfoModel(FlockAdInfoModel adInfoModel) {
        this.adInfoModel = adInfoModel;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setAgreeCount(String agreeCount) {
        this.agreeCount = agreeCount;
    }

    public void setArticleModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
    }

    public void setAuthorInfo(AuthorInfoModel authorInfo) {
        this.authorInfo = authorInfo;
    }

    public void setCardInfoModel(RecommendItemModel cardInfoModel) {
        this.cardInfoModel = cardInfoModel;
    }

    public void setClickStatUrl(String clickStatUrl) {
        this.clickStatUrl = clickStatUrl;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    public void setFlockItemType(int type) {
        flockItemType = type;
    }

    public void setGdtAD(boolean gdtAD) {
        isGdtAD = gdtAD;
    }

    public void setIsMedia(boolean isMedia) {
        this.isMedia = isMedia;
    }

    public void setIsShareLink(boolean isShareLink) {
        this.isShareLink = isShareLink;
    }

    public void setIsSticky(boolean isSticky) {
        this.isSticky = isSticky;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    public void setLinkInfoModel(FlockItemLinkInfoModel linkInfoModel) {
        this.linkInfoModel = linkInfoModel;
    }

    public void setMatchInfoModels(ArrayList<FlockMatchInfoModel> matchInfoModels) {
        this.matchInfoModels = matchInfoModels;
    }

    public void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    /**
     * Replaces the true value that both constructors start with, and the new value is parceled
     * like the other flags.
     */
    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setReadStatUrl(String readStatUrl) {
        this.readStatUrl = readStatUrl;
    }

    public void setShowMoreBtn(boolean showMoreBtn) {
        isShowMoreBtn = showMoreBtn;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatInfoModel(FlockItemStatInfoModel statInfoModel) {
        this.statInfoModel = statInfoModel;
    }

    public void setStickyIconUrl(String stickyIconUrl) {
        this.stickyIconUrl = stickyIconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoInfo(ArticleVideoInfoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    public ArticleVideoInfoModel getVideoInfo() {
        return videoInfo;
    }
}
