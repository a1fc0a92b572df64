/*
 * Holds one entry of a recommendation feed and reports what kind of entry it is. It can be filled
 * in three ways: by Gson through the SerializedName keys, by fillWithJSONObject from an org.json
 * object, or from a Parcel through CREATOR. fillWithJSONObject first copies the flat string
 * fields, including type. It then uses the is-type predicates on that type to build at most one
 * kind-specific sub-model, and last reads the optional nested models that are guarded by has().
 * writeToParcel and the Parcel constructor share one fixed field order, so the two must be changed
 * together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import app.util.equality.EqualityCheckable;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendRollingStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import app.util.DateUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表示推荐栏目每篇文章信息提供类。
 */
public class RecommendItemModel extends BasicProObject implements MultiItemEntity, EqualityCheckable {


    /**
     * Default value of itemType, and what getItemType reports unless setItemType or a Parcel gives
     * another value.
     */
    public static final int NORMAL = 0;

    /**
     * 缓存标识符
     */
    private static final long serialVersionUID = 1L;
    /**
     * Filled by fillWithJSONObject whenever the key is present, whatever the type is;
     * isArticleLabel also needs type "article_label".
     */
    @SerializedName("article_label")
    private BlockInfoModel articleLabelModel;
    @SerializedName("ad_source")
    private String mAdSource;

    /**
     * Transient, so Java serialization and Gson's default settings skip it; it is also not written
     * to the Parcel, so only setChannelPkOfPvStat gives it a value.
     */
    private transient String channelPkOfPvStat;

    /**
     * Returned by getItemType for the MultiItemEntity adapter; the JSON parsing never changes it,
     * only setItemType and the Parcel constructor do.
     */
    private int itemType = NORMAL;

    /**
     * Rebuilds items through the protected Parcel constructor, which reads the fields back in the
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<RecommendItemModel> CREATOR = new Parcelable.Creator<RecommendItemModel>() {
        @Override
        public RecommendItemModel createFromParcel(Parcel in) {
            return new RecommendItemModel(in);
        }

        @Override
        public RecommendItemModel[] newArray(int size) {
            return new RecommendItemModel[size];
        }
    };
    /**
     * 文章唯一ID
     */
    @SerializedName("id")
    private String id;
    /**
     * 主键标识符
     */
    @SerializedName("pk")
    private String pk;
    /**
     * 文章类型
     */
    @SerializedName("type")
    private String type;
    /**
     * 标题
     */
    @SerializedName("title")
    private String title;
    @SerializedName("thumbnail_title")
    private String thumbnail_title;
    /**
     * 是否置顶
     */
    @SerializedName("is_top")
    private String is_top;
    /**
     * 是否广告
     */
    @SerializedName("is_ad")
    private String is_ad;
    /**
     * 子期结束时间
     */
    @SerializedName("end_time")
    private String end_time;
    @SerializedName("keep")
    private String keep;
    /**
     * 是否需要渲染
     * Y：是
     * N：否
     **/
    @SerializedName("need_render")
    private String need_render;

    /**
     * 推广图
     */
    @SerializedName("promotion_img")
    private String promotion_img;
    /**
     * 新闻栏目包含的view信息数据
     */
    @SerializedName("block_info")
    private BlockInfoModel block_info;
    /**
     * 新闻文章中包含的内容
     */
    @SerializedName("article")
    private ArticleModel article;
    /**
     * web 推广
     */
    @SerializedName("web")
    private WebUrlModel web;

    @SerializedName("topic")
    private BlockInfoModel topic;

    @SerializedName("block_topic")
    private ChannelListInfoModel block_topic;

    @SerializedName("live")
    private ADLiveInfoModel live;
    @SerializedName("tip_text")
    private String tip_text;

    @SerializedName("weekend")
    private WeekendModel weekend;
    @SerializedName("weekend_block")
    private BlockInfoModel weekend_block;

    @SerializedName("gif_url")
    private String gif_url;
    @SerializedName("gif_height")
    private String gif_height;
    @SerializedName("gif_width")
    private String gif_width;

    @SerializedName("tag_info")
    private TagInfoModel tag_info;
    /**
     * Gson accepts either "subtitle" or "sub_title", but fillWithJSONObject reads only "subtitle".
     */
    @SerializedName(value = "subtitle", alternate = {"sub_title"})
    private String subtitle;
    @SerializedName("time")
    private String time;
    @SerializedName("img_height")
    private String img_height;
    @SerializedName("img_width")
    private String img_width;

    /**
     * 视频
     */
    @SerializedName("video")
    private WebUrlModel video;

    @SerializedName("app")
    private AppOpenModel app;

    /**
     * 组图类型
     */
    @SerializedName("gallery")
    private GalleryModel gallery;
    @SerializedName("ad_web")
    private ADWebModel adWebModel;
    /**
     * isShowMask is true only when this is exactly "N"; null, empty or any other value hides the
     * mask.
     */
    @SerializedName("hide_mask")
    private String hideMask;
    @SerializedName("description")
    private String description;
    @SerializedName("ads_stat_url")
    private String ads_stat_url;
    @SerializedName("stat_read_url")
    private String stat_read_url;
    @SerializedName("special_info")
    private SpecialInfoModel specialInfoModel;
    /**
     * 小图标集合
     */
    @SerializedName("thumbnail_medias")
    private ArrayList<ArticleMediaModel> thumbnail_medias;


