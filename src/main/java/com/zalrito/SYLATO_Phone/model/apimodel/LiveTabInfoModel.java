/*
 * Describes one tab of a live-broadcast page: its name, a type that selects host, user or web
 * handling, URLs for data, web content and comments, an optional banner, and how messages are
 * shown and refreshed. Gson fills it from JSON, and the is* methods map the raw strings to
 * booleans. getRefreshInterval turns the refresh setting into whole seconds, falling back to 10.
 * The object is a Parcelable, and the banner comes last when it is written and when it is read.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveTabInfoModel extends BasicProObject {
    private String name;
    /**
     * isHost, isUser and isWeb compare this against exact lowercase values, so any other value, or
     * null, makes all three false.
     */
    private String type;
    private LiveAdBannerModel banner;
    @SerializedName("api_url")
    private String apiUrl;
    @SerializedName("web_url")
    private String webUrl;
    //输入框
    @SerializedName("show_input")
    private String showInput;
    //定时刷新时间间隔
    @SerializedName("msg_refresh_time")
    private String msgRefreshTime = "10";//单位：秒
    //刷新评论的接口
    @SerializedName("comment_url")
    private String commentUrl;
    //消息展现样式：list,chat
    @SerializedName("msg_style")
    private String msgStyle;

    public LiveTabInfoModel() {
    }

    public boolean isHost() {
        return "host".equals(type);
    }

    public boolean isUser() {
        return "user".equals(type);
    }

    public boolean isWeb() {
        return "web".equals(type);
    }
    public String getApiUrl() {
        return apiUrl;
    }

    public LiveAdBannerModel getBanner() {
        return banner;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getMsgRefreshTime() {
        return msgRefreshTime;
    }

    public String getMsgStyle() {
        return msgStyle;
    }

    public String getName() {
        return name;
    }

    /**
     * Parses the seconds value, returning 10 for null or non-numeric text. "15" gives 15, while
     * "abc" or null gives 10; zero or negative numbers pass through unchanged.
     */
    public int getRefreshInterval() {
        try {
            return Integer.parseInt(msgRefreshTime);
        } catch (Exception e) {
            return 10;
        }
    }

    public String getShowInput() {
        return showInput;
    }

    /**
     * Only the exact value "chat" counts as bubble style; "list", null or anything else gives
     * false.
     */
    public boolean isBubble() {
        return "chat".equals(msgStyle);
    }

    /**
     * The input box shows only for an exact "Y".
     */
    public boolean isShowInput() {
        return "Y".equals(showInput);
    }

    public String getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public void setMsgRefreshTime(String msgRefreshTime) {
        this.msgRefreshTime = msgRefreshTime;
    }

    public void setMsgStyle(String msgStyle) {
        this.msgStyle = msgStyle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowInput(String showInput) {
        this.showInput = showInput;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveTabInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.apiUrl);
        dest.writeString(this.webUrl);
        dest.writeString(this.showInput);
        dest.writeString(this.msgRefreshTime);
        dest.writeString(this.commentUrl);
        dest.writeString(this.msgStyle);
        // The banner is written last, after all the strings, and the Parcel constructor reads it
        // last using the banner class's loader.
        dest.writeParcelable(this.banner, flags);
    }

    protected LiveTabInfoModel(Parcel in) {
        super(in);
        this.name = in.readString();
        this.type = in.readString();
        this.apiUrl = in.readString();
        this.webUrl = in.readString();
        this.showInput = in.readString();
        this.msgRefreshTime = in.readString();
        this.commentUrl = in.readString();
        this.msgStyle = in.readString();
        this.banner = in.readParcelable(LiveAdBannerModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LiveTabInfoModel> CREATOR = new Parcelable.Creator<LiveTabInfoModel>() {
        @Override
        public LiveTabInfoModel createFromParcel(Parcel source) {
            return new LiveTabInfoModel(source);
        }

        @Override
        public LiveTabInfoModel[] newArray(int size) {
            return new LiveTabInfoModel[size];
        }
    };
}
