/*
 * Holds the service URLs and a few flags that a channel content response returns alongside its
 * list, and moves them between org.json objects, Gson and Android parcels. fillWithJSONObject
 * copies each known key into a string field, using StoragePaths.UNSET_DIR for most missing keys,
 * and passes the two nested button objects to their own fill methods. writeToParcel and the
 * protected Parcel constructor handle the same fields in one fixed order after the base class's
 * data, and CREATOR rebuilds instances from that stream. The other members are plain accessors
 * plus two helpers that turn "Y" flags into booleans.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * 栏目内容请求时，除了返回列表内容外，还会返回保存、分享、评论等服务的url
 */
public class ChannelUrlModel extends BasicProObject {
    private static final long serialVersionUID = -2295202039639719781L;
    private String post_url;
    private String save_url;
    private String comment_url;
    private String comment_list_url;
    private String comment_reply_url;
    private String comment_count_url;
    private String comment_like_url;
    private String comment_dislike_url;
    private String like_count_url;
    private String like_remove_url;
    private String like_save_url;
    private String next_url;
    private String ad_url;
    private String next_refresh_url;
    private String pre_url;
    private String localremove_url;
    private String localsave_url;
    private String search_url;
    private String tuijian_list_url;
    private String block_in_title;//!< 屏蔽的文章标题
    /**
     * Nested model filled from the "sp_btn_info" object and parceled as a whole Parcelable. It is
     * allocated in the constructor, so a fresh instance never holds null here before a fill.
     */
    private ChannelUrlSpBtnModel sp_btn_info;
    private ChannelUrlCatalogBtnModel catalog_btn_info;
    private String author_url;
    private String readstat;
    private String catalog_url;
    private String catalog_title;
    private String tabinfo_url;
    private String force_refresh; //!< 是否强制刷新，Y是
    private String emotions;//!< 心情列表接口
    private String aturl;//!< @接口
    private String comment_hot_url;//!< 获取热门评论列表的接口
    /**
     * From here on, the Java names differ from the JSON keys, so Gson depends on these
     * annotations. fillWithJSONObject repeats each key as a string literal, so a key change must
     * be made in both places.
     */
    @SerializedName("comment_report_url")
    private String commentReportUrl;//!< 评论举报的url
    @SerializedName("comment_delete_url")
    private String commentDeleteUrl;//!< 评论删除的url
    @SerializedName("del_feed_url")
    private String deleteFeedUrl;//!< 实况删除的url
    @SerializedName("refresh_ad_url")
    private String refresh_ad_url;//!< 刷新广告的接口
    @SerializedName("block_stat_url")
    private String blockStatUrl;
    @SerializedName("top_ad_url")
    private String topAdUrl;
    /**
     * Despite the field name, this holds the "entry_url" key and is exposed only through
     * getEntryUrl and setEntryUrl.
     */
    @SerializedName("entry_url")
    private String mFeedbackUrl;//!< 入口请求url
    @SerializedName("history_clear_url")
    private String history_clear_url;//!< 清空历史记录
    @SerializedName("history_remove_url")
    private String history_remove_url;//!< 删除单条历史记录
    @SerializedName("setting_dynamics_hide_url")
    private String dynamicsStateUrl;//!<设置动态隐藏的接口
    @SerializedName("agree_url")
    private String agreeUrl;//!< 文章点赞的url
    @SerializedName("disagree_url")
    private String disagreeUrl;//!< 文章踩的url
    @SerializedName("add_post_url")
    private String addPostUrl;
    @SerializedName("subscribe_url")
    private String subscribeUrl;//!<订阅接口
    /**
     * The raw flag string is kept here and read through isDisablePost, which treats only the exact
     * value "Y" as true.
     */
    @SerializedName("disable_post")
    private String disablePost;//!<是否禁用，Y是
    @SerializedName("pull_black_url")
    private String pullBlackUrl;//!<拉黑用户接口
    @SerializedName("stat_view_flock_list_url")
    private String flockReadStatUrl;//!<打开活动列表的统计接口
    @SerializedName("stat_post_comment_url")
    private String flockCommentStatUrl;//!<评论统计接口
    @SerializedName("link_analyze_url")
    private String linkAnalysisUrl;//!<链接解析接口
    @SerializedName("link_publish_url")
    private String linkPublishUrl;//!<链接发布接口
    @SerializedName("stat_post_click_url")
    private String postClickUrl;//!<文章点击统计接口
    @SerializedName("stat_text_click_url")
    private String textClickUrl;//!<文本点击统计接口
    @SerializedName("stat_link_click_url")
    private String linkClickUrl;//!<链接点击统计接口
    @SerializedName("stat_post_button_click_url")
    private String postBtnClickUrl;//!<文章按钮点击统计接口
    @SerializedName("daily_focus_url")
    private String dailyFocusUrl;
    @SerializedName("flock_recommend_url")
    private String flockRecommendUrl;//!<活动推荐接口
    @SerializedName("stat_top_custom_style_click_url")
    private String customStyleClickUrl;//!<顶部定制样式点击统计接口