    @SerializedName("discussion")
    private TopicModel topicModel;
    @SerializedName("post_label")
    private TopicModel post_label;
    @SerializedName("post")
    private GroupPostModel groupPostModel;
    @SerializedName("open_detail_url")
    private String openDetailUrl;
    @SerializedName("icon_url")
    private String icon_url;
    @SerializedName("tab_name")
    private String tab_name;
    /**
     * Key "zsa" maps here and is parsed only when type is also "zsa".
     */
    @SerializedName("zsa")
    private ShowAnimationModel showAnimationModel;


    @SerializedName("embed_video")
    private EmbedVideoModel embedVideo;
    @SerializedName("disable_msg")
    private String disableMsg;
    @SerializedName("vote_info")
    private VoteInfoModel voteInfoModel;
    /**
     * A nested item of this same class; fillWithJSONObject and the Parcel code both handle it
     * recursively.
     */
    @SerializedName("in_openinfo")
    private RecommendItemModel inOpenInfo;
    /**
     * 文章更新时间
     */
    @SerializedName("modified")
    private String modified;
    @SerializedName("skin")
    private SkinModel skinModel;
    @SerializedName("author")
    private String author;
    @SerializedName("stat_slide_url")
    private String stat_slide_url;

    @SerializedName("callback")
    private CallBackModel callbackModel;

    @SerializedName("stat_click_url")
    private String statClickUrl;

    @SerializedName("sns_feed")
    private SnsUserModel snsUserModel;
    @SerializedName("promotion_mask_img")
    private String promotionMaskImgUrl;

    /**
     * 列表出现视频播放器的标识位
     */
    private boolean isDspVideo = false;

    /**
     * banner 展示方式，"0" 表示不叠加背景
     */
    @SerializedName("gallery_show_type")
    private String bannerCropFlag;

    /**
     * tag_info is created up front because fillWithJSONObject calls tag_info.fillWithJSONObject
     * without checking it for null; every other sub-model starts as null.
     */
    public RecommendItemModel() {
        tag_info = new TagInfoModel();
    }

