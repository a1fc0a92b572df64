/*
 * Carries one topic tab's settings as strings: a pk, a title, a display type, a user-info flag,
 * post-adding flags and URLs, and an API URL. Gson fills the annotated fields from their
 * snake_case keys. pk and title have no annotation, so under Gson's default naming they use their
 * field names as keys. The seven strings go to a Parcel in one fixed order that the protected
 * Parcel constructor reads back.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TopicTopTabInfoModel extends BasicProObject {

    private static final long serialVersionUID = 640632719230883080L;
    /**
     * Read and written only through the final getPk and setPk, which subclasses cannot override.
     */
    private String pk;
    @SerializedName("need_userinfo")
    private String needUserInfo;
    @SerializedName("show_type")
    private String showType;
    @SerializedName("add_post")
    private String addPost;
    @SerializedName("add_post_url")
    private String addPostUrl;
    @SerializedName("api_url")
    private String apiUrl;
    private String title;

    /**
     * Android uses this field to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TopicTopTabInfoModel> CREATOR = new Parcelable.Creator<TopicTopTabInfoModel>() {
        @Override
        public TopicTopTabInfoModel createFromParcel(Parcel source) {
            return new TopicTopTabInfoModel(source);
        }

        @Override
        public TopicTopTabInfoModel[] newArray(int size) {
            return new TopicTopTabInfoModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<TopicTopTabInfoModel>() {
        }.getType();
    }

    public TopicTopTabInfoModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The seven strings are written in the order the Parcel constructor reads them; changing
        // one side alone shifts every later field.
        dest.writeString(pk);
        dest.writeString(needUserInfo);
        dest.writeString(showType);
        dest.writeString(addPost);
        dest.writeString(addPostUrl);
        dest.writeString(apiUrl);
        dest.writeString(title);

    }

    /**
     * Protected, so subclasses can chain to it; CREATOR calls it to rebuild instances.
     */
    protected TopicTopTabInfoModel(Parcel in) {
        pk = in.readString();
        needUserInfo = in.readString();
        showType = in.readString();
        addPost = in.readString();
        addPostUrl = in.readString();
        apiUrl = in.readString();
        title = in.readString();
    }

    /**
     * Every getter and setter here is final, so subclasses cannot change how these fields are read
     * or written.
     */
    public final String getAddPost() {
        return addPost;
    }

    public final String getAddPostUrl() {
        return addPostUrl;
    }


    public final String getApiUrl() {
        return apiUrl;
    }


    public final String getNeedUserInfo() {
        return needUserInfo;
    }


    public final String getPk() {
        return pk;
    }


    public final String getShowType() {
        return showType;
    }

    public final String getTitle() {
        return title;
    }

    public final void setAddPost(String addPost) {
        this.addPost = addPost;
    }

    public final void setAddPostUrl(String addPostUrl) {
        this.addPostUrl = addPostUrl;
    }


    public final void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }


    public final void setNeedUserInfo(String needUserInfo) {
        this.needUserInfo = needUserInfo;
    }


    public final void setPk(String pk) {
        this.pk = pk;
    }


    public final void setShowType(String showType) {
        this.showType = showType;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