    /**
     * Creates both nested button models up front, so fillWithJSONObject can call their fill
     * methods without a null check. The Parcel constructor later replaces them with whatever it
     * reads.
     */
    public ChannelUrlModel(){
        sp_btn_info=new ChannelUrlSpBtnModel();
        catalog_btn_info=new ChannelUrlCatalogBtnModel();
    }

    /**
     * Overwrites fields from a parsed response object. Each field is assigned whether or not its
     * key is present, so values from a previous fill are replaced rather than merged. Android's
     * org.json optString returns non-string values in string form, so a numeric value 1 is stored
     * as "1".
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        // With a null object, the method returns before touching anything, so every field keeps
        // its constructor, parcel or earlier value.
        if(jsonObject==null){
            return;
        }
        // These three keys use optString with no fallback, so a missing key leaves org.json's own
        // default here, not StoragePaths.UNSET_DIR as in the assignments that follow.
        comment_like_url = jsonObject.optString("comment_like_url");
        comment_dislike_url = jsonObject.optString("comment_dislike_url");
        comment_hot_url = jsonObject.optString("comment_hot_url");

        // From here on, a missing key stores StoragePaths.UNSET_DIR. For example, a response
        // without "search_url" leaves search_url equal to that constant rather than null.
        tabinfo_url=jsonObject.optString("tabinfo_url", StoragePaths.UNSET_DIR);
        emotions=jsonObject.optString("emotions",StoragePaths.UNSET_DIR);
        aturl=jsonObject.optString("aturl", StoragePaths.UNSET_DIR);
        post_url=jsonObject.optString("post_url",StoragePaths.UNSET_DIR);
        save_url=jsonObject.optString("save_url",StoragePaths.UNSET_DIR);
        comment_url=jsonObject.optString("comment_url",StoragePaths.UNSET_DIR);
        comment_list_url=jsonObject.optString("comment_list_url",StoragePaths.UNSET_DIR);
        comment_reply_url=jsonObject.optString("comment_reply_url",StoragePaths.UNSET_DIR);
        comment_count_url=jsonObject.optString("comment_count_url",StoragePaths.UNSET_DIR);
        next_url=jsonObject.optString("next_url", StoragePaths.UNSET_DIR);
        ad_url=jsonObject.optString("ad_url", StoragePaths.UNSET_DIR);
        next_refresh_url=jsonObject.optString("next_refresh_url",StoragePaths.UNSET_DIR);
        pre_url=jsonObject.optString("pre_url",StoragePaths.UNSET_DIR);
        localremove_url=jsonObject.optString("localremove_url",StoragePaths.UNSET_DIR);
        localsave_url=jsonObject.optString("localsave_url",StoragePaths.UNSET_DIR);
        search_url=jsonObject.optString("search_url",StoragePaths.UNSET_DIR);
        block_in_title=jsonObject.optString("block_in_title",StoragePaths.UNSET_DIR);
        // optJSONObject yields null when the key is missing or holds a non-object. That null goes
        // straight to the nested fill method, so the outcome for absent button info depends on
        // that method.
        JSONObject sp_btn_info_jo=jsonObject.optJSONObject("sp_btn_info");
        sp_btn_info.fillWithJSONObject(sp_btn_info_jo);
        JSONObject catalog_btn_info_jo=jsonObject.optJSONObject("catalog_btn_info");
        catalog_btn_info.fillWithJSONObject(catalog_btn_info_jo);
        readstat=jsonObject.optString("readstat",StoragePaths.UNSET_DIR);
        catalog_url=jsonObject.optString("catalog_url",StoragePaths.UNSET_DIR);
        catalog_title=jsonObject.optString("catalog_title",StoragePaths.UNSET_DIR);
        author_url=jsonObject.optString("author_url",StoragePaths.UNSET_DIR);
        like_count_url=jsonObject.optString("like_count_url",StoragePaths.UNSET_DIR);
        like_save_url=jsonObject.optString("like_save_url",StoragePaths.UNSET_DIR);
        like_remove_url=jsonObject.optString("like_remove_url",StoragePaths.UNSET_DIR);
        tuijian_list_url=jsonObject.optString("tuijian_list_url",StoragePaths.UNSET_DIR);
        // Stored as raw text. isForceRefresh turns it into a boolean by exact comparison with "Y".
        force_refresh=jsonObject.optString("force_refresh",StoragePaths.UNSET_DIR);
        commentReportUrl=jsonObject.optString("comment_report_url",StoragePaths.UNSET_DIR);
        commentDeleteUrl=jsonObject.optString("comment_delete_url",StoragePaths.UNSET_DIR);
        deleteFeedUrl=jsonObject.optString("del_feed_url",StoragePaths.UNSET_DIR);
        refresh_ad_url=jsonObject.optString("refresh_ad_url",StoragePaths.UNSET_DIR);
        blockStatUrl=jsonObject.optString("block_stat_url",StoragePaths.UNSET_DIR);
        topAdUrl=jsonObject.optString("top_ad_url",StoragePaths.UNSET_DIR);
        // The "entry_url" key lands in mFeedbackUrl, matching the field's @SerializedName, so the
        // manual and Gson paths agree.
        mFeedbackUrl=jsonObject.optString("entry_url",StoragePaths.UNSET_DIR);
        history_clear_url=jsonObject.optString("history_clear_url",StoragePaths.UNSET_DIR);
        history_remove_url=jsonObject.optString("history_remove_url",StoragePaths.UNSET_DIR);
        dynamicsStateUrl=jsonObject.optString("setting_dynamics_hide_url",StoragePaths.UNSET_DIR);
        agreeUrl = jsonObject.optString("agree_url", StoragePaths.UNSET_DIR);
        disagreeUrl = jsonObject.optString("disagree_url", StoragePaths.UNSET_DIR);
        addPostUrl = jsonObject.optString("add_post_url",StoragePaths.UNSET_DIR);
        subscribeUrl = jsonObject.optString("subscribe_url",StoragePaths.UNSET_DIR);
        // Like force_refresh, this is kept as text and tested only through isDisablePost.
        disablePost = jsonObject.optString("disable_post",StoragePaths.UNSET_DIR);
        pullBlackUrl = jsonObject.optString("pull_black_url",StoragePaths.UNSET_DIR);
        flockReadStatUrl=jsonObject.optString("stat_view_flock_list_url",StoragePaths.UNSET_DIR);
        flockCommentStatUrl=jsonObject.optString("stat_post_comment_url",StoragePaths.UNSET_DIR);
        linkAnalysisUrl=jsonObject.optString("link_analyze_url",StoragePaths.UNSET_DIR);
        linkPublishUrl=jsonObject.optString("link_publish_url",StoragePaths.UNSET_DIR);
        postClickUrl=jsonObject.optString("stat_post_click_url",StoragePaths.UNSET_DIR);
        textClickUrl=jsonObject.optString("stat_text_click_url",StoragePaths.UNSET_DIR);
        linkClickUrl=jsonObject.optString("stat_link_click_url",StoragePaths.UNSET_DIR);
        postBtnClickUrl=jsonObject.optString("stat_post_button_click_url",StoragePaths.UNSET_DIR);
        dailyFocusUrl = jsonObject.optString("daily_focus_url", StoragePaths.UNSET_DIR);
        flockRecommendUrl = jsonObject.optString("flock_recommend_url",StoragePaths.UNSET_DIR);
        customStyleClickUrl = jsonObject.optString("stat_top_custom_style_click_url",StoragePaths.UNSET_DIR);
    }

    /**
     * Returns the reflective type of this class through an anonymous TypeToken subclass, so
     * Gson-based code holding only a BasicProObject can obtain the concrete ChannelUrlModel type.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelUrlModel>() {
        }.getType();
    }
    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }
    public String getSave_url() {
        return save_url;
    }
    public void setSave_url(String save_url) {
        this.save_url = save_url;
    }
    public String getComment_url() {
        return comment_url;
    }
    public void setComment_url(String comment_url) {
        this.comment_url = comment_url;
    }
    public String getComment_list_url() {
        return comment_list_url;
    }
    public void setComment_list_url(String comment_list_url) {
        this.comment_list_url = comment_list_url;
    }
    public String getComment_reply_url() {
        return comment_reply_url;
    }
    public void setComment_reply_url(String comment_reply_url) {
        this.comment_reply_url = comment_reply_url;
    }
    public String getComment_count_url() {
        return comment_count_url;
    }
    public void setComment_count_url(String comment_count_url) {
        this.comment_count_url = comment_count_url;
    }
    public String getNext_url() {
        return next_url;
    }
    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }
    public String getAd_url() {
        return ad_url;
    }
    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }
    public String getNext_refresh_url() {
        return next_refresh_url;
    }
    public void setNext_refresh_url(String next_refresh_url) {
        this.next_refresh_url = next_refresh_url;
    }
    public String getPre_url() {
        return pre_url;
    }
    public void setPre_url(String pre_url) {
        this.pre_url = pre_url;
    }
    public String getLocalremove_url() {
        return localremove_url;
    }
    public void setLocalremove_url(String localremove_url) {
        this.localremove_url = localremove_url;
    }
    public String getLocalsave_url() {
        return localsave_url;
    }
    public void setLocalsave_url(String localsave_url) {
        this.localsave_url = localsave_url;
    }
    public String getSearch_url() {
        return search_url;
    }
    public void setSearch_url(String search_url) {
        this.search_url = search_url;
    }

    public String getBlock_in_title() {
        return block_in_title;
    }
    public void setBlock_in_title(String block_in_title) {
        this.block_in_title = block_in_title;
    }
    public ChannelUrlSpBtnModel getSp_btn_info() {
        return sp_btn_info;
    }
    public void setSp_btn_info(ChannelUrlSpBtnModel sp_btn_info) {
        this.sp_btn_info = sp_btn_info;
    }
    public ChannelUrlCatalogBtnModel getCatalog_btn_info() {
        return catalog_btn_info;
    }
    public void setCatalog_btn_info(ChannelUrlCatalogBtnModel catalog_btn_info) {
        this.catalog_btn_info = catalog_btn_info;
    }

    public String getAuthor_url() {
        return author_url;
    }

    public void setAuthor_url(String author_url) {
        this.author_url = author_url;
    }
    public String getReadstat() {
        return readstat;
    }
    public void setReadstat(String readstat) {
        this.readstat = readstat;
    }
    public String getCatalog_url() {
        return catalog_url;
    }
    public void setCatalog_url(String catalog_url) {
        this.catalog_url = catalog_url;
    }

    public String getCatalog_title() {
        return catalog_title;
    }

    public void setCatalog_title(String catalog_title) {
        this.catalog_title = catalog_title;
    }

    public String getTabinfo_url() {
        return tabinfo_url;
    }

    public void setTabinfo_url(String tabinfo_url) {
        this.tabinfo_url = tabinfo_url;
    }

    /**
     * Returns 0 because the parcel carries only strings and nested Parcelables, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is a wire format: the Parcel constructor must read the same fields in
     * exactly the same sequence. Otherwise every later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its data first. The Parcel constructor calls super(in) first for
        // the same reason, so the read cursor is at post_url when this class's fields begin.
        super.writeToParcel(dest, flags);
        dest.writeString(this.post_url);
        dest.writeString(this.save_url);
        dest.writeString(this.comment_url);
        dest.writeString(this.comment_list_url);
        dest.writeString(this.comment_reply_url);
        // commentDeleteUrl sits between the reply and count URLs, not in declaration order. The
        // read side mirrors this position, and both must move together.
        dest.writeString(this.commentDeleteUrl);
        dest.writeString(this.comment_count_url);
        dest.writeString(this.next_url);
        dest.writeString(this.ad_url);
        dest.writeString(this.next_refresh_url);
        dest.writeString(this.pre_url);
        dest.writeString(this.localsave_url);
        dest.writeString(this.localremove_url);
        dest.writeString(this.history_clear_url);
        dest.writeString(this.history_remove_url);
        dest.writeString(this.tuijian_list_url);
        dest.writeString(this.search_url);
        dest.writeString(this.block_in_title);
        // The nested button models are written as Parcelables with their class information. The
        // reading side needs a class loader that can resolve these classes.
        dest.writeParcelable(this.sp_btn_info, flags);
        dest.writeParcelable(this.catalog_btn_info, flags);
        dest.writeString(this.readstat);
        dest.writeString(this.catalog_url);
        dest.writeString(this.catalog_title);
        dest.writeString(this.tabinfo_url);
        dest.writeString(this.emotions);
        dest.writeString(this.aturl);
        dest.writeString(this.author_url);
        dest.writeString(this.like_count_url);
        dest.writeString(this.like_save_url);
        dest.writeString(this.like_remove_url);
        dest.writeString(this.force_refresh);
        dest.writeString(this.comment_hot_url);
        dest.writeString(this.comment_like_url);
        dest.writeString(this.comment_dislike_url);
        dest.writeString(this.commentReportUrl);
        dest.writeString(this.deleteFeedUrl);
        dest.writeString(this.refresh_ad_url);
        dest.writeString(this.blockStatUrl);
        dest.writeString(this.topAdUrl);
        dest.writeString(this.mFeedbackUrl);
        dest.writeString(this.dynamicsStateUrl);
        dest.writeString(this.agreeUrl);
        dest.writeString(this.disagreeUrl);
        dest.writeString(this.addPostUrl);
        dest.writeString(this.subscribeUrl);
        dest.writeString(this.disablePost);
        dest.writeString(this.pullBlackUrl);
        dest.writeString(this.flockReadStatUrl);
        dest.writeString(this.flockCommentStatUrl);
        dest.writeString(this.linkAnalysisUrl);
        dest.writeString(this.linkPublishUrl);
        dest.writeString(this.postClickUrl);
        dest.writeString(this.textClickUrl);
        dest.writeString(this.linkClickUrl);
        dest.writeString(this.postBtnClickUrl);
        dest.writeString(this.dailyFocusUrl);
        dest.writeString(this.flockRecommendUrl);
        dest.writeString(this.customStyleClickUrl);
    }

    /**
     * Rebuilds an instance by reading values in the order writeToParcel wrote them. It does not
     * run the public constructor, so the nested models are exactly what the parcel held.
     */
    protected ChannelUrlModel(Parcel in) {
        super(in);
        this.post_url = in.readString();
        this.save_url = in.readString();
        this.comment_url = in.readString();
        this.comment_list_url = in.readString();
        this.comment_reply_url = in.readString();
        this.commentDeleteUrl = in.readString();
        this.comment_count_url = in.readString();
        this.next_url = in.readString();
        this.ad_url = in.readString();
        this.next_refresh_url = in.readString();
        this.pre_url = in.readString();
        this.localsave_url = in.readString();
        this.localremove_url = in.readString();
        this.history_clear_url = in.readString();
        this.history_remove_url = in.readString();
        this.tuijian_list_url = in.readString();
        this.search_url = in.readString();
        this.block_in_title = in.readString();
        // Passes the nested type's own class loader, so the parcel can resolve the class written
        // with the Parcelable.
        this.sp_btn_info = in.readParcelable(ChannelUrlSpBtnModel.class.getClassLoader());
        this.catalog_btn_info = in.readParcelable(ChannelUrlCatalogBtnModel.class.getClassLoader());
        this.readstat = in.readString();
        this.catalog_url = in.readString();
        this.catalog_title = in.readString();
        this.tabinfo_url = in.readString();
        this.emotions = in.readString();
        this.aturl = in.readString();
        this.author_url = in.readString();
        this.like_count_url = in.readString();
        this.like_save_url = in.readString();
        this.like_remove_url = in.readString();
        this.force_refresh = in.readString();
        this.comment_hot_url = in.readString();
        this.comment_like_url = in.readString();
        this.comment_dislike_url = in.readString();
        this.commentReportUrl = in.readString();
        this.deleteFeedUrl = in.readString();
        this.refresh_ad_url = in.readString();
        this.blockStatUrl = in.readString();
        this.topAdUrl=in.readString();
        this.mFeedbackUrl = in.readString();
        this.dynamicsStateUrl = in.readString();
        this.agreeUrl = in.readString();
        this.disagreeUrl = in.readString();
        this.addPostUrl = in.readString();
        this.subscribeUrl = in.readString();
        this.disablePost = in.readString();
        this.pullBlackUrl = in.readString();
        this.flockReadStatUrl=in.readString();
        this.flockCommentStatUrl=in.readString();
        this.linkAnalysisUrl=in.readString();
        this.linkPublishUrl=in.readString();
        this.postClickUrl=in.readString();
        this.textClickUrl=in.readString();
        this.linkClickUrl=in.readString();
        this.postBtnClickUrl=in.readString();
        this.dailyFocusUrl = in.readString();
        this.flockRecommendUrl = in.readString();
        this.customStyleClickUrl = in.readString();
    }