    /**
     * Order matters: type has to be read before the branch chain, because every is-type predicate
     * there compares it. A null jsonObject leaves the instance untouched. Calling this again on a
     * filled instance overwrites every optString field, but fields behind has() checks keep their
     * old values when the key is now absent.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optString gives "" for a missing key, so after parsing these fields are empty rather
            // than null; this is why isArticle's null case does not match a parsed item that has
            // no type.
            pk = jsonObject.optString("pk");
            type = jsonObject.optString("type");
            title = jsonObject.optString("title");
            thumbnail_title = jsonObject.optString("thumbnail_title");
            is_top = jsonObject.optString("is_top");
            is_ad = jsonObject.optString("is_ad");
            end_time = jsonObject.optString("end_time");
            keep = jsonObject.optString("keep");
            id = jsonObject.optString("id");
            subtitle = jsonObject.optString("subtitle");
            author = jsonObject.optString("author");
            time = jsonObject.optString("time");
            promotion_img = jsonObject.optString("promotion_img");
            need_render = jsonObject.optString("need_render");
            gif_url = jsonObject.optString("gif_url");
            gif_height = jsonObject.optString("gif_height");
            gif_width = jsonObject.optString("gif_width");
            img_width = jsonObject.optString("img_width");
            img_height = jsonObject.optString("img_height");
            hideMask = jsonObject.optString("hide_mask");
            description = jsonObject.optString("description");
            ads_stat_url = jsonObject.optString("ads_stat_url");
            stat_read_url = jsonObject.optString("stat_read_url");
            modified = jsonObject.optString("modified");
            mAdSource = jsonObject.optString("ad_source");
            // optString turns a nested object into its JSON text, which is then handed to
            // convertFromJson; when the key is absent the text is empty and specialInfoModel stays
            // as it was.
            String specialInfoString = jsonObject.optString("special_info");
            if (!TextUtils.isEmpty(specialInfoString)) {
                specialInfoModel = new SpecialInfoModel();
                specialInfoModel = BasicProObject.convertFromJson(specialInfoModel, specialInfoString);
            }

            openDetailUrl = jsonObject.optString("open_detail_url");
            JSONArray thumbArray = jsonObject.optJSONArray("thumbnail_medias");
            // The list is replaced with a new one on every call, so after parsing it is never
            // null, only empty when the key is missing or not an array. An element that is not an
            // object reaches ArticleMediaModel.fillWithJSONObject as null.
            thumbnail_medias = new ArrayList<>();
            for (int i = 0; thumbArray != null && i < thumbArray.length(); i++) {
                JSONObject object = thumbArray.optJSONObject(i);
                ArticleMediaModel model = new ArticleMediaModel();
                model.fillWithJSONObject(object);
                thumbnail_medias.add(model);
            }
            tip_text = jsonObject.optString("tip_text");
            // Checked here, before the type branches, so a "weekend" item later replaces this
            // article with its own conversion.
            if (jsonObject.has("article")) {
                article = new ArticleModel();
                article.fillWithJSONObject(jsonObject.optJSONObject("article"));
            }
            // Only the first matching predicate builds its sub-model; the sub-models of every
            // other branch stay null. Example: type "video" fills only video, and getWeb() returns
            // null.
            if (isWeb()) {
                web = new WebUrlModel();
                web.fillWithJSONObject(jsonObject.optJSONObject("web"));
            } else if (isBlock()) {
                block_info = new BlockInfoModel();
                block_info.fillWithJSONObject(jsonObject.optJSONObject("block_info"));
            } else if (isTopic()) {
                topic = new BlockInfoModel();
                topic.fillWithJSONObject(jsonObject.optJSONObject("topic"));
            } else if (isVideo()) {
                video = new WebUrlModel();
                video.fillWithJSONObject(jsonObject.optJSONObject("video"));
            } else if ("app".equals(type)) {
                app = new AppOpenModel();
                app.fillWithJSONObject(jsonObject.optJSONObject("app"));
            } else if (isGallery()) {
                gallery = new GalleryModel();
                gallery.fillWithJSONObject(jsonObject.optJSONObject("gallery"));
            } else if (isChannelList()) {
                block_topic = new ChannelListInfoModel();
                block_topic.fillWithJSONObject(jsonObject.optJSONObject("block_topic"));
            } else if (isADWeb()) {
                adWebModel = new ADWebModel();
                adWebModel.fillWithJSONObject(jsonObject.optJSONObject("ad_web"));
            } else if (isLive()) {
                live = new ADLiveInfoModel();
                live.fillWithJSONObject(jsonObject.optJSONObject("live"));
                // A live item also reads "web", and the model is dropped when its url is empty, so
                // callers can treat a non-null web as having a url.
                web = new WebUrlModel();
                web.fillWithJSONObject(jsonObject.optJSONObject("web"));
                if (TextUtils.isEmpty(web.getUrl())) {
                    web = null;
                }
            } else if (isWeb3()) {
                web = new WebUrlModel();
                // Sets the type on the WebUrlModel first, then reads the "web3" object into that
                // same instance.
                web.setType("web3");
                web.fillWithJSONObject(jsonObject.optJSONObject("web3"));
            } else if (isDiscussion()) {
                topicModel = new TopicModel();
                // The empty default means an absent key hands convertFromJson an empty string; its
                // return value replaces the pre-made instance.
                String discussString = jsonObject.optString("discussion", "");
                topicModel = BasicProObject.convertFromJson(topicModel, discussString);
            } else if (isPostLabel()) {
                post_label = new TopicModel();
                String discussString = jsonObject.optString("post_label", "");
                post_label = BasicProObject.convertFromJson(post_label, discussString);
            } else if (isPost()) {
                groupPostModel = new GroupPostModel();
                String groupString = jsonObject.optString("post", "");
                groupPostModel = BasicProObject.convertFromJson(groupPostModel, groupString);
            } else if (isWeekend()) {
                //周末
                weekend = new WeekendModel();
                // Same pattern as the discussion branch; a weekend item holds both weekend and
                // article.
                String weekendString = jsonObject.optString("weekend", "");
                weekend = BasicProObject.convertFromJson(weekend, weekendString);

                article = new ArticleModel();
                // Replaces any article built earlier from the has("article") check with the result
                // of convertFromJson.
                String  articleString = jsonObject.optString("article", "");
                article = BasicProObject.convertFromJson(article, articleString);
            } else if (isWeekendBlock()) {
                //周末大图模式的block
                weekend_block = new BlockInfoModel();
                // Uses optString without a default, which still gives "" for a missing key.
                String weekend_blockString = jsonObject.optString("weekend_block");
                weekend_block = BasicProObject.convertFromJson(weekend_block, weekend_blockString);
            } else if (isZsa()) {
                //加入展示动画类型的数据
                showAnimationModel = new ShowAnimationModel();
                String showAnimationString = jsonObject.optString("zsa", "");
                showAnimationModel = BasicProObject.convertFromJson(showAnimationModel, showAnimationString);
            }

            //内嵌式播放视频
            if(jsonObject.has("embed_video")) {
                // Read for any type when the key exists, separately from the "embed_video" type
                // predicate.
                embedVideo = new EmbedVideoModel();
                embedVideo.fillWithJSONObject(jsonObject.optJSONObject("embed_video"));
            }

            // Runs on every call; when "tag_info" is absent or not an object, optJSONObject passes
            // null to TagInfoModel.
            tag_info.fillWithJSONObject(jsonObject.optJSONObject("tag_info"));
            icon_url = jsonObject.optString("icon_url");
            tab_name = jsonObject.optString("tab_name");
            stat_slide_url = jsonObject.optString("stat_slide_url");

            if(jsonObject.has("disable_msg")){
                // Assigned only when the key exists, so unlike the optString fields above, an
                // absent key keeps the previous value.
                disableMsg = jsonObject.optString("disable_msg");
            }

            if(jsonObject.has("vote_info")){
                voteInfoModel = new VoteInfoModel();
                voteInfoModel.fillWithJSONObject(jsonObject.optJSONObject("vote_info"));
            }

            if(jsonObject.has("in_openinfo")){
                // Recursive parse: a nested in_openinfo may itself hold another one, and the depth
                // follows the input.
                inOpenInfo = new RecommendItemModel();
                inOpenInfo.fillWithJSONObject(jsonObject.optJSONObject("in_openinfo"));
            }

            if(jsonObject.has("skin")){
                skinModel = new SkinModel();
                skinModel.fillWithJSONObject(jsonObject.optJSONObject("skin"));
            }
            if(jsonObject.has("callback")){
                callbackModel = new CallBackModel();
                String callString = jsonObject.optString("callback","");
                // Goes through convertFromJson on the JSON text, not through fillWithJSONObject,
                // like the other has()-guarded models below.
                callbackModel = BasicProObject.convertFromJson(callbackModel,callString);
            }


            statClickUrl = jsonObject.optString("stat_click_url");

            if(jsonObject.has("sns_feed")){
                snsUserModel = new SnsUserModel();
                String snsUserString = jsonObject.optString("sns_feed","");
                snsUserModel= BasicProObject.convertFromJson(snsUserModel,snsUserString);
            }

            if(jsonObject.has("article_label")){
                // Built for any type; isArticleLabel still needs type "article_label" as well.
                articleLabelModel = new BlockInfoModel();
                String tagString = jsonObject.optString("article_label","");
                articleLabelModel = BasicProObject.convertFromJson(articleLabelModel,tagString);
            }

            promotionMaskImgUrl = jsonObject.optString("promotion_mask_img");
            // Missing key gives "", and isSuperposedWidthBgOfBanner treats "" as overlay on
            // because only "0" turns it off.
            bannerCropFlag = jsonObject.optString("gallery_show_type");
        }
    }

    /**
     * Delegates to the special-info model and returns null when the item has none.
     */
    public DSPStatModel getDspStatInfo(){
        if(this.specialInfoModel != null){
            return this.specialInfoModel.getDspStatInfo();
        }
        return null;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures RecommendItemModel as the full Gson type for
        // BasicProObject.
        Type type = new TypeToken<RecommendItemModel>() {

        }.getType();
        return type;
    }

