/*
 * Describes one tab or feed entry: id, title, type, position, click statistics URL and key,
 * optional theme info, and a payload object chosen by type. fillWithJSONObject reads the plain
 * fields first. It then walks the type predicates in an if-else chain, so the order of that chain
 * decides which payload a type gets. The is… methods classify the entry by exact string match on
 * type, pos or pk. Every field, including each payload slot, goes to and from a Parcel in one
 * fixed order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ArticleTabInfoModel extends BasicProObject {
    private static final long serialVersionUID = 1L;
    private String pk;
    private String title;
    private String type;    /* 类型标志 */
    private String stat_click_url;
    private String pos;    /* 位置标志 */
    /**
     * Payload slots. One fillWithJSONObject call builds at most one of block_info, article, web,
     * discussion, weekend_block and groupPostModel and leaves the others as they were.
     */
    private BlockInfoModel block_info;
    private ArticleModel article;
    private WebUrlModel web;
    private BlockInfoModel discussion;
    private BlockInfoModel weekend_block;
    /**
     * Set only when theme_info is a JSON object; otherwise it keeps its previous value.
     */
    @SerializedName("theme_info")
    private TabThemeInfoModel themeInfo;
    @SerializedName("stat_key")
    private String statKey;
    private GroupPostModel groupPostModel;

    public ArticleTabInfoModel() {

    }

    public void fillWithJSONObject(JSONObject dic) {
        if (dic == null) {
            return;
        }
        // One fallback is shared by all five plain keys below; statKey does not use it.
        String defaultValue = StoragePaths.UNSET_DIR;
        this.pk = dic.optString("pk", defaultValue);
        this.title = dic.optString("title", defaultValue);
        this.type = dic.optString("type", defaultValue);
        this.pos = dic.optString("pos", defaultValue);
        this.stat_click_url = dic.optString("stat_click_url", defaultValue);

        // Theme info is handed to BasicProObject.convertFromJson as JSON text, unlike most
        // payloads below, which use each model's own fillWithJSONObject.
        JSONObject themeJSONObject = dic.optJSONObject("theme_info");
        if (themeJSONObject != null) {
            TabThemeInfoModel tabThemeInfoModel = new TabThemeInfoModel();
            tabThemeInfoModel = BasicProObject.convertFromJson(tabThemeInfoModel, themeJSONObject.toString());
            this.themeInfo = tabThemeInfoModel;
        }

        // Without a fallback, a missing stat_key becomes an empty string rather than the shared
        // default.
        this.statKey = dic.optString("stat_key");

        // type was just assigned, so these predicates test the new value. isArticle comes first,
        // so anything it accepts never reaches the block branch, even where isIn_Block would also
        // match, as both accept null. Example: type "topic" fails the article, web and block
        // checks and builds block_info from the block_info or topic key. Types such as daily_hot
        // or subscription match no branch and build nothing.
        if (this.isArticle()) {
            this.article = new ArticleModel();
            JSONObject articleDic = dic.optJSONObject("article");
            // articleDic is null when the key is missing; the empty ArticleModel is still stored
            // and receives that null.
            this.article.fillWithJSONObject(articleDic);
        } else if (this.isWeb()) {
            this.web = new WebUrlModel();
            JSONObject webDic = dic.optJSONObject("web");
            this.web.fillWithJSONObject(webDic);
        } else if (this.isBlock() || this.isIn_Block()) {
            //板块内的article
            this.block_info = new BlockInfoModel();
            JSONObject blockInfoDic = dic.optJSONObject("block_info");
            this.block_info.fillWithJSONObject(blockInfoDic);
        } else if (this.isTopic()) {
            this.block_info = new BlockInfoModel();
            JSONObject blockInfoDic = dic.optJSONObject("block_info");
            // Topic data may sit under "topic" instead of "block_info"; block_info wins when both
            // are present.
            if(blockInfoDic == null){
                blockInfoDic = dic.optJSONObject("topic");
            }
            this.block_info.fillWithJSONObject(blockInfoDic);
        } else if (this.isDiscussion()) {
            this.discussion = new BlockInfoModel();
            JSONObject blockInfoDic = dic.optJSONObject("discussion");
            this.discussion.fillWithJSONObject(blockInfoDic);
        } else if (this.isWeekend()) {
            this.weekend_block = new BlockInfoModel();
            JSONObject blockInfoDic = dic.optJSONObject("weekend_block");
            this.weekend_block.fillWithJSONObject(blockInfoDic);
        } else if (this.isPost()) {
            // Unlike the other branches, no object is created when post is absent, so
            // groupPostModel keeps its earlier value.
            JSONObject postObj = dic.optJSONObject("post");
            if (postObj != null) {
                GroupPostModel groupPostModel = new GroupPostModel();
                groupPostModel = convertFromJson(groupPostModel, postObj.toString());
                this.groupPostModel = groupPostModel;
            }
        }
    }

    public ArticleModel getArticle() {
        return article;
    }

    public BlockInfoModel getBlock_info() {
        return block_info;
    }

    public BlockInfoModel getDiscussion() {
        return discussion;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleTabInfoModel>() {
        }.getType();
    }

    public String getPk() {
        return pk;
    }

    public String getPos() {
        return pos;
    }

    public String getStatClickUrl() {
        return stat_click_url;
    }

    public String getStatKey() {
        return statKey;
    }

    public TabThemeInfoModel getThemeInfo() {
        return themeInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public WebUrlModel getWeb() {
        return web;
    }

    public BlockInfoModel getWeekend_block() {
        return weekend_block;
    }

    /**
     * type为"a"或null时视为article.
     */
    public boolean isArticle() {
        return ("a".equals(this.type) || this.type == null);
    }

    public boolean isBlock() {
        return ("block".equals(this.type));
    }

    /**
     * 每日头条
     */
    public boolean isDailyHot() {
        return "daily_hot".equals(this.type);
    }

    public boolean isDiscussion() {
        return ("discussion".equals(this.type));
    }

    public boolean isIn_Block() {
        // Shares the null case with isArticle, so a null type answers true to both.
        return ("in_block".equals(this.type) || this.type == null);
    }

    public boolean isPost() {
        return ("post".equals(this.type));
    }

    public boolean isSubscription() {
        return ("subscription".equals(this.type));
    }

    public boolean isTopic() {
        return "topic".equals(this.type);
    }

    public boolean isWeb() {
        return ("web".equals(this.type));
    }

    public boolean isWeekend() {
        return ("weekend_block".equals(this.type));
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    public void setBlock_info(BlockInfoModel block_info) {
        this.block_info = block_info;
    }

    public void setDiscussion(BlockInfoModel discussion) {
        this.discussion = discussion;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.stat_click_url = statClickUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeb(WebUrlModel web) {
        this.web = web;
    }

    public void setWeekend_block(BlockInfoModel weekend_block) {
        this.weekend_block = weekend_block;
    }

    public boolean isLive(){
        // Exact match on one fixed pk. isLiveTab checks pos instead, so an entry can satisfy one
        // without the other.
        return "zk_web_column_fcdc9".equals(pk);
    }

    public boolean isLiveTab(){
        return "LiveTab".equals(pos);
    }

    public boolean isSuperTopic(){
        return "SuperTopic".equals(pos);
    }

    public GroupPostModel getGroupPostModel() {
        return groupPostModel;
    }

    public void setGroupPostModel(GroupPostModel groupPostModel) {
        this.groupPostModel = groupPostModel;
    }

    public boolean isCarTab(){
        // TextUtils.equals is null-safe, so a null pk simply gives false.
        return TextUtils.equals("zk_app_column_car", this.pk);
    }

    /*
     * *********************implement Parcelable**********************
     */
    public static final Parcelable.Creator<ArticleTabInfoModel> CREATOR = new Parcelable.Creator<ArticleTabInfoModel>() {

        @Override
        public ArticleTabInfoModel createFromParcel(Parcel source) {
            return new ArticleTabInfoModel(source);
        }

        @Override
        public ArticleTabInfoModel[] newArray(int size) {
            return new ArticleTabInfoModel[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.pos);
        dest.writeString(this.stat_click_url);
        dest.writeString(this.statKey);
        // writeParcelable records a null with a marker and readParcelable returns null for it, so
        // empty payload slots survive the round trip. The seven parcelables must be read back in
        // this same order.
        dest.writeParcelable(this.block_info, 0);
        dest.writeParcelable(this.article, 0);
        dest.writeParcelable(this.web, 0);
        dest.writeParcelable(this.discussion, 0);
        dest.writeParcelable(this.weekend_block, 0);
        dest.writeParcelable(this.groupPostModel, 0);
        dest.writeParcelable(this.themeInfo, 0);
    }

    /**
     * Called by CREATOR as the mirror of writeToParcel. Reading any slot out of order would hand
     * its data to a different field.
     */
    protected ArticleTabInfoModel(Parcel source) {
        super(source);
        this.pk = source.readString();
        this.title = source.readString();
        this.type = source.readString();
        this.pos = source.readString();
        this.stat_click_url = source.readString();
        this.statKey = source.readString();
        // Each class loader lets the parcel create the expected model type; discussion and
        // weekend_block both use BlockInfoModel's loader.
        this.block_info = source.readParcelable(BlockInfoModel.class.getClassLoader());
        this.article = source.readParcelable(ArticleModel.class.getClassLoader());
        this.web = source.readParcelable(WebUrlModel.class.getClassLoader());
        this.discussion = source.readParcelable(BlockInfoModel.class.getClassLoader());
        this.weekend_block = source.readParcelable(BlockInfoModel.class.getClassLoader());
        this.groupPostModel = source.readParcelable(GroupPostModel.class.getClassLoader());
        this.themeInfo = source.readParcelable(TabThemeInfoModel.class.getClassLoader());
    }
}