    /**
     * Parcelable creator required by Android to rebuild instances. createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ChannelUrlModel> CREATOR = new Parcelable.Creator<ChannelUrlModel>() {
        @Override
        public ChannelUrlModel createFromParcel(Parcel source) {
            return new ChannelUrlModel(source);
        }

        @Override
        public ChannelUrlModel[] newArray(int size) {
            return new ChannelUrlModel[size];
        }
    };

    /**
     * Declared final, so subclasses cannot change what this returns, unlike most getters here.
     */
    public final String getComment_like_url(){
        return comment_like_url;
    }

    public void setComment_like_url(String url){
        this.comment_like_url = url;
    }

    public final String getComment_dislike_url(){
        return comment_dislike_url;
    }

    public void setComment_dislike_url(String url){
        this.comment_dislike_url = url;
    }

    public String getLike_count_url() {
        return like_count_url;
    }

    public void setLike_count_url(String like_count_url) {
        this.like_count_url = like_count_url;
    }

    public String getLike_remove_url() {
        return like_remove_url;
    }

    public void setLike_remove_url(String like_remove_url) {
        this.like_remove_url = like_remove_url;
    }

    public String getLike_save_url() {
        return like_save_url;
    }

    public void setLike_save_url(String like_save_url) {
        this.like_save_url = like_save_url;
    }