    /**
     * 是否为新内容（未读过，或读过之后有更新）
     */
    public boolean isNew(Context context) {
        // An item with no modified value is never shown as new.
        if (TextUtils.isEmpty(modified)) {
            return false;
        }
        // A stored time of -1 counts as never read. Otherwise modified, in seconds, is scaled to
        // milliseconds before the compare: modified "100" becomes 100000, so a read time of 99999
        // reports new and 100000 does not. A non-numeric modified makes Long.valueOf throw
        // NumberFormatException.
        long time = RecommendRollingStore.getInstance(context).getReadTime(pk);
        //如果没有读过，或者现在当前的modified时间大于上次读取时间，则提示
        return (time == -1) || (time < Long.valueOf(modified) * 1000);
    }

    /**
     * 广告点击统计地址
     */
    public ArrayList<String> getStatClickUrlArray() {
        // Returns null when special_info was absent, not an empty list, so callers must check for
        // null.
        if (this.specialInfoModel != null) {
            return this.specialInfoModel.getStatClickUrlArray();
        }
        return null;
    }

    //是否是文章类型。
    public boolean isArticle() {
        //type 为 "a"、"article" 或 null 时视为文章
        return "a".equals(type) || "article".equals(type) || type == null;
    }

    /**
     * 是否 block 类型的数据，而且 data_type 不为 flock
     */
    public boolean isBlock() {
        // Starting at "" rather than null lets the flock compare run safely when block_info or its
        // data type is missing.
        String dataType = "";
        if (block_info != null) {
            dataType = block_info.getData_type();
        }
        // isBlock and isFlock never both hold, and together they cover every "block" item;
        // block_info decides which one applies.
        return "block".equals(type) && (!"flock".equals(dataType));
    }

    //判断是否是block类型 而且block 数据类型是flock
    public boolean isFlock() {
        String dataType = "";
        if (block_info != null) {
            dataType = block_info.getData_type();
        }
        // Example: type "block" with data_type "flock" gives true here and false from isBlock.
        return "block".equals(type) && ("flock".equals(dataType));
    }

    /**
     * need_render 为空或为 y（不区分大小写）时需要渲染
     **/
    public boolean isNeedRenderButton() {
        // Null or empty need_render counts as yes; otherwise the match ignores case. "Y" and "y"
        // give true, "N" gives false.
        return TextUtils.isEmpty(need_render) || (!TextUtils.isEmpty(need_render) && "y".equals(need_render.toLowerCase()));
    }

