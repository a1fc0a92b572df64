/*
 * Describes an article's author for Gson parsing and Parcel transport: name, uid, two logo media
 * objects, an official flag, action text and a blacklist display name. isOfficialUser() turns the
 * raw "is_official" string into a boolean, accepting either "Y" or "1", while getIsOfficial still
 * returns the raw value. The Parcel layout is the base class's fields followed by this class's
 * seven fields, and the constructor must read them in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 作者信息对象
 */

public class AuthorInfoModel extends BasicProObject {
    private String name;
    private ArticleMediaModel logo;
    private String uid;
    @SerializedName("media_custom_logo")
    private ArticleMediaModel mediaCustomLogo;

    @SerializedName("is_official")
    private String isOfficial;

    @SerializedName("author_action_text")
    private String authorActionText;

    /**
     * 黑名单用户名称，描述文本
     */
    @SerializedName("pull_black_name")
    private String pullBlackName;

    public final boolean isOfficialUser() {
        // Both "Y" and "1" count as official. null, an empty string or any other value gives
        // false.
        return "Y".equals(isOfficial) || "1".equals(isOfficial);
    }

    public String getAuthorActionText() {
        return authorActionText;
    }

    public void setAuthorActionText(String authorActionText) {
        this.authorActionText = authorActionText;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AuthorInfoModel>() {
        }.getType();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArticleMediaModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleMediaModel logo) {
        this.logo = logo;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArticleMediaModel getMediaCustomLogo() {
        return mediaCustomLogo;
    }

    public void setMediaCustomLogo(ArticleMediaModel mediaCustomLogo) {
        this.mediaCustomLogo = mediaCustomLogo;
    }

    public String getPullBlackName() {
        return pullBlackName;
    }

    public void setPullBlackName(String pullBlackName) {
        this.pullBlackName = pullBlackName;
    }

    public AuthorInfoModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel runs first, so the constructor's super(in) reads the base fields
        // back before these.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        // writeParcelable also accepts a null logo, and readParcelable returns null for it.
        dest.writeParcelable(this.logo, flags);
        dest.writeString(this.uid);
        dest.writeParcelable(this.mediaCustomLogo, flags);
        dest.writeString(this.isOfficial);
        dest.writeString(this.authorActionText);
        dest.writeString(this.pullBlackName);

    }

    protected AuthorInfoModel(Parcel in) {
        // Reads in the exact order writeToParcel wrote: name, logo, uid, mediaCustomLogo,
        // isOfficial, authorActionText, pullBlackName.
        super(in);
        this.name = in.readString();
        this.logo = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.uid = in.readString();
        this.mediaCustomLogo = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.isOfficial = in.readString();
        this.authorActionText = in.readString();
        this.pullBlackName = in.readString();
    }

    public static final Parcelable.Creator<AuthorInfoModel> CREATOR = new Parcelable.Creator<AuthorInfoModel>() {
        @Override
        public AuthorInfoModel createFromParcel(Parcel source) {
            return new AuthorInfoModel(source);
        }

        @Override
        public AuthorInfoModel[] newArray(int size) {
            return new AuthorInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