    public String getTuijian_list_url() {
        return tuijian_list_url;
    }

    public void setTuijian_list_url(String tuijian_list_url) {
        this.tuijian_list_url = tuijian_list_url;
    }

    /**
     * Returns the raw flag text, which may be "Y", another value, or StoragePaths.UNSET_DIR after
     * a fill with the key missing. The class has no matching setter.
     */
    public final String getForce_refresh(){
        return this.force_refresh;
    }

    /**
     * The comparison is exact and case-sensitive, so "Y" gives true while "y", "N" or
     * StoragePaths.UNSET_DIR give false. Writing the literal first also returns false when the
     * field is null.
     */
    public boolean isForceRefresh(){
        return "Y".equals(force_refresh);
    }

    public String getEmotions(){
        return emotions;
    }

    public void setEmotions(String emotions){
        this.emotions = emotions;
    }

    public String getAturl(){
        return aturl;
    }

    public void setAturl(String atUrl){
        this.aturl = atUrl;
    }

    public final String getComment_hot_url(){
        return comment_hot_url;
    }

    public void setComment_hot_url(String hotCommentUrl){
        this.comment_hot_url = hotCommentUrl;
    }

    public String getCommentReportUrl(){
        return this.commentReportUrl;
    }

    public void setCommentReportUrl(String url){
        this.commentReportUrl = url;
    }

