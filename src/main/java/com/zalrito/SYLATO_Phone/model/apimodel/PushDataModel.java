/*
 * Holds the fields of a push's data block as Gson reads them, plus flags and open targets that
 * callers query through the is* methods. open_type chooses which of five nested models applies,
 * and each isOpen* check needs both the matching type string and its model. In the Parcel,
 * objectLastTime comes first, then twelve strings and two longs in field order, then the five
 * nested models. The constructor and writeToParcel must stay in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The "data" part of a push message (and the return info of a share). type "a" is an article
 * push opened from its static page (url); open_type says what else the push opens: "topic",
 * "web", "block", "live" or "post", with the matching model beside it.
 */
public class PushDataModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("pk")
    private String pushPk;
    @SerializedName("push_id")
    private String pushId;
    @SerializedName("title")
    private String pushTitle;
    @SerializedName("summaries")
    private String pushSummaries;
    private String type;
    private String page;
    private String badge;
    @SerializedName("url")
    private String articleStaticUrl;
    /**
     * push_time and notice_time are longs, so an absent key leaves them 0.
     */
    @SerializedName("push_time")
    private long pushTime;
    @SerializedName("notice_time")
    private long noticeTime;
    @SerializedName("stat_url")
    private String pushStatUrl;
    @SerializedName("receive_stat_url")
    private String pushReceiveStatUrl;
    /**
     * Kept as the raw string and read through isTest.
     */
    @SerializedName("is_test")
    private String test;
    /**
     * Kept as the raw string and read through isLocalTab.
     */
    @SerializedName("local_tab")
    private String localTab;
    @SerializedName("open_type")
    private String openType;
    /**
     * topic and block are both BlockInfoModel but sit in separate fields, so open_type decides
     * which one isOpenTopic or isOpenBlock looks at.
     */
    @SerializedName("topic")
    private BlockInfoModel openTopicModel;
    @SerializedName("web")
    private WebUrlModel openWebModel;
    @SerializedName("block")
    private BlockInfoModel openBlockModel;
    @SerializedName("live")
    private ADLiveInfoModel adLiveInfoModel;
    @SerializedName("post")
    private GroupPostModel groupPostModel;

    public PushDataModel() {
    }

    protected PushDataModel(Parcel in) {
        // The base's objectLastTime comes first in the Parcel, so super(in) has to run before any
        // field here is read.
        super(in);
        this.pushPk = in.readString();
        this.pushId = in.readString();
        this.pushTitle = in.readString();
        this.pushSummaries = in.readString();
        this.type = in.readString();
        this.page = in.readString();
        this.badge = in.readString();
        this.articleStaticUrl = in.readString();
        // The two longs sit between the strings, at the same positions as in writeToParcel.
        this.pushTime = in.readLong();
        this.noticeTime = in.readLong();
        this.pushStatUrl = in.readString();
        this.pushReceiveStatUrl = in.readString();
        this.test = in.readString();
        this.localTab = in.readString();
        this.openType = in.readString();
        // Each nested model is read with its own class loader, in the same order they are written;
        // openTopicModel and openBlockModel share a type but keep separate slots.
        this.openTopicModel = in.readParcelable(BlockInfoModel.class.getClassLoader());
        this.openWebModel = in.readParcelable(WebUrlModel.class.getClassLoader());
        this.openBlockModel = in.readParcelable(BlockInfoModel.class.getClassLoader());
        this.adLiveInfoModel = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
        this.groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pushPk);
        dest.writeString(this.pushId);
        dest.writeString(this.pushTitle);
        dest.writeString(this.pushSummaries);
        dest.writeString(this.type);
        dest.writeString(this.page);
        dest.writeString(this.badge);
        dest.writeString(this.articleStaticUrl);
        dest.writeLong(this.pushTime);
        dest.writeLong(this.noticeTime);
        dest.writeString(this.pushStatUrl);
        dest.writeString(this.pushReceiveStatUrl);
        dest.writeString(this.test);
        dest.writeString(this.localTab);
        dest.writeString(this.openType);
        // A null model is written as a null marker, so it reads back null and isOpen* stays false.
        dest.writeParcelable(this.openTopicModel, flags);
        dest.writeParcelable(this.openWebModel, flags);
        dest.writeParcelable(this.openBlockModel, flags);
        dest.writeParcelable(this.adLiveInfoModel, flags);
        dest.writeParcelable(this.groupPostModel, flags);
    }

    public static final Parcelable.Creator<PushDataModel> CREATOR = new Parcelable.Creator<PushDataModel>() {
        @Override
        public PushDataModel createFromParcel(Parcel source) {
            return new PushDataModel(source);
        }

        @Override
        public PushDataModel[] newArray(int size) {
            return new PushDataModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<PushDataModel>() {}.getType();
    }

    /** An article push: type "a" without another open target. */
    public boolean isArticle() {
        // For example, type "a" with open_type absent or "" gives true; type "a" with open_type
        // "web" gives false, even if no web model came with it.
        return "a".equals(type) && (openType == null || openType.length() == 0);
    }

    public boolean isOpenTopic() {
        // For example, open_type "topic" without a "topic" object gives false, and so do the other
        // four checks; a push like that opens none of the five targets.
        return "topic".equals(openType) && openTopicModel != null;
    }

    public boolean isOpenWeb() {
        return "web".equals(openType) && openWebModel != null;
    }

    public boolean isOpenBlock() {
        return "block".equals(openType) && openBlockModel != null;
    }

    public boolean isOpenLive() {
        return "live".equals(openType) && adLiveInfoModel != null;
    }

    public boolean isOpenPost() {
        return "post".equals(openType) && groupPostModel != null;
    }

    /**
     * Only "Y" and "1" count as set; "y", "true" or null give false. isTest reads its flag the
     * same way.
     */
    public boolean isLocalTab() {
        return "Y".equals(localTab) || "1".equals(localTab);
    }

    public boolean isTest() {
        return "Y".equals(test) || "1".equals(test);
    }

    public String getPushPk() {
        return pushPk;
    }

    public void setPushPk(String pushPk) {
        this.pushPk = pushPk;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushSummaries() {
        return pushSummaries;
    }

    public void setPushSummaries(String pushSummaries) {
        this.pushSummaries = pushSummaries;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getArticleStaticUrl() {
        return articleStaticUrl;
    }

    public void setArticleStaticUrl(String articleStaticUrl) {
        this.articleStaticUrl = articleStaticUrl;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    /**
     * The two stat URLs and the open fields below have no setters, so they are filled only by Gson
     * or from a Parcel.
     */
    public String getPushStatUrl() {
        return pushStatUrl;
    }

    public String getPushReceiveStatUrl() {
        return pushReceiveStatUrl;
    }

    public String getOpenType() {
        return openType;
    }

    public BlockInfoModel getOpenTopicModel() {
        return openTopicModel;
    }

    public WebUrlModel getOpenWebModel() {
        return openWebModel;
    }

    public BlockInfoModel getOpenBlockModel() {
        return openBlockModel;
    }

    public ADLiveInfoModel getAdLiveInfoModel() {
        return adLiveInfoModel;
    }

    public GroupPostModel getGroupPostModel() {
        return groupPostModel;
    }
}
