/*
 * Describes a topic entry with a title, several URLs, a user-info flag and a group id. Gson fills
 * it from the JSON keys in the annotations, and it moves between components as a Parcelable.
 * writeToParcel and the protected Parcel constructor handle the same eight strings in the same
 * order after the superclass state, so a new field must go into both at the same position.
 * isNeedUserInfo turns the raw string flag into a boolean.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SuperTopicModel extends BasicProObject {
    @SerializedName("title")
    private String title;
    @SerializedName("api_url")
    private String apiUrl;
    @SerializedName("web_url")
    private String webUrl;
    @SerializedName("comment_detail_url")
    private String commentDetailUrl;
    @SerializedName("child_url")
    private String childUrl;
    @SerializedName("need_user_info")
    private String needUserInfo;
    @SerializedName("group_id")
    private String groupId;
    /**
     * This field has no annotation, so Gson binds it to a JSON key spelled exactly pk. It is also
     * the first string in the parcel layout.
     */
    private String pk;

    public SuperTopicModel() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel contract: superclass first, then pk, title, apiUrl, webUrl,
        // commentDetailUrl, childUrl, needUserInfo and groupId.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.apiUrl);
        dest.writeString(this.webUrl);
        dest.writeString(this.commentDetailUrl);
        dest.writeString(this.childUrl);
        dest.writeString(this.needUserInfo);
        dest.writeString(this.groupId);
    }

    /**
     * It is protected so outside code goes through CREATOR. Reads must mirror writeToParcel
     * exactly, or each later field receives its neighbour's value.
     */
    protected SuperTopicModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        this.apiUrl = in.readString();
        this.webUrl = in.readString();
        this.commentDetailUrl = in.readString();
        this.childUrl = in.readString();
        this.needUserInfo = in.readString();
        this.groupId = in.readString();
    }

    public static final Creator<SuperTopicModel> CREATOR = new Creator<SuperTopicModel>() {
        @Override
        public SuperTopicModel createFromParcel(Parcel source) {
            return new SuperTopicModel(source);
        }

        @Override
        public SuperTopicModel[] newArray(int size) {
            return new SuperTopicModel[size];
        }
    };

    /**
     * True only for the exact string "Y". Values such as "y", "N", empty or null give false, so
     * this check is case-sensitive, unlike SyncSortModel.isTop.
     */
    public boolean isNeedUserInfo() {
        return !TextUtils.isEmpty(needUserInfo) && "Y".equals(needUserInfo);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SuperTopicModel>() {
        }.getType();
    }

    public String getChildUrl() {
        return childUrl;
    }

    public void setChildUrl(String childUrl) {
        this.childUrl = childUrl;
    }

    /**
     * Returns the raw flag string; callers that want a boolean use isNeedUserInfo.
     */
    public String getNeedUserInfo() {
        return needUserInfo;
    }

    public void setNeedUserInfo(String needUserInfo) {
        this.needUserInfo = needUserInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCommentDetailUrl() {
        return commentDetailUrl;
    }

    public void setCommentDetailUrl(String commentDetailUrl) {
        this.commentDetailUrl = commentDetailUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