    /**
     * The write order here is the wire format, and the Parcel constructor must read in exactly
     * this sequence; adding a field means adding it at the same position in both, or every later
     * field is read wrongly.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superclass fields go first, matching the super(in) call that opens the Parcel
        // constructor.
        super.writeToParcel(out, flags);
        out.writeString(this.id);
        out.writeString(this.pk);
        out.writeString(this.type);
        out.writeString(this.title);
        out.writeString(this.thumbnail_title);
        out.writeString(this.is_top);
        out.writeString(this.is_ad);
        out.writeString(this.end_time);
        out.writeString(this.keep);
        out.writeString(this.need_render);
        out.writeString(this.promotion_img);
        out.writeParcelable(this.block_info, flags);
        out.writeParcelable(this.article, flags);
        out.writeParcelable(this.web, flags);
        out.writeParcelable(this.topic, flags);
        out.writeParcelable(this.block_topic, flags);
        out.writeParcelable(this.live, flags);
        out.writeString(this.tip_text);
        out.writeParcelable(this.weekend, flags);
        out.writeParcelable(this.weekend_block, flags);
        out.writeString(this.gif_url);
        out.writeString(this.gif_height);
        out.writeString(this.gif_width);
        out.writeParcelable(this.tag_info, flags);
        out.writeString(this.subtitle);
        out.writeString(this.time);
        out.writeString(this.img_height);
        out.writeString(this.img_width);
        out.writeParcelable(this.video, flags);
        out.writeParcelable(this.app, flags);
        out.writeParcelable(this.gallery, flags);
        out.writeParcelable(this.adWebModel, flags);
        out.writeString(this.hideMask);
        out.writeString(this.description);
        out.writeString(this.ads_stat_url);
        out.writeString(this.stat_read_url);
        out.writeParcelable(this.specialInfoModel, flags);
        // Paired with createTypedArrayList(ArticleMediaModel.CREATOR) on the read side.
        out.writeTypedList(this.thumbnail_medias);
        out.writeParcelable(this.topicModel, flags);
        out.writeParcelable(this.post_label,flags);
        out.writeParcelable(this.groupPostModel, flags);
        out.writeString(this.openDetailUrl);
        out.writeString(this.icon_url);
        out.writeString(this.tab_name);
        out.writeParcelable(this.showAnimationModel, flags);
        out.writeParcelable(this.embedVideo, flags);
        out.writeString(this.disableMsg);
        out.writeParcelable(this.voteInfoModel, flags);
        // Nested items go through this class's own writeToParcel, so a chain of in_openinfo items
        // is written recursively.
        out.writeParcelable(this.inOpenInfo, flags);
        out.writeString(this.modified);
        out.writeParcelable(this.skinModel, flags);
        out.writeString(this.author);
        out.writeString(this.stat_slide_url);
        out.writeParcelable(this.callbackModel, flags);
        out.writeString(this.statClickUrl);
        out.writeParcelable(this.snsUserModel, flags);
        out.writeParcelable(this.articleLabelModel, flags);
        out.writeString(this.promotionMaskImgUrl);
        out.writeString(this.bannerCropFlag);
        out.writeString(this.mAdSource);
        // itemType and isDspVideo go last and are not part of the JSON; the boolean travels as one
        // byte, 1 or 0.
        out.writeInt(this.itemType);
        out.writeByte(isDspVideo?(byte)1:(byte)0);
    }

    /**
     * Reads the fields back in writeToParcel's order. channelPkOfPvStat is not in the Parcel, so
     * it comes back null. tag_info takes whatever was written, which may be null.
     */
    protected RecommendItemModel(Parcel in) {
        super(in);
        this.id = in.readString();
        this.pk = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.thumbnail_title = in.readString();
        this.is_top = in.readString();
        this.is_ad = in.readString();
        this.end_time = in.readString();
        this.keep = in.readString();
        this.need_render = in.readString();
        this.promotion_img = in.readString();
        this.block_info = in.readParcelable(BlockInfoModel.class.getClassLoader());
        this.article = in.readParcelable(ArticleModel.class.getClassLoader());
        this.web = in.readParcelable(WebUrlModel.class.getClassLoader());
        this.topic = in.readParcelable(BlockInfoModel.class.getClassLoader());
        this.block_topic = in.readParcelable(ChannelListInfoModel.class.getClassLoader());
        this.live = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
        this.tip_text = in.readString();
        this.weekend = in.readParcelable(WeekendModel.class.getClassLoader());
        this.weekend_block = in.readParcelable(BlockInfoModel.class.getClassLoader());
        this.gif_url = in.readString();
        this.gif_height = in.readString();
        this.gif_width = in.readString();
        this.tag_info = in.readParcelable(TagInfoModel.class.getClassLoader());
        this.subtitle = in.readString();
        this.time = in.readString();
        this.img_height = in.readString();
        this.img_width = in.readString();
        this.video = in.readParcelable(WebUrlModel.class.getClassLoader());
        this.app = in.readParcelable(AppOpenModel.class.getClassLoader());
        this.gallery = in.readParcelable(GalleryModel.class.getClassLoader());
        this.adWebModel = in.readParcelable(ADWebModel.class.getClassLoader());
        this.hideMask = in.readString();
        this.description = in.readString();
        this.ads_stat_url = in.readString();
        this.stat_read_url = in.readString();
        this.specialInfoModel = in.readParcelable(SpecialInfoModel.class.getClassLoader());
        // Gives an empty list when the written list was empty, and null when null was written.
        this.thumbnail_medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.topicModel = in.readParcelable(TopicModel.class.getClassLoader());
        this.post_label = in.readParcelable(TopicModel.class.getClassLoader());
        this.groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
        this.openDetailUrl = in.readString();
        this.icon_url = in.readString();
        this.tab_name = in.readString();
        this.showAnimationModel = in.readParcelable(ShowAnimationModel.class.getClassLoader());
        this.embedVideo = in.readParcelable(EmbedVideoModel.class.getClassLoader());
        this.disableMsg = in.readString();
        this.voteInfoModel = in.readParcelable(VoteInfoModel.class.getClassLoader());
        // Reading a nested item resolves through this class's CREATOR, using the class loader
        // given here.
        this.inOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.modified = in.readString();
        this.skinModel = in.readParcelable(SkinModel.class.getClassLoader());
        this.author = in.readString();
        this.stat_slide_url = in.readString();
        this.callbackModel = in.readParcelable(CallBackModel.class.getClassLoader());
        this.statClickUrl = in.readString();
        this.snsUserModel = in.readParcelable(SnsUserModel.class.getClassLoader());
        this.articleLabelModel = in.readParcelable(BlockInfoModel.class.getClassLoader());
        this.promotionMaskImgUrl = in.readString();
        this.bannerCropFlag = in.readString();
        this.mAdSource = in.readString();
        this.itemType = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 written.
        this.isDspVideo = in.readByte() != 0;
    }

