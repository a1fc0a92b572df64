/*
 * Represents one entry of a feature channel's topic_list. It holds a timeline string and three
 * lists of RecommendItemModel (entrance, gallery, article) that Gson maps by their @SerializedName
 * keys. It also holds a groupKey that carries no @SerializedName. getDateDescription builds its
 * label from groupKey through DateUtils2, not from timeline. The Parcel pair writes timeline, then
 * a presence byte and a list for each of the three lists, then groupKey; reading must follow that
 * exact sequence.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.util.DateUtils2;

/**
 * 专题频道下topic_list字段包含的列表实体
 */
public class FeatureChannelListModel extends BasicProObject {
    private static final long serialVersionUID = -1292698698992838054L;
    /**
     * 日期
     */
    @SerializedName(value = "timeline")
    private String timeline;
    /**
     * 入口列表
     */
    @SerializedName(value = "entrance")
    private ArrayList<RecommendItemModel> entrance;
    /**
     * 图集列表
     */
    @SerializedName(value = "gallery")
    private ArrayList<RecommendItemModel> gallery;
    /**
     * 文章列表
     */
    @SerializedName(value = "article")
    private ArrayList<RecommendItemModel> article;
    /**
     * 组键
     */
    private String groupKey;

    @Override
    public Type getGsonType() {
        // Supplies the concrete type to Gson through an anonymous TypeToken subclass.
        return new TypeToken<FeatureChannelListModel>(){}.getType();
    }

    /**
     * 获取入口列表
     * @return 返回入口列表
     */
    public final ArrayList<RecommendItemModel> getEntrance() {
        return entrance;
    }

    /**
     * 设置入口列表
     * @param entrance 入口列表
     */
    public final void setEntrance(ArrayList<RecommendItemModel> entrance) {
        this.entrance = entrance;
    }

    /**
     * 获取图集列表
     * @return 返回图集列表
     */
    public final ArrayList<RecommendItemModel> getGallery() {
        return gallery;
    }

    /**
     * 设置图集列表
     * @param gallery 图集列表
     */
    public final void setGallery(ArrayList<RecommendItemModel> gallery) {
        this.gallery = gallery;
    }

    /**
     * 获取文章列表
     * @return 返回文章列表
     */
    public final ArrayList<RecommendItemModel> getArticle() {
        return article;
    }

    /**
     * 设置文章列表
     * @param article 文章列表
     */
    public final void setArticle(ArrayList<RecommendItemModel> article) {
        this.article = article;
    }

    /**
     * 获取组键
     * @return 返回组键
     */
    public final String getGroupKey() {
        return groupKey;
    }

    /**
     * 设置组键值
     * @param groupKey 组键值
     */
    public final void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    /**
     * 获取时间
     * @return 返回时间
     */
    public final String getTimeline() {
        return timeline;
    }

    /**
     * 获取当前时间描述
     * @return 返回日期描述
     */
    public final String getDateDescription() {
        // Formats groupKey rather than timeline, so the label depends on whatever groupKey was
        // last set to. A null groupKey is passed unchanged to DateUtils2.formatDateLabel.
        return DateUtils2.formatDateLabel(groupKey);
    }

    /**
     * 设置时间
     * @param timeline 时间
     */
    public final void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Starts directly with timeline and makes no parent call, so the parcel layout begins with
        // this class's own first field.
        dest.writeString(this.timeline);
        // A presence byte before each list lets the reader tell a null list (0) from a present one
        // (1). An empty list still writes 1 and comes back as an empty list, not null.
        if (this.entrance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList records each element with its type, so the reader needs a class loader
            // that can find the element classes.
            dest.writeList(this.entrance);
        }
        if (this.gallery == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.gallery);
        }
        if (this.article == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.article);
        }
        // groupKey comes last, after the three optional lists. Its value is what
        // getDateDescription formats after unparcelling.
        dest.writeString(this.groupKey);
    }

    protected FeatureChannelListModel(Parcel in) {
        this.timeline = in.readString();
        // Only the exact byte 1 restores a list; any other byte leaves the field null.
        if (in.readByte() == 0x01) {
            entrance = new ArrayList<RecommendItemModel>();
            // readList fills the freshly created list in place, resolving each element's class
            // through the given loader.
            in.readList(entrance, RecommendItemModel.class.getClassLoader());
        } else {
            entrance = null;
        }
        if (in.readByte() == 0x01) {
            gallery = new ArrayList<RecommendItemModel>();
            in.readList(gallery, RecommendItemModel.class.getClassLoader());
        } else {
            gallery = null;
        }
        if (in.readByte() == 0x01) {
            article = new ArrayList<RecommendItemModel>();
            in.readList(article, ArticleModel.class.getClassLoader());
        } else {
            article = null;
        }
        this.groupKey = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this public static field using the
     * protected constructor.
     */
    public static final Parcelable.Creator<FeatureChannelListModel> CREATOR = new Parcelable.Creator<FeatureChannelListModel>() {
        @Override
        public FeatureChannelListModel createFromParcel(Parcel source) {
            return new FeatureChannelListModel(source);
        }

        @Override
        public FeatureChannelListModel[] newArray(int size) {
            return new FeatureChannelListModel[size];
        }
    };
}