    public String getCommentDeleteUrl(){
        return this.commentDeleteUrl;
    }

    public void setCommentDeleteUrl(String url){
        this.commentDeleteUrl = url;
    }

    public void setDeleteFeedUrl(String url){
        this.deleteFeedUrl = url;
    }

    public String getDeleteFeedUrl(){
        return this.deleteFeedUrl;
    }

    public String getRefresh_ad_url(){
        return this.refresh_ad_url;
    }

    public void setRefresh_ad_url(String refresh_ad_url){
        this.refresh_ad_url = refresh_ad_url;
    }

    public String getBlockStatUrl() {
        return blockStatUrl;
    }

    public void setBlockStatUrl(String blockStatUrl) {
        this.blockStatUrl = blockStatUrl;
    }

    public String getTopAdUrl(){
        return this.topAdUrl;
    }

    public void setTopAdUrl(String topAdUrl){
        this.topAdUrl = topAdUrl;
    }

    /**
     * Reads mFeedbackUrl, the field that holds the "entry_url" key. The getter name follows the
     * JSON key rather than the field name.
     */
    public String getEntryUrl() {
        return mFeedbackUrl;
    }

    public void setEntryUrl(String feedBackUrl) {
        this.mFeedbackUrl = feedBackUrl;
    }

    public String getHistory_clear_url() {
        return history_clear_url;
    }