    public Map<String, Object> toMap() {
        return null;
    }

    @Override
    public boolean customEquals(Object obj) {
        return false;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getAdSource() {
        return mAdSource;
    }

    public ADWebModel getAdWebModel() {
        return adWebModel;
    }

    public String getAds_stat_url() {
        return ads_stat_url;
    }

    public AppOpenModel getApp() {
        return app;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public BlockInfoModel getArticleTagModel() {
        return articleLabelModel;
    }

    public String getAuthor() {
        return author;
    }

    public BlockInfoModel getBlock_info() {
        return block_info;
    }

    public ChannelListInfoModel getBlock_topic() {
        return block_topic;
    }

    public CallBackModel getCallbackModel() {
        return callbackModel;
    }

    /**
     * Only setChannelPkOfPvStat sets this value; it is lost after a Parcel round trip.
     */
    public String getChannelPkOfPvStat() {
        return channelPkOfPvStat;
    }

    public final String getDescribeIssueTime() {
        // Hands the raw "time" string to DateUtils2 for a relative description; getIssue_time
        // returns the same field unformatted.
        return DateUtils2.getRelativeTime(time);
    }

    public String getDescription() {
        return description;
    }

    public String getDisableMsg() {
        return disableMsg;
    }

    public EmbedVideoModel getEmbedVideo() {
        return embedVideo;
    }

    public String getEnd_time() {
        return end_time;
    }

    public GalleryModel getGallery() {
        return gallery;
    }

    public String getGif_height() {
        return gif_height;
    }

    public String getGif_url() {
        return gif_url;
    }

    public GroupPostModel getGroupPostModel() {
        return groupPostModel;
    }

    public String getHideMask() {
        return hideMask;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getId() {
        return id;
    }

    public final String getImg_height() {
        return img_height;
    }

    public final String getImg_width() {
        return img_width;
    }

    public RecommendItemModel getInOpenInfo() {
        return inOpenInfo;
    }

    public String getIs_ad() {
        return is_ad;
    }

    public String getIs_top() {
        return is_top;
    }

    /**
     * Backed by the field mapped from key "time"; setIssue_time writes the same field.
     */
    public final String getIssue_time() {
        return time;
    }

    /**
     * Value from setItemType or the Parcel; an item parsed from JSON reports NORMAL.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getKeep() {
        return keep;
    }

    public ADLiveInfoModel getLive() {
        return live;
    }

    public String getNeed_render() {
        return need_render;
    }

    public String getOpenDetailUrl() {
        return openDetailUrl;
    }

    public String getPk() {
        return pk;
    }

    public TopicModel getPostLabel() {
        return post_label;
    }

    public String getPromotionMaskImgUrl() {
        return promotionMaskImgUrl;
    }

    public final String getPromotion_img() {
        return promotion_img;
    }

    public ShowAnimationModel getShowAnimationModel() {
        return showAnimationModel;
    }

    public SkinModel getSkinModel() {
        return skinModel;
    }

    public SnsUserModel getSnsUserModel() {
        return snsUserModel;
    }

    public SpecialInfoModel getSpecialInfoModel() {
        return specialInfoModel;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public String getStat_read_url() {
        return stat_read_url;
    }

    public String getStat_slide_url() {
        return stat_slide_url;
    }

    /**
     * Returns the subtitle field, which Gson fills from either "subtitle" or "sub_title".
     */
    public final String getSub_title() {
        return subtitle;
    }

    public String getTab_name() {
        return tab_name;
    }

    /**
     * Never null after fillWithJSONObject, but may be null after Gson parsing or after
     * setThumbnail_medias(null).
     */
    public final ArrayList<ArticleMediaModel> getThumbnail_medias() {
        return thumbnail_medias;
    }

    public String getThumbnail_title() {
        return thumbnail_title;
    }

    public String getTip_text() {
        return tip_text;
    }

    public String getTitle() {
        return title;
    }

    public BlockInfoModel getTopic() {
        return topic;
    }

    public TopicModel getTopicModel() {
        return topicModel;
    }

    public String getType() {
        return type;
    }

    public final WebUrlModel getVideo() {
        return video;
    }

    public VoteInfoModel getVoteInfoModel() {
        return voteInfoModel;
    }

    public WebUrlModel getWeb() {
        return web;
    }

    public final WeekendModel getWeekend() {
        return weekend;
    }

    public BlockInfoModel getWeekend_block() {
        return weekend_block;
    }

    /**
     * Returns the tag_info field, which the no-arg constructor creates.
     */
    public TagInfoModel getmTagInfoModel() {
        return tag_info;
    }

    public boolean isADWeb() {
        return "ad_web".equals(type);
    }

    public boolean isAd() {
        // Exact, case-sensitive match: "y" and "yes" give false.
        return "Y".equals(is_ad);
    }

    public boolean isAdType() {
        // For every input this gives the same result as isAd: true only for exactly "Y".
        return !TextUtils.isEmpty(is_ad) && is_ad.equals("Y") ? true : false;
    }

    public boolean isApplet() {
        return "wechat_mp".equals(type);
    }

    public boolean isArticleLabel() {
        // Needs both the parsed label model and the matching type; either one alone gives false.
        return articleLabelModel != null && "article_label".equals(type);
    }

    public boolean isArticleShortVideo() {
        return "article_short_video".equals(type);
    }

    public boolean isArticleVideo() {
        return "article_video".equals(type);
    }

    public boolean isChannelList() {
        return "block_topic".equals(type);
    }

    public boolean isDeepLink() {
        return "deep_link".equals(type);
    }

    public boolean isDiscussion() {
        return "discussion".equals(type);
    }

    public boolean isDspVideo() {
        return isDspVideo;
    }

    public boolean isEmbedVideo() {
        return "embed_video".equals(type);
    }

    public boolean isGallery() {
        return "gallery".equals(type);
    }

    public boolean isGif() {
        return !TextUtils.isEmpty(gif_url);
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isKeep() {
        // True only for exactly "Y"; null and "" both give false.
        return keep != null && "Y".equals(keep);
    }

    public boolean isLive() {
        return "live".equals(type);
    }

    public boolean isPost() {
        return "post".equals(type);
    }

    public boolean isPostLabel() {
        return "post_label".equals(type);
    }

    public boolean isShowMask() {
        // Hiding is the default: null, "" and "Y" all give false.
        return "N".equals(hideMask);
    }

    public boolean isSkin() {
        return "skin".equals(type);
    }

    public boolean isSnsFeed() {
        return "sns_feed".equals(type);
    }

    /**
     * "0",不需要叠加
     */
    public boolean isSuperposedWidthBgOfBanner() {
        // Only the exact string "0" turns the overlay off; null, "" and every other value keep it
        // on.
        return !"0".equals(bannerCropFlag);
    }

    public boolean isTop() {
        // True only for exactly "Y"; parsing leaves "" when is_top is missing, which gives false.
        return is_top != null && "Y".equals(is_top);
    }

    public boolean isTopic() {
        return "topic".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isVote() {
        return "vote".equals(type);
    }

    public boolean isWeb() {
        return "web".equals(type);
    }

    /**
     * web3 类型推荐位
     */
    public boolean isWeb3() {
        return "web3".equals(type);
    }

    public boolean isWeekend() {
        return "weekend".equals(type);
    }

    public boolean isWeekendBlock() {
        return "weekend_block".equals(type);
    }

    public boolean isZsa() {
        return "zsa".equals(type);
    }

    public boolean needStatistics() {
        // True only when the URL is non-null and non-empty.
        return ads_stat_url != null && !"".equals(ads_stat_url);
    }

    public void setAdWebModel(ADWebModel adWebModelParam) {
        this.adWebModel = adWebModelParam;
    }

    public void setApp(AppOpenModel appParam) {
        this.app = appParam;
    }

    public void setArticle(ArticleModel articleModelParam) {
        this.article = articleModelParam;
    }

    public void setArticleTagModel(BlockInfoModel articleLabelModel) {
        this.articleLabelModel = articleLabelModel;
    }

    public void setAuthor(String authorParam) {
        this.author = authorParam;
    }

    public void setBlock_info(BlockInfoModel block_infoParam) {
        this.block_info = block_infoParam;
    }

    public void setBlock_topic(ChannelListInfoModel block_topicParam) {
        this.block_topic = block_topicParam;
    }

    public void setCallbackModel(CallBackModel callbackModelParam) {
        this.callbackModel = callbackModelParam;
    }

    public void setChannelPkOfPvStat(String channelPkOfPvStat) {
        // The only writer of this transient field; a parsed or unparcelled item has it null until
        // set.
        this.channelPkOfPvStat = channelPkOfPvStat;
    }

    public void setDescription(String descriptionParam) {
        this.description = descriptionParam;
    }

    public void setDisableMsg(String disableMsgParam) {
        this.disableMsg = disableMsgParam;
    }

    public void setDspVideo(boolean isDspVideo) {
        // fillWithJSONObject never sets this flag; it changes only through this setter and the
        // Parcel.
        this.isDspVideo = isDspVideo;
    }

    public void setEmbedVideo(EmbedVideoModel embedVideoParam) {
        this.embedVideo = embedVideoParam;
    }

    public void setEnd_time(String end_timeParam) {
        this.end_time = end_timeParam;
    }

    public void setGallery(GalleryModel galleryParam) {
        this.gallery = galleryParam;
    }

    public void setGif_height(String gif_heightParam) {
        this.gif_height = gif_heightParam;
    }

    public void setGif_url(String gif_urlParam) {
        this.gif_url = gif_urlParam;
    }

    public void setGroupPostModel(GroupPostModel groupPostModelParam) {
        this.groupPostModel = groupPostModelParam;
    }

    public void setHideMask(String hideMaskParam) {
        this.hideMask = hideMaskParam;
    }

    public void setIcon_url(String icon_urlParam) {
        this.icon_url = icon_urlParam;
    }

    public void setId(String idParam) {
        this.id = idParam;
    }

    public final void setImg_height(String img_heightParam) {
        this.img_height = img_heightParam;
    }

    public final void setImg_width(String img_widthParam) {
        this.img_width = img_widthParam;
    }

    public void setInOpenInfo(RecommendItemModel inOpenInfoParam) {
        this.inOpenInfo = inOpenInfoParam;
    }

    public void setIs_ad(String is_adParam) {
        this.is_ad = is_adParam;
    }

    public void setIs_top(String is_topParam) {
        this.is_top = is_topParam;
    }

    public final void setIssue_time(String issue_timeParam) {
        // Writes the field mapped from "time", which getDescribeIssueTime reads.
        this.time = issue_timeParam;
    }

    public void setItemType(int newItemType) {
        // Sets what getItemType returns; the value survives parceling but not JSON round trips.
        this.itemType = newItemType;
    }

    public void setKeep(String keepParam) {
        this.keep = keepParam;
    }

    public void setLive(ADLiveInfoModel liveParam) {
        this.live = liveParam;
    }

    public void setNeed_render(String need_renderParam) {
        this.need_render = need_renderParam;
    }

    public void setOpenDetailUrl(String openDetailUrlParam) {
        this.openDetailUrl = openDetailUrlParam;
    }

    public void setPk(String pkParam) {
        this.pk = pkParam;
    }

    public void setPostLabel(TopicModel topicModel) {
        this.post_label = topicModel;
    }

    public final void setPromotion_img(String promotion_imgParam) {
        this.promotion_img = promotion_imgParam;
    }

    public void setSkinModel(SkinModel skinModelParam) {
        this.skinModel = skinModelParam;
    }

    public void setSnsUserModel(SnsUserModel snsUserModelParam) {
        this.snsUserModel = snsUserModelParam;
    }

    public void setSpecialInfoModel(SpecialInfoModel specialInfoModelParam) {
        this.specialInfoModel = specialInfoModelParam;
    }

    public void setStatClickUrl(String statClickUrlParam) {
        this.statClickUrl = statClickUrlParam;
    }

    public void setStat_read_url(String stat_read_urlParam) {
        this.stat_read_url = stat_read_urlParam;
    }

    public void setStat_slide_url(String stat_slide_urlParam) {
        this.stat_slide_url = stat_slide_urlParam;
    }

    public final void setSub_title(String sub_titleParam) {
        this.subtitle = sub_titleParam;
    }

    public void setTab_name(String tab_nameParam) {
        this.tab_name = tab_nameParam;
    }

    public final void setThumbnail_medias(ArrayList<ArticleMediaModel> thumbnail_mediasParam) {
        // Replaces the list as given, null included.
        this.thumbnail_medias = thumbnail_mediasParam;
    }

    public void setThumbnail_title(String thumbnail_titleParam) {
        this.thumbnail_title = thumbnail_titleParam;
    }

    public void setTip_text(String tip_textParam) {
        this.tip_text = tip_textParam;
    }

    public void setTitle(String titleParam) {
        this.title = titleParam;
    }

    public void setTopic(BlockInfoModel topicParam) {
        this.topic = topicParam;
    }

    public void setTopicModel(TopicModel topicModelParam) {
        this.topicModel = topicModelParam;
    }

    public void setType(String typeParam) {
        this.type = typeParam;
    }

    public final void setVideo(WebUrlModel videoParam) {
        this.video = videoParam;
    }

    public void setVoteInfoModel(VoteInfoModel voteInfoModelParam) {
        this.voteInfoModel = voteInfoModelParam;
    }

    public void setWeb(WebUrlModel webParam) {
        this.web = webParam;
    }

    public final void setWeekend(WeekendModel weekendParam) {
        this.weekend = weekendParam;
    }

    public void setWeekend_block(BlockInfoModel weekend_blockParam) {
        this.weekend_block = weekend_blockParam;
    }

    public void setmTagInfoModel(TagInfoModel modelParam) {
        // Passing null here leaves tag_info null, and a later fillWithJSONObject calls
        // tag_info.fillWithJSONObject on it.
        this.tag_info = modelParam;
    }
}
