/*
 * Describes the topic group recommended inside an article: titles, a background banner, a logo
 * media item, the group's own recommendation entry and the recommended items. Gson reads it
 * through the base class, and it travels as a Parcelable. writeToParcel and the Parcel constructor
 * share one field order, which follows the base class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 文章内容中推荐的topic
 */
public class ArticleGroupModel extends BasicProObject {

    private String title;//组标题
    private String action_title;//组banner条推荐标题
    private String banner;//背景图
    @SerializedName("group")
    private RecommendItemModel group;//组信息
    @SerializedName("logo")
    private ArticleMediaModel logo;//giflogo
    private String title_type;//组样式，"banner" 表示横幅头图
    @SerializedName("items")
    private List<RecommendItemModel> items;//推荐的条目

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleGroupModel>(){}.getType();
    }

    public ArticleGroupModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.action_title);
        dest.writeParcelable(this.group,0);
        dest.writeParcelable(this.logo,0);
        dest.writeTypedList(this.items);
        dest.writeString(this.banner);
        dest.writeString(this.title_type);
    }

    protected ArticleGroupModel(Parcel in) {
        super(in);
        this.title = in.readString();
        this.action_title = in.readString();
        this.group = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.logo = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.items = in.createTypedArrayList(RecommendItemModel.CREATOR);
        this.banner = in.readString();
        this.title_type = in.readString();
    }

    /**
     * The framework rebuilds instances and arrays through this creator, which delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<ArticleGroupModel> CREATOR = new Parcelable.Creator<ArticleGroupModel>() {
        @Override
        public ArticleGroupModel createFromParcel(Parcel source) {
            return new ArticleGroupModel(source);
        }

        @Override
        public ArticleGroupModel[] newArray(int size) {
            return new ArticleGroupModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public RecommendItemModel getGroup() {
        return group;
    }

    public void setGroup(RecommendItemModel group) {
        this.group = group;
    }

    public List<RecommendItemModel> getItems() {
        return items;
    }

    public void setItems(List<RecommendItemModel> items) {
        this.items = items;
    }

    public String getAction_title() {
        return action_title;
    }

    public void setAction_title(String action_title) {
        this.action_title = action_title;
    }

    public ArticleMediaModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleMediaModel logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTitle_type() {
        return title_type;
    }

    public void setTitle_type(String title_type) {
        this.title_type = title_type;
    }

    /**
     * True only when title_type is exactly "banner"; a null or any other style value gives false
     * without throwing.
     */
    public boolean isBannerPicHeader(){
        return "banner".equals(title_type);

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