    public void setHistory_clear_url(String history_clear_url) {
        this.history_clear_url = history_clear_url;
    }

    public String getHistory_remove_url() {
        return history_remove_url;
    }

    public void setHistory_remove_url(String history_remove_url) {
        this.history_remove_url = history_remove_url;
    }

    public String getDynamicsStateUrl() {
        return dynamicsStateUrl;
    }

    public void setDynamicsStateUrl(String dynamicsStateUrl) {
        this.dynamicsStateUrl = dynamicsStateUrl;
    }

    public String getAgreeUrl() {
        return agreeUrl;
    }

    public void setAgreeUrl(String agreeUrl) {
        this.agreeUrl = agreeUrl;
    }

    public String getDisagreeUrl() {
        return disagreeUrl;
    }

    public void setDisagreeUrl(String disagreeUrl) {
        this.disagreeUrl = disagreeUrl;
    }

    public String getAddPostUrl() {
        return addPostUrl;
    }

    public void setAddPostUrl(String addPostUrl) {
        this.addPostUrl = addPostUrl;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    /**
     * Only the exact string "Y" disables posting. Any other value, including null after
     * construction alone, returns false. The raw field has no plain getter or setter.
     */
    public boolean isDisablePost() {
        return "Y".equals(disablePost);
    }

    public String getPullBlackUrl() {
        return pullBlackUrl;
    }

    public void setPullBlackUrl(String pullBlackUrl) {
        this.pullBlackUrl = pullBlackUrl;
    }

    public String getFlockReadStatUrl() {
        return flockReadStatUrl;
    }

    public void setFlockReadStatUrl(String flockReadStatUrl) {
        this.flockReadStatUrl = flockReadStatUrl;
    }

    public String getFlockCommentStatUrl() {
        return flockCommentStatUrl;
    }

    public void setFlockCommentStatUrl(String flockCommentStatUrl) {
        this.flockCommentStatUrl = flockCommentStatUrl;
    }

    public String getLinkAnalysisUrl() {
        return linkAnalysisUrl;
    }

    /**
     * The parameter name differs, but the value goes into linkAnalysisUrl, the field bound to the
     * "link_analyze_url" key.
     */
    public void setLinkAnalysisUrl(String linkRecognizeUrl) {
        this.linkAnalysisUrl = linkRecognizeUrl;
    }

    public String getLinkPublishUrl() {
        return linkPublishUrl;
    }

    public void setLinkPublishUrl(String linkPublishUrl) {
        this.linkPublishUrl = linkPublishUrl;
    }

    public String getPostClickUrl() {
        return postClickUrl;
    }

    public void setPostClickUrl(String postClickUrl) {
        this.postClickUrl = postClickUrl;
    }

    public String getTextClickUrl() {
        return textClickUrl;
    }

    public void setTextClickUrl(String textClickUrl) {
        this.textClickUrl = textClickUrl;
    }

    public String getLinkClickUrl() {
        return linkClickUrl;
    }

    public void setLinkClickUrl(String linkClickUrl) {
        this.linkClickUrl = linkClickUrl;
    }

    public String getPostBtnClickUrl() {
        return postBtnClickUrl;
    }

    public void setPostBtnClickUrl(String postBtnClickUrl) {
        this.postBtnClickUrl = postBtnClickUrl;
    }
    /**
     * The only accessor for dailyFocusUrl. Its value can come from fillWithJSONObject, the Parcel
     * constructor or Gson's field mapping, but not from a setter.
     */
    public String getDailyFocusUrl() {
        return dailyFocusUrl;
    }

    public String getFlockRecommendUrl() {
        return flockRecommendUrl;
    }

    public void setFlockRecommendUrl(String flockRecommendUrl) {
        this.flockRecommendUrl = flockRecommendUrl;
    }

    /**
     * customStyleClickUrl is the last value written and read in the parcel. A new field appended
     * after it must be added at the end of both writeToParcel and the Parcel constructor.
     */
    public String getCustomStyleClickUrl() {
        return customStyleClickUrl;
    }
    public void setCustomStyleClickUrl(String customStyleClickUrl) {
        this.customStyleClickUrl = customStyleClickUrl;
    }
}
