/*
 * Holds one article or feed item from the server and turns it into typed fields that list and
 * detail screens read through getters and flag helpers. An instance is filled in one of two ways:
 * by hand through fillWithJSONObject, or by Gson using the @SerializedName mappings and the type
 * from getGsonType. fillWithJSONObject also derives some values while it reads, such as the
 * display date, the swap of content with original_content, and is_no_comment. writeToParcel and
 * the Parcel constructor copy all this state, including fields set only by setters, so a model can
 * be passed between Android components. Those two methods must keep exactly the same field order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppAlveRixFlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.JsonObjToStringAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;
import app.util.UrlSigner;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * Plain-text fields default to StoragePaths.UNSET_DIR when fillWithJSONObject finds no key, so
 * code that tests a value should go through the helper methods below rather than compare raw
 * strings.
 */
public class ArticleModel extends BasicProObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Gson fills this list from the "media" key; fillWithJSONObject reads the same key by hand and
	 * appends to the list created in the constructor.
	 */
	@SerializedName(value="media")
 	private List<ArticleMediaModel> media_list;//图片集，可有可无
	
	/**
	 * Filled from the "thumbnail_medias" array by appending, so it relies on the constructor
	 * having created the list.
	 */
	private List<ArticleMediaModel> thumbnail_medias;
	
	private String original_auther_name;//作者名称
	private String original_auther_icon;//作者头像图标
	private String original_auther_profile_url; //作者profile地址
	private String original_cm_num;//评论数量
	private String original_rt_num;//转发数量
	private String original_content;//文章正文内容
	private String original_auther_verified;//作者是否加V 1（加V）|0（没有）
	private String original_source;
	private String original_auther_pk;//作者pk
	private String original_date;
    private String original_time;
	private String original_pk;
	private String pk;//新闻pk
	private String title;     //新闻标题
    private String subtitle;
    private String keyword;
	/**
	 * After fillWithJSONObject this no longer holds the raw "date" value but the formatted display
	 * text built from date and time.
	 */
	private String date;//发表的日期包括时间
	@Deprecated
	private String time;//发表的时间
	private String full;
	private String catalog; //新闻的分类
	private String content_type;
	private String auther_pk;//作者pk
	private String auther_name;//作者名称
	private String auther_icon; //作者头像图标
	private String auther_profile_url;//作者profile地址
    private String weburl;//网页链接
    private String share_by_label;
	private String content;//文章正文内容
	private String display_comment;//是否显示评论
	private String hide_auther_inpic;
	private String type;
	private String thumbnail_pic;//缩略图
	private String cm_num;//评论数量
	private String rt_num;//转发数量
	private String source;//来源
	private String auther_verified;//作者是否加V 1（加V）|0（没有）
	private String full_url;//全文地址
	/**
	 * Read by isFull, where null counts as full and only the exact text "YES" counts otherwise.
	 */
	private String is_full;//加载全文
	private ArticleFullContentModel full_content;
	private String special_type;
	private SpecialInfoModel special_info;
	/**
	 * Raw flag text kept next to is_no_comment; fillWithJSONObject sets both, but setNo_comment
	 * changes only the boolean.
	 */
	private String no_comment;
	/**
	 * Derived from no_comment: true only when that text is "Y" in any letter case.
	 */
	private boolean is_no_comment;//评论是否屏蔽显示
	private String thumbnail_mpic;
	private String thumbnail_min_pic;
	private String thumbnail_picsize;//图片尺寸
	private String thumbnail_title;  //缩略图标题
	private String thumbnail_content;//简介
	private String thumbnail_content_format;
	private String thumbnail_gif_pic;
	private String thumbnail_gif_mpic;
	private String thumbnail_gif_picsize;
	private String media_count;
	@Expose
	private boolean isToTop;
	@Expose
	private boolean isToTopLast;
	/**
	 * mIsDailyFocus, isFlockRecommend, editStatus, isSelectChecked, flockId, statisticsStyle and
	 * mAlveRixFlockResult are never read from JSON here. They are set only through setters, but
	 * they survive parcelling.
	 */
	private boolean mIsDailyFocus;
	private boolean isFlockRecommend;
	private String app_ids;
	private String zd_app_id;
    private String comment_counts;

	/**
	 * Stays null unless the JSON has a "new_tag" array; each fill replaces it with a fresh list
	 * instead of appending.
	 */
	private ArrayList<String>  new_tag;

    @SerializedName(value = "hide_share_card")
	private String hide_share_card;

    private String hide_mask;

	private String is_ad;
    private String title_line_break;

    private boolean isSelectChecked;
	private String disclaimer;
	private int editStatus;
    /**
     * The raw tpl_info_ext object kept as JSON text so callers can parse it their own way;
     * fillWithJSONObject gets the same text with JSONObject.toString().
     */
    @SerializedName(value = "tpl_info_ext")
    @JsonAdapter(JsonObjToStringAdapter.class)
    private String tplInfoExt;//前端tpl_info里面的扩展信息需要自定义解析
    private IpadConfigDiyModel diy;
	private String disable_like;
	private String tpl_group;
	private String tpl_style;
	private String is_new;
	private GAInfoModel ga_info;
    private String article_pk; //文章的article_pk
    private String is_full_title;
    private String hide_list_date;//文章时间是否显示
    private String full_arg;
    private String hide_original_text_btn;
    
    @SerializedName(value="tpl_info")
    private ArticleTplInfoModel articleTplInfo;//tpl_info
    @SerializedName(value="article_group")
    private ArticleGroupModel articlegroup;//文章组数据
    @SerializedName(value="list_display")
    private ArticleListDisplayModel articleListDisplay;
    private String statisticsStyle;
    @SerializedName(value = "show_order")
    private String showOrder;
    @SerializedName(value = "show_num")
    private String showNum;
    @SerializedName(value="video_info")
    private ArticleVideoInfoModel videoInfo;
	@SerializedName(value = "feedback")
	private HotFeedBackModel feedBack;
	/**
	 * Created only when a "god_review" array arrives, and appended to on later fills rather than
	 * replaced.
	 */
	@SerializedName(value = "god_review")
	private List<GoodCommentModel> godReview;
	private String position; //位置
	private String flockId;

	@SerializedName(value = "list_dtime")
	private String mListDTime;
	@SerializedName(value="viewer_text")
	private String mViewerText;
	@SerializedName(value = "share_card")
	private ArticleShareCardModel mShareCardModel;
	@SerializedName(value = "author_tag")
	private String mAuthorTagUrl; //作者头像标签
	@SerializedName(value = "author_tag_night")
	private String mAuthorTagNightUrl;

	@SerializedName(value = "tag_info")
	private ArticleTagInfoModel mTagInfoModel; //用户标签信息
    private AppAlveRixFlockResult mAlveRixFlockResult;
	/**
	 * Created in the constructor and appended to for each "new_keywords" entry, so filling the
	 * same instance twice doubles the entries.
	 */
	@SerializedName("new_keywords")
	private List<RecommendItemModel> mTagInfoModels; //新用户标签信息

	@SerializedName("ad_url")
	private String mAdUrl;
	@SerializedName("face_data")
	private FaceDataModel faceData;//表情信息
	@SerializedName("ad_source")
	private String mAdSource;

	/**
	 * Creates the lists and nested models that fillWithJSONObject adds to or fills in place.
	 * Without this it would hit null for media_list, thumbnail_medias, full_content, special_info,
	 * diy and mTagInfoModels. Other nested models such as ga_info, articlegroup and videoInfo stay
	 * null until the JSON has them.
	 */
	public ArticleModel() {
		media_list = new ArrayList<>();
		thumbnail_medias = new ArrayList<>();
		full_content = new ArticleFullContentModel();
		special_info = new SpecialInfoModel();
		is_no_comment = false;
        diy = new IpadConfigDiyModel();
        mIsDailyFocus = false;
		isSelectChecked = false;
		mTagInfoModels = new ArrayList<>();
	}

	/**
	 * Treats two models as the same article when their pk values match, and is separate from
	 * Object.equals. Subclass instances pass the instanceof test too. If this pk is null, the
	 * result is false for any object other than this same instance, so two models that both lack a
	 * pk never match.
	 */
	public boolean customEquals(Object o) {
		if (this == o) return true;
		if (o == null) return false;

		if (!(o instanceof ArticleModel))
			return false;

		return pk != null && pk.equals(((ArticleModel) o).getPk());
	}

	/**
	 * Copies a server JSON object into this instance. It reads scalar keys with optString
	 * defaults, fills nested models and appends list entries. A null argument leaves the object
	 * untouched. Lists are appended, not cleared, so calling this twice on one instance duplicates
	 * media, thumbnails, god reviews and new_keywords entries.
	 */
	public void fillWithJSONObject(JSONObject jObject) {
		if (jObject == null) {
			return;
		}

		pk = jObject.optString("pk", StoragePaths.UNSET_DIR);
		mAdUrl = jObject.optString("ad_url", StoragePaths.UNSET_DIR);
		mAdSource = jObject.optString("ad_source", StoragePaths.UNSET_DIR);
		original_auther_verified = jObject.optString("original_auther_verified", StoragePaths.UNSET_DIR);
		original_source = jObject.optString("original_source", StoragePaths.UNSET_DIR);
		original_auther_pk = jObject.optString("original_auther_pk", StoragePaths.UNSET_DIR);
		original_date = jObject.optString("original_date", StoragePaths.UNSET_DIR);
		original_time = jObject.optString("original_time", StoragePaths.UNSET_DIR);
		original_pk = jObject.optString("original_pk", StoragePaths.UNSET_DIR);
		original_auther_name = jObject.optString("original_auther_name", StoragePaths.UNSET_DIR);
		original_auther_icon = jObject.optString("original_auther_icon", StoragePaths.UNSET_DIR);
		original_auther_profile_url = jObject.optString("original_auther_profile_url", StoragePaths.UNSET_DIR);
		title = jObject.optString("title", StoragePaths.UNSET_DIR);
		subtitle = jObject.optString("subtitle", StoragePaths.UNSET_DIR);
		keyword = jObject.optString("keyword", StoragePaths.UNSET_DIR);
		date = jObject.optString("date", StoragePaths.UNSET_DIR);
		is_new = jObject.optString("is_new", StoragePaths.UNSET_DIR);
		time = jObject.optString("time", StoragePaths.UNSET_DIR);
		full_arg = jObject.optString("full_arg", StoragePaths.UNSET_DIR);
        hide_original_text_btn = jObject.optString("hide_original_text_btn",StoragePaths.UNSET_DIR);
        // This block must run after both date and time are read. The identity test against
        // UNSET_DIR is true only when optString fell back to its default because the key was
        // missing or null. An empty time string is handled the same way. With a time, date D and
        // time T become D + "-" + DateUtils.formatTime(T). Without a time, date is either cleared
        // to "" when missing or passed through DateUtils.formatDateTime.
        if(StoragePaths.UNSET_DIR == time || "".equals(time)){
			 if (StoragePaths.UNSET_DIR == date) {
				 date = "";
			 } else {
				 date = DateUtils.formatDateTime(date);
			 }
		}else{
			 date = date + "-" + DateUtils.formatTime(time);
		}
		full = jObject.optString("full", StoragePaths.UNSET_DIR);
		catalog = jObject.optString("catalog", StoragePaths.UNSET_DIR);
		content_type = jObject.optString("content_type", StoragePaths.UNSET_DIR);
		hide_mask = jObject.optString("hide_mask",StoragePaths.UNSET_DIR);
		// A whitespace-only original_content counts as absent because of the trim check, so no
		// swap happens for it.
		boolean canGetOriginal = jObject.has("original_content") && !TextUtils.isEmpty(jObject.optString("original_content", StoragePaths.UNSET_DIR)) && !jObject.optString("original_content", StoragePaths.UNSET_DIR).trim().equals("");
		// When a non-blank original_content exists, the two bodies trade places. For example
		// {"content":"A","original_content":"B"} gives content "B" and original_content "A".
		// Without the swap, original_content is left as it was before the call.
		if(canGetOriginal){
			original_content = jObject.optString("content", StoragePaths.UNSET_DIR);
			content = jObject.optString("original_content",StoragePaths.UNSET_DIR);
		}else{
			content = jObject.optString("content", StoragePaths.UNSET_DIR);
		}
		auther_pk = jObject.optString("auther_pk", StoragePaths.UNSET_DIR);
		auther_name = jObject.optString("auther_name", StoragePaths.UNSET_DIR);
		auther_icon = jObject.optString("auther_icon", StoragePaths.UNSET_DIR);
		auther_profile_url = jObject.optString("auther_profile_url", StoragePaths.UNSET_DIR);
		weburl = jObject.optString("weburl", StoragePaths.UNSET_DIR);
		share_by_label = jObject.optString("share_by_label", StoragePaths.UNSET_DIR);		
		display_comment = jObject.optString("display_comment", StoragePaths.UNSET_DIR);
		hide_auther_inpic = jObject.optString("hide_auther_inpic", StoragePaths.UNSET_DIR);
		type = jObject.optString("type", StoragePaths.UNSET_DIR);
		thumbnail_pic = jObject.optString("thumbnail_pic", StoragePaths.UNSET_DIR);
		cm_num = jObject.optString("cm_num", StoragePaths.UNSET_DIR);
		rt_num = jObject.optString("rt_num", StoragePaths.UNSET_DIR);
		original_rt_num = jObject.optString("original_rt_num", StoragePaths.UNSET_DIR);
		original_cm_num = jObject.optString("original_cm_num", StoragePaths.UNSET_DIR);
		source = jObject.optString("source", StoragePaths.UNSET_DIR);		
		auther_verified = jObject.optString("auther_verified", StoragePaths.UNSET_DIR);
		full_url = jObject.optString("full_url", StoragePaths.UNSET_DIR);
		is_full = jObject.optString("is_full", StoragePaths.UNSET_DIR);
		special_type = jObject.optString("special_type", StoragePaths.UNSET_DIR);

		// A missing key defaults to "N", so is_no_comment becomes false unless the server sends
		// "Y" in any case.
		no_comment = jObject.optString("no_comment", "N");
		is_no_comment = "Y".equalsIgnoreCase(no_comment);
		
		is_ad = jObject.optString("is_ad", "N");
		
		// special_info and diy were built by the constructor and are filled in place, so a missing
		// key keeps whatever they held before.
		if(jObject.has("special_info")) {
			special_info.fillWithJSONObject(jObject.optJSONObject("special_info"));
		}

		if(jObject.has("diy")) {
			diy.fillWithJSONObject(jObject.optJSONObject("diy"));
		}

		// full_content is also filled in place and only when the value is a real JSON object.
		JSONObject fullContentObj = jObject.optJSONObject("full_content");
		if(fullContentObj != null) {
			full_content.fillWithJSONObject(fullContentObj); 
		}
		JSONArray mediaArray = jObject.optJSONArray("media");
		if(mediaArray != null){
			// optJSONObject(i) yields null for entries that are not objects, and each such entry
			// is still handed to a fresh ArticleMediaModel and added to the list.
			for(int i = 0; i < mediaArray.length(); i++) {
				ArticleMediaModel m = new ArticleMediaModel();
				m.fillWithJSONObject(mediaArray.optJSONObject(i));
				media_list.add(m);
			}
		}

		JSONArray arrayThumbnailMedias = jObject.optJSONArray("thumbnail_medias");
		if (arrayThumbnailMedias != null) {
			for (int i = 0; i < arrayThumbnailMedias.length(); i++) {
				ArticleMediaModel m = new ArticleMediaModel();
				m.fillWithJSONObject(arrayThumbnailMedias.optJSONObject(i));
				thumbnail_medias.add(m);
			}
		}
		thumbnail_picsize = jObject.optString("thumbnail_picsize", StoragePaths.UNSET_DIR);
		thumbnail_mpic = jObject.optString("thumbnail_mpic", StoragePaths.UNSET_DIR);
		thumbnail_min_pic = jObject.optString("thumbnail_min_pic", StoragePaths.UNSET_DIR);	
		thumbnail_title = jObject.optString("thumbnail_title", StoragePaths.UNSET_DIR);
		thumbnail_gif_pic = jObject.optString("thumbnail_gif_pic", StoragePaths.UNSET_DIR);
		thumbnail_gif_mpic = jObject.optString("thumbnail_gif_mpic", StoragePaths.UNSET_DIR);
		thumbnail_gif_picsize = jObject.optString("thumbnail_gif_picsize", StoragePaths.UNSET_DIR);
		// This is read without a default, unlike its neighbours; getMedia_count turns an empty or
		// null value into "0".
		media_count = jObject.optString("media_count");
		disable_like = jObject.optString("disable_like", StoragePaths.UNSET_DIR);
		tpl_group = jObject.optString("tpl_group" , StoragePaths.UNSET_DIR);
		tpl_style = jObject.optString("tpl_style" , StoragePaths.UNSET_DIR);
		// ga_info is replaced with a new model only when the key is present, so an absent key
		// keeps a previously set value.
		if (jObject.has("ga_info")) {
			ga_info = new GAInfoModel();
			ga_info.fillWithJSONObject(jObject.optJSONObject("ga_info"));
		}
		app_ids = jObject.optString("app_ids" , StoragePaths.UNSET_DIR);
		zd_app_id = jObject.optString("zd_app_id" , StoragePaths.UNSET_DIR);
        thumbnail_content = jObject.optString("thumbnail_content", StoragePaths.UNSET_DIR);
        thumbnail_title = jObject.optString("thumbnail_title", StoragePaths.UNSET_DIR);
        // Defaults to "0" so getComment_counts parses to 0 when the key is missing.
        comment_counts = jObject.optString("comment_counts", "0");
        title_line_break = jObject.optString("title_line_break", StoragePaths.UNSET_DIR);
        hide_list_date = jObject.optString("hide_list_date", StoragePaths.UNSET_DIR);
        is_full_title = jObject.optString("is_full_title", StoragePaths.UNSET_DIR);
        article_pk = jObject.optString("article_pk", StoragePaths.UNSET_DIR);
        mViewerText = jObject.optString("viewer_text", StoragePaths.UNSET_DIR);
		mListDTime = jObject.optString("list_dtime", StoragePaths.UNSET_DIR);

        JSONArray newTagArray = jObject.optJSONArray("new_tag");
		if (newTagArray != null) {
			new_tag = new ArrayList<String>();
			for (int i = 0; i < newTagArray.length(); i++) {
				String str = newTagArray.optString(i);
				new_tag.add(str);
			}
		}
		// The value is read back as JSON text and handed to BasicProObject.convertFromJson; the
		// returned object replaces the placeholder just created.
		if(jObject.has("article_group")){
			articlegroup = new ArticleGroupModel();
			articlegroup = BasicProObject.convertFromJson(articlegroup, jObject.optString("article_group", ""));
		}
        disclaimer = jObject.optString("disclaimer");
		if(jObject.has("tpl_info")){
			articleTplInfo = new ArticleTplInfoModel();
			articleTplInfo = BasicProObject.convertFromJson(articleTplInfo, jObject.optString("tpl_info", ""));
		}
        // Kept only when the value is a JSON object; other value types leave tplInfoExt unchanged.
        JSONObject tplInfoExtObject = jObject.optJSONObject("tpl_info_ext");
        if (tplInfoExtObject != null) {
            tplInfoExt = tplInfoExtObject.toString();
        }

		// list_display, video_info, feedback, tag_info and face_data follow the same pattern: a
		// new model is built only for a JSON object value, and it is converted from that object's
		// text.
		JSONObject articleListObject = jObject.optJSONObject("list_display");
        if(articleListObject != null){
            articleListDisplay = new ArticleListDisplayModel();
            articleListDisplay = BasicProObject.convertFromJson(articleListDisplay, articleListObject.toString());
        }
        showOrder = jObject.optString("show_order", StoragePaths.UNSET_DIR);
		showNum = jObject.optString("show_num",StoragePaths.UNSET_DIR);
        JSONObject videoInfoJsonObject = jObject.optJSONObject("video_info");
        if(videoInfoJsonObject != null){
            videoInfo = new ArticleVideoInfoModel();
            videoInfo = BasicProObject.convertFromJson(videoInfo ,videoInfoJsonObject.toString());
        }
		JSONObject feedBackJsonObject = jObject.optJSONObject("feedback");
		if(feedBackJsonObject != null){
			feedBack = new HotFeedBackModel();
			feedBack = BasicProObject.convertFromJson(feedBack, feedBackJsonObject.toString());
		}

		// Each array element is turned into text and converted into a GoodCommentModel, then
		// appended to the existing or newly created list.
		JSONArray godReviews = jObject.optJSONArray("god_review");
		if(godReviews != null){
			if(godReview == null){
				godReview = new ArrayList<>();
			}
			for (int i = 0,length = godReviews.length(); i < length; i++) {
				JSONObject godReviewsJsonObject = godReviews.optJSONObject(i);
				GoodCommentModel jsonObject = new GoodCommentModel();
				jsonObject = BasicProObject.convertFromJson(jsonObject, godReviewsJsonObject.toString());
				godReview.add(jsonObject);
			}
		}

		position = jObject.optString("position" , StoragePaths.UNSET_DIR);
		hide_share_card = jObject.optString("hide_share_card",StoragePaths.UNSET_DIR);

		JSONObject shareCardObject = jObject.optJSONObject("share_card");
		if(shareCardObject != null){
			mShareCardModel = new ArticleShareCardModel();
			mShareCardModel.fillWithJSONObject(shareCardObject);
		}
		mAuthorTagUrl = jObject.optString("author_tag", StoragePaths.UNSET_DIR);
		mAuthorTagNightUrl = jObject.optString("author_tag_night", StoragePaths.UNSET_DIR);

		JSONObject tagInfoObject = jObject.optJSONObject("tag_info");
		if (tagInfoObject != null) { //用户标签
			mTagInfoModel = new ArticleTagInfoModel();
			mTagInfoModel = BasicProObject.convertFromJson(mTagInfoModel ,tagInfoObject.toString());
		}

		// Entries are appended to the list created in the constructor, one RecommendItemModel per
		// array element.
		JSONArray tagInfoModels = jObject.optJSONArray("new_keywords");
		if (tagInfoModels != null) {
			for (int i = 0,length = tagInfoModels.length(); i < length; i++) {
				JSONObject tagsJsonObject = tagInfoModels.optJSONObject(i);
				RecommendItemModel tagInfoModel = new RecommendItemModel();
				tagInfoModel = BasicProObject.convertFromJson(tagInfoModel, tagsJsonObject.toString());
				mTagInfoModels.add(tagInfoModel);
			}
		}

		JSONObject faceDataObject = jObject.optJSONObject("face_data");
		if(faceDataObject != null){
			faceData = new FaceDataModel();
			faceData = BasicProObject.convertFromJson(faceData ,faceDataObject.toString());
		}
	}

    /**
     * Parses the stored text on every call, so a value of "12" gives 12. Null, empty or unparsable
     * text such as "abc" gives 0 instead of throwing.
     */
    public int getComment_counts() {
		if(!TextUtils.isEmpty(comment_counts)) {
			try {
				return Integer.parseInt(comment_counts);
			} catch (Exception e) {
				return 0;
			}
		}
        return 0;
    }

    @Override
	public Type getGsonType() {
		return new TypeToken<ArticleModel>(){}.getType();
	}
	
	/**
	 * Result of getIconType, mapped from the icon type text in special_info.
	 */
	public enum SpecialIconType {
		isTopicType,
		isNewType,
		unKnowType
	}

    /**
     * "1" maps to isTopicType, "2" to isNewType, and anything else, including null, to unKnowType.
     */
    public SpecialIconType getIconType(){
        if (special_info.getIcon_type()!= null && special_info.getIcon_type().equals("1")) {
            return SpecialIconType.isTopicType;
        }else if (special_info.getIcon_type()!= null && special_info.getIcon_type().equals("2")) {
            return SpecialIconType.isNewType;
        }else{
            return SpecialIconType.unKnowType;
        }
    }


	/**
	 * Callers always get text: "0" for a null or empty count, otherwise the stored value
	 * unchanged.
	 */
	public String getMedia_count() {
		if(TextUtils.isEmpty(media_count)) {
			return "0";
		}
		return media_count;
	}

	/**
	 * Sharing is hidden in three cases: hide_share_card is exactly "Y" (case-sensitive),
	 * special_info has the open type "article_short_video", or special_info reports comments
	 * disabled. A null special_info leaves only the first case.
	 */
	public boolean isHideShare() {
		SpecialInfoModel specialInfoModel = getSpecial_info();
		return (!TextUtils.isEmpty(hide_share_card) && hide_share_card.equals("Y"))
                || (specialInfoModel != null && ( "article_short_video".equals(specialInfoModel.getOpen_type()) || specialInfoModel.isDisableComment()));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.original_auther_name);
		dest.writeString(this.original_auther_icon);
		dest.writeString(this.original_auther_profile_url);
		dest.writeString(this.original_cm_num);
		dest.writeString(this.original_rt_num);
		dest.writeString(this.original_content);
		dest.writeString(this.original_auther_verified);
		dest.writeString(this.original_source);
		dest.writeString(this.original_auther_pk);
		dest.writeString(this.original_date);
		dest.writeString(this.original_time);
		dest.writeString(this.original_pk);
		dest.writeString(this.pk);
		dest.writeString(this.title);
        dest.writeString(this.subtitle);
		dest.writeString(this.keyword);
		dest.writeString(this.date);
		dest.writeString(this.time);
		dest.writeString(this.full);
		dest.writeString(this.catalog);
		dest.writeString(this.content_type);
		dest.writeString(this.auther_pk);
		dest.writeString(this.auther_name);
		dest.writeString(this.auther_icon);
		dest.writeString(this.auther_profile_url);
		dest.writeString(this.weburl);
		dest.writeString(this.share_by_label);
		// Typed lists are written with their element count, so a null list comes back as null from
		// createTypedArrayList rather than as an empty list.
		dest.writeTypedList(this.media_list);
		dest.writeTypedList(this.thumbnail_medias);

		dest.writeString(this.content);
		dest.writeString(this.display_comment);
		dest.writeString(this.hide_auther_inpic);
		dest.writeString(this.type);
		dest.writeString(this.thumbnail_pic);
		dest.writeString(this.cm_num);
		dest.writeString(this.rt_num);
		dest.writeString(this.source);
		dest.writeString(this.auther_verified);
		// The raw full_url field is written, not the signed value from getFull_url, so a round
		// trip keeps the unsigned address.
		dest.writeString(this.full_url);
		dest.writeString(this.is_full);
		dest.writeParcelable(this.full_content, flags);
		dest.writeString(this.special_type);
		dest.writeParcelable(this.special_info, flags);
		dest.writeString(this.no_comment);
		dest.writeByte(is_no_comment ? (byte) 1 : (byte) 0);
		dest.writeString(this.thumbnail_mpic);
		dest.writeString(this.thumbnail_min_pic);
		dest.writeString(this.thumbnail_picsize);
		dest.writeString(this.thumbnail_title);
		dest.writeString(this.thumbnail_content);
		dest.writeString(this.thumbnail_content_format);
		dest.writeString(this.thumbnail_gif_pic);
		dest.writeString(this.thumbnail_gif_mpic);
		dest.writeString(this.thumbnail_gif_picsize);
		dest.writeString(this.media_count);
		dest.writeByte(this.mIsDailyFocus ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isFlockRecommend ? (byte) 1 : (byte) 0);
		dest.writeString(this.hide_share_card);
		dest.writeInt(this.editStatus);
		dest.writeByte(this.isSelectChecked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.diy, flags);
		dest.writeString(this.disable_like);
		dest.writeString(this.tpl_group);
		dest.writeString(this.tpl_style);
		dest.writeString(this.is_new);
		dest.writeParcelable(this.ga_info, flags);
		dest.writeString(this.app_ids);
		dest.writeString(this.zd_app_id);
        dest.writeString(this.comment_counts);
        dest.writeString(this.hide_original_text_btn);
        dest.writeString(this.hide_mask);
        dest.writeString(this.is_ad);
        dest.writeString(this.title_line_break);
        dest.writeStringList(new_tag);
        dest.writeString(full_arg);
        dest.writeString(hide_list_date);
        dest.writeString(is_full_title);
        dest.writeString(article_pk);
		dest.writeString(disclaimer);
		dest.writeString(tplInfoExt);
        dest.writeParcelable(articleTplInfo,flags);
        dest.writeParcelable(articlegroup,flags);
        dest.writeParcelable(articleListDisplay,flags);
        dest.writeString(statisticsStyle);
        dest.writeString(showOrder);
        dest.writeString(showNum);
        dest.writeParcelable(videoInfo,flags);
		dest.writeParcelable(feedBack,flags);
		dest.writeTypedList(godReview);
		dest.writeString(position);
		dest.writeString(flockId);
		dest.writeString(mListDTime);
		dest.writeString(mViewerText);
		dest.writeParcelable(mShareCardModel,flags);
		dest.writeString(mAuthorTagUrl);
		dest.writeString(mAuthorTagNightUrl);
		dest.writeParcelable(mTagInfoModel,flags);
		dest.writeParcelable(mAlveRixFlockResult,flags);
		dest.writeTypedList(mTagInfoModels);
		dest.writeString(mAdUrl);
		dest.writeParcelable(faceData,flags);
		dest.writeByte(this.isToTop ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isToTopLast ? (byte) 1 : (byte) 0);
		dest.writeString(this.mAdSource);
	}

	/**
	 * Rebuilds a model in the exact order writeToParcel used. Nested models are read with their
	 * own class loaders. The three boolean defaults set first are overwritten by the byte reads
	 * further down. Fields the constructor normally creates, such as special_info, diy and the
	 * lists, may come back null if they were null when written.
	 */
	protected ArticleModel(Parcel in) {
		super(in);
		this.is_no_comment = false;
        this.mIsDailyFocus = false;
		this.isSelectChecked = false;
		this.original_auther_name = in.readString();
		this.original_auther_icon = in.readString();
		this.original_auther_profile_url = in.readString();
		this.original_cm_num = in.readString();
		this.original_rt_num = in.readString();
		this.original_content = in.readString();
		this.original_auther_verified = in.readString();
		this.original_source = in.readString();
		this.original_auther_pk = in.readString();
		this.original_date = in.readString();
		this.original_time = in.readString();
		this.original_pk = in.readString();
		this.pk = in.readString();
		this.title = in.readString();
        this.subtitle = in.readString();
		this.keyword = in.readString();
		this.date = in.readString();
		this.time = in.readString();
		this.full = in.readString();
		this.catalog = in.readString();
		this.content_type = in.readString();
		this.auther_pk = in.readString();
		this.auther_name = in.readString();
		this.auther_icon = in.readString();
		this.auther_profile_url = in.readString();
		this.weburl = in.readString();
		this.share_by_label = in.readString();
		this.media_list = in.createTypedArrayList(ArticleMediaModel.CREATOR);
		this.thumbnail_medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
		this.content = in.readString();
		this.display_comment = in.readString();
		this.hide_auther_inpic = in.readString();
		this.type = in.readString();
		this.thumbnail_pic = in.readString();
		this.cm_num = in.readString();
		this.rt_num = in.readString();
		this.source = in.readString();
		this.auther_verified = in.readString();
		this.full_url = in.readString();
		this.is_full = in.readString();
		this.full_content = in.readParcelable(ArticleFullContentModel.class.getClassLoader());
		this.special_type = in.readString();
		this.special_info = in.readParcelable(SpecialInfoModel.class.getClassLoader());
		this.no_comment = in.readString();
		this.is_no_comment = in.readByte() != 0;
		this.thumbnail_mpic = in.readString();
		this.thumbnail_min_pic = in.readString();
		this.thumbnail_picsize = in.readString();
		this.thumbnail_title = in.readString();
		this.thumbnail_content = in.readString();
		this.thumbnail_content_format = in.readString();
		this.thumbnail_gif_pic = in.readString();
		this.thumbnail_gif_mpic = in.readString();
		this.thumbnail_gif_picsize = in.readString();
		this.media_count = in.readString();
		this.mIsDailyFocus = in.readByte() != 0;
		this.isFlockRecommend = in.readByte() != 0;
		this.hide_share_card = in.readString();
		this.editStatus = in.readInt();
		this.isSelectChecked = in.readByte() != 0;
        this.diy = in.readParcelable(IpadConfigDiyModel.class.getClassLoader());
		this.disable_like = in.readString();
		this.tpl_group = in.readString();
		this.tpl_style = in.readString();
		this.is_new = in.readString();
		this.ga_info = in.readParcelable(GAInfoModel.class.getClassLoader());
		this.app_ids = in.readString();
		this.zd_app_id = in.readString();
        this.comment_counts = in.readString();
        this.hide_original_text_btn = in.readString();
        this.hide_mask = in.readString();
        this.is_ad = in.readString();
        this.title_line_break = in.readString();
        this.new_tag = in.createStringArrayList();
        this.full_arg = in.readString();
        this.hide_list_date = in.readString();
        this.is_full_title = in.readString();
        this.article_pk = in.readString();
        this.disclaimer = in.readString();
		this.tplInfoExt = in.readString();
        this.articleTplInfo = in.readParcelable(ArticleTplInfoModel.class.getClassLoader());
        this.articlegroup = in.readParcelable(ArticleGroupModel.class.getClassLoader());
        this.articleListDisplay = in.readParcelable(ArticleListDisplayModel.class.getClassLoader());
        this.statisticsStyle = in.readString();
        this.showOrder = in.readString();
        this.showNum = in.readString();
        this.videoInfo = in.readParcelable(ArticleVideoInfoModel.class.getClassLoader());
		this.feedBack = in.readParcelable(HotFeedBackModel.class.getClassLoader());
		this.godReview = in.createTypedArrayList(GoodCommentModel.CREATOR);
		this.position = in.readString();
		this.flockId = in.readString();
		this.mListDTime = in.readString();
		this.mViewerText = in.readString();
		this.mShareCardModel = in.readParcelable(ArticleShareCardModel.class.getClassLoader());
		this.mAuthorTagUrl = in.readString();
		this.mAuthorTagNightUrl = in.readString();
		this.mTagInfoModel = in.readParcelable(ArticleTagInfoModel.class.getClassLoader());
		this.mAlveRixFlockResult = in.readParcelable(AppAlveRixFlockResult.class.getClassLoader());
		this.mTagInfoModels = in.createTypedArrayList(RecommendItemModel.CREATOR);
		this.mAdUrl = in.readString();
		this.faceData = in.readParcelable(FaceDataModel.class.getClassLoader());
		this.isToTop = in.readByte() != 0;
		this.isToTopLast = in.readByte() != 0;
		this.mAdSource = in.readString();
	}

	/**
	 * Android uses this to build models and arrays from a Parcel; createFromParcel forwards to the
	 * protected constructor.
	 */
	public static final Parcelable.Creator<ArticleModel> CREATOR = new Parcelable.Creator<ArticleModel>() {
		@Override
		public ArticleModel createFromParcel(Parcel source) {
			return new ArticleModel(source);
		}

		@Override
		public ArticleModel[] newArray(int size) {
			return new ArticleModel[size];
		}
	};

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isNo_comment() {
		return is_no_comment;
	}

	/**
	 * Changes only the boolean; no_comment keeps its old text, and both values are parcelled
	 * separately.
	 */
	public void setNo_comment(boolean no_comment) {
		this.is_no_comment = no_comment;
	}

	public SpecialInfoModel getSpecial_info() {
		return special_info;
	}

	public void setSpecial_info(SpecialInfoModel special_info) {
		this.special_info = special_info;
	}

	/**
	 * Only the exact text "topic" counts; null and any other case give false.
	 */
	public boolean isTopic() {
		return (special_type != null) && special_type.equals("topic");
	}

	public String getSpecial_type() {
		return special_type;
	}

	public void setSpecial_type(String special_type) {
		this.special_type = special_type;
	}

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	public String getIs_full() {
		return is_full;
	}

	public void setIs_full(String is_full) {
		this.is_full = is_full;
	}

	/**
	 * Null counts as full; otherwise only the exact text "YES" does.
	 */
	public boolean isFull() {
		return (is_full == null) || is_full.equals("YES");
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	/**
	 * 判断该文章是否已经被认证
	 * @return 是否已经被认证
	 */
	public boolean isPassVerified() {
		// True only when auther_verified is exactly "1"; null gives false.
		return (auther_verified != null) && auther_verified.equals("1");
	}

	public ArticleFullContentModel getFull_content() {
		return full_content;
	}

	public void setFull_content(ArticleFullContentModel full_content) {
		this.full_content = full_content;
	}

	public String getOriginal_auther_name() {
		return original_auther_name;
	}

	public void setOriginal_auther_name(String original_auther_name) {
		this.original_auther_name = original_auther_name;
	}

	public String getOriginal_auther_icon() {
		return original_auther_icon;
	}

	public void setOriginal_auther_icon(String original_auther_icon) {
		this.original_auther_icon = original_auther_icon;
	}

	public String getOriginal_auther_profile_url() {
		return original_auther_profile_url;
	}

	public void setOriginal_auther_profile_url(String original_auther_profile_url) {
		this.original_auther_profile_url = original_auther_profile_url;
	}

	public String getOriginal_cm_num() {
		return original_cm_num;
	}

	public void setOriginal_cm_num(String original_cm_num) {
		this.original_cm_num = original_cm_num;
	}

	public String getOriginal_rt_num() {
		return original_rt_num;
	}

	public void setOriginal_rt_num(String original_rt_num) {
		this.original_rt_num = original_rt_num;
	}

	public String getOriginal_content() {
		return original_content;
	}

	public void setOriginal_content(String original_content) {
		this.original_content = original_content;
	}

	public String getOriginal_auther_verified() {
		return original_auther_verified;
	}

	public void setOriginal_auther_verified(String original_auther_verified) {
		this.original_auther_verified = original_auther_verified;
	}

	public String getOriginal_source() {
		return original_source;
	}

	public void setOriginal_source(String original_source) {
		this.original_source = original_source;
	}

	public String getOriginal_auther_pk() {
		return original_auther_pk;
	}

	public void setOriginal_auther_pk(String original_auther_pk) {
		this.original_auther_pk = original_auther_pk;
	}

	public String getOriginal_date() {
		return original_date;
	}

	public void setOriginal_date(String original_date) {
		this.original_date = original_date;
	}

	public String getOriginal_time() {
		return original_time;
	}

	public void setOriginal_time(String original_time) {
		this.original_time = original_time;
	}

	public String getOriginal_pk() {
		return original_pk;
	}

	public void setOriginal_pk(String original_pk) {
		this.original_pk = original_pk;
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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getAuther_pk() {
		return auther_pk;
	}

	public void setAuther_pk(String auther_pk) {
		this.auther_pk = auther_pk;
	}

	public String getAuther_name() {
		return auther_name;
	}

	public void setAuther_name(String auther_name) {
		this.auther_name = auther_name;
	}

	public String getAuther_icon() {
		return auther_icon;
	}

	public void setAuther_icon(String auther_icon) {
		this.auther_icon = auther_icon;
	}

	public String getShare_by_label() {
		return share_by_label;
	}

	public void setShare_by_label(String share_by_label) {
		this.share_by_label = share_by_label;
	}

	public String getAuther_profile_url() {
		return auther_profile_url;
	}

	public void setAuther_profile_url(String auther_profile_url) {
		this.auther_profile_url = auther_profile_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDisplay_comment() {
		return display_comment;
	}

	public void setDisplay_comment(String display_comment) {
		this.display_comment = display_comment;
	}

	public String getHide_auther_inpic() {
		return hide_auther_inpic;
	}

	public void setHide_auther_inpic(String hide_auther_inpic) {
		this.hide_auther_inpic = hide_auther_inpic;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getCm_num() {
		return cm_num;
	}

	public void setCm_num(String cm_num) {
		this.cm_num = cm_num;
	}

	public String getRt_num() {
		return rt_num;
	}

	public void setRt_num(String rt_num) {
		this.rt_num = rt_num;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAuther_verified() {
		return auther_verified;
	}

	public void setAuther_verified(String auther_verified) {
		this.auther_verified = auther_verified;
	}

	/**
	 * Returns the stored address after passing it through UrlSigner.signUrl, while the setter and
	 * the parcel keep the raw value.
	 */
	public String getFull_url() {
        return UrlSigner.signUrl(full_url);
	}

	public void setFull_url(String full_url) {
		this.full_url = full_url;
	}

	/**
	 * Returns the live list, so changes made by callers show up in later fills and in parcelling.
	 */
	public List<ArticleMediaModel> getMedia_list() {
		return media_list;
	}

	/**
	 * Replacing the list means later fills append to the list passed in here.
	 */
	public void setMedia_list(List<ArticleMediaModel> media_list) {
		this.media_list = media_list;
	}

	public List<ArticleMediaModel> getThumbnail_medias() {
		return thumbnail_medias;
	}

	public void setThumbnail_medias(List<ArticleMediaModel> thumbnail_medias) {
		this.thumbnail_medias = thumbnail_medias;
	}

	public String getThumbnail_mpic() {
		return thumbnail_mpic;
	}

	public void setThumbnail_mpic(String thumbnail_mpic) {
		this.thumbnail_mpic = thumbnail_mpic;
	}

	public String getThumbnail_min_pic() {
		return thumbnail_min_pic;
	}

	public void setThumbnail_min_pic(String thumbnail_min_pic) {
		this.thumbnail_min_pic = thumbnail_min_pic;
	}

	public String getThumbnail_picsize() {
		return thumbnail_picsize;
	}

	public void setThumbnail_picsize(String thumbnail_picsize) {
		this.thumbnail_picsize = thumbnail_picsize;
	}

	public String getThumbnail_title() {
		return thumbnail_title;
	}

	public void setThumbnail_title(String thumbnail_title) {
		this.thumbnail_title = thumbnail_title;
	}

	public String getThumbnail_content() {
		return thumbnail_content;
	}

	public void setThumbnail_content(String thumbnail_content) {
		this.thumbnail_content = thumbnail_content;
	}

	public String getThumbnail_content_format() {
		return thumbnail_content_format;
	}

	public void setThumbnail_content_format(String thumbnail_content_format) {
		this.thumbnail_content_format = thumbnail_content_format;
	}

	public String getThumbnail_gif_pic() {
		return thumbnail_gif_pic;
	}

	public void setThumbnail_gif_pic(String thumbnail_gif_pic) {
		this.thumbnail_gif_pic = thumbnail_gif_pic;
	}

	/**
	 * Any non-empty gif thumbnail address makes the item count as a GIF.
	 */
	public boolean isGifImage() {
		return !TextUtils.isEmpty(thumbnail_gif_pic);
	}

	public String getThumbnail_gif_mpic() {
		return thumbnail_gif_mpic;
	}

	public void setThumbnail_gif_mpic(String thumbnail_gif_mpic) {
		this.thumbnail_gif_mpic = thumbnail_gif_mpic;
	}

	public String getThumbnail_gif_picsize() {
		return thumbnail_gif_picsize;
	}

	public void setThumbnail_gif_picsize(String thumbnail_gif_picsize) {
		this.thumbnail_gif_picsize = thumbnail_gif_picsize;
	}

	public void setMedia_count(String media_count) {
		this.media_count = media_count;
	}

	public boolean isDailyFocus() {
		return mIsDailyFocus;
	}

	public void setIsDailyFocus(boolean dailyFocus) {
		this.mIsDailyFocus = dailyFocus;
	}

	public boolean isFlockRecommend() {
		return this.isFlockRecommend;
	}

	public void setFlockRecommend(boolean isFlockRecommend) {
		this.isFlockRecommend = isFlockRecommend;
	}

	public String getApp_ids() {
		return app_ids;
	}

	public void setApp_ids(String app_ids) {
		this.app_ids = app_ids;
	}

	public String getZd_app_id() {
		return zd_app_id;
	}

	public void setZd_app_id(String zd_app_id) {
		this.zd_app_id = zd_app_id;
	}

	public void setComment_counts(String comment_counts) {
        this.comment_counts = comment_counts;
    }

	public ArrayList<String> getNew_tag() {
		return new_tag;
	}

	public void setNew_tag(ArrayList<String> new_tag) {
		this.new_tag = new_tag;
	}

	public String getHide_mask() { return hide_mask; }

	/**
	 * isHide_mask and isShow_mask test separate values, "Y" and "N" in any case, so both are false
	 * when hide_mask is null or holds other text.
	 */
	public boolean  isHide_mask(){
        return "Y".equalsIgnoreCase(hide_mask);
	}

	public boolean isShow_mask() {
		return "N".equalsIgnoreCase(hide_mask);
	}

	  public void setHide_mask(String hide_mask) { this.hide_mask = hide_mask; }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
	/**
	 * True only for "Y" in any case; fillWithJSONObject defaults a missing key to "N".
	 */
	public boolean isIs_ad() {
		return "Y".equalsIgnoreCase(is_ad);
	}

	public int getEditStatus() {
		return editStatus;
	}

	public void setEditStatus(int editStatus) {
		this.editStatus = editStatus;
	}

	public boolean isSelectChecked() {
		return isSelectChecked;
	}

	public void setSelectChecked(boolean selectChecked) {
		isSelectChecked = selectChecked;
	}

	public IpadConfigDiyModel getDiy() {
		return diy;
	}

	public void setDiy(IpadConfigDiyModel diy) {
		this.diy = diy;
	}

	public String getTitle_line_break() {
		return title_line_break;
	}

	public void setTitle_line_break(String title_line_break) {
		this.title_line_break = title_line_break;
	}

	public String getDisable_like() {
		return disable_like;
	}

	/**
	 * Case-sensitive: only exactly "Y" disables likes.
	 */
	public boolean isDisableLike() {
		if (disable_like != null && "Y".equals(disable_like)){
			return true;
		}
		return false;
	}

	public void setDisable_like(String disable_like) {
		this.disable_like = disable_like;
	}

	public String getTpl_group() {
		return tpl_group;
	}

	public void setTpl_group(String tpl_group) {
		this.tpl_group = tpl_group;
	}

	public String getTpl_style() {
		return tpl_style;
	}

	public void setTpl_style(String tpl_style) {
		this.tpl_style = tpl_style;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}
	/**
	 * Accepts "y" or "Y"; null and other text give false.
	 */
	public boolean isNew() {
		return "y".equalsIgnoreCase(is_new);
	}

	/**
	 * Exact, case-sensitive match against tpl_group.
	 */
	public boolean isTitleLinesTpl() {
		return "titleLines".equals(tpl_group);
	}

	public GAInfoModel getGaInfo() {
		return ga_info;
	}

	public void setGaInfo(GAInfoModel ga_info) {
		this.ga_info = ga_info;
	}

	public String getArticle_pk() {
		return article_pk;
	}

	public String getFull_arg() { return full_arg; }

	public String getHide_original_text_btn() {
		return hide_original_text_btn;
	}

	public void setHide_original_text_btn(String hide_original_text_btn) {
		this.hide_original_text_btn = hide_original_text_btn;
	}

    /**
     * Case-sensitive: only exactly "Y" hides the button.
     */
    public boolean isHideOriginalTextBtn(){
		return "Y".equals(getHide_original_text_btn());
    }

    public void setArticle_pk(String article_pk) {
		this.article_pk = article_pk;
	}

	public void setFull_arg(String full_art) { this.full_arg = full_art; }

	public String getDisclaimer() { return disclaimer; }

    public String getTplInfoExt() {
        return tplInfoExt;
    }

	public
    ArticleTplInfoModel getArticleTplInfo() {
        return articleTplInfo;
    }
    public void setArticleTplInfo(ArticleTplInfoModel articleTplInfo) {
        this.articleTplInfo = articleTplInfo;
    }
	public ArticleGroupModel getArticlegroup() {
		return articlegroup;
	}

	public void setArticlegroup(ArticleGroupModel articlegroup) {
		this.articlegroup = articlegroup;
	}

	/**
	 * TextUtils.equals allows a null type and then returns false.
	 */
	public final boolean isArticleGroup() {
		return TextUtils.equals("article_group",type);
	}

    public ArticleListDisplayModel getArticleListDisplay() {
        return articleListDisplay;
    }
    public void setArticleListDisplay(ArticleListDisplayModel articleListDisplay1) {
        this.articleListDisplay = articleListDisplay1;
    }

	/**
	 * True for "Y" in any case; null or other text gives false.
	 */
	public final boolean getIsFullTitle(){
		return "Y".equalsIgnoreCase(is_full_title);
	}

	public final String getHide_List_date(){
		return hide_list_date;
	}

	public final void setHide_List_date(String hide_List_date){
		hide_list_date=hide_List_date;
	}

	/**
	 * Same rule as getIsFullTitle, applied to hide_list_date.
	 */
	public final boolean getHideListDate(){
		return "Y".equalsIgnoreCase(hide_list_date);
	}

	public String  getStatisticsStyle() {
        return statisticsStyle;
    }

    public void setStatisticsStyle(String statisticsStyle) {
        this.statisticsStyle = statisticsStyle;
    }

	/**
	 * Integer.parseInt throws for null, empty or non-numeric text, and the catch turns that into
	 * 0. For example "3" gives 3 and "x" gives 0.
	 */
	public int getShowOrderInt(){
		int showOrderInt = 0;
		try {
			showOrderInt =  Integer.parseInt(showOrder);
		}catch (Exception e){
			return showOrderInt;
		}
		return showOrderInt;
	}

	public String getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}

	/**
	 * Same parsing as getShowOrderInt, applied to showNum.
	 */
	public int getShowNumInt(){
		int showOrderInt = 0;
		try {
			showOrderInt =  Integer.parseInt(showNum);
		}catch (Exception e){
			return showOrderInt;
		}
		return showOrderInt;
	}

	public String getShowNum() {
		return showNum;
	}

	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}

	public void setVideoInfo(ArticleVideoInfoModel videoInfo) {
		this.videoInfo = videoInfo;
	}

	public ArticleVideoInfoModel getVideoInfo() {

		return videoInfo;
	}

	public void setFeedBack(HotFeedBackModel feedBack) {
		this.feedBack = feedBack;
	}

	public HotFeedBackModel getFeedBack() {

		return feedBack;
	}

	public void setGodReview(List<GoodCommentModel> godReview) {
		this.godReview = godReview;
	}

	public List<GoodCommentModel> getGodReview() {

		return godReview;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * flockId is never read from JSON; it keeps only what this setter or the parcel gives it.
	 */
	public void setFlockId(String flockId) {
		this.flockId = flockId;
	}

	public String getFlockId() {

		return this.flockId;
	}

	public void setListDTime(String mListDTime) {
		this.mListDTime = mListDTime;
	}

	public String getListDTime() {

		return this.mListDTime;
	}

	public String getViewerText() {
		return mViewerText;
	}

	public ArticleShareCardModel getShareCardModel() {
		return mShareCardModel;
	}

	public String getAuthorTagUrl() {
		return this.mAuthorTagUrl;
	}

	public void setAuthorTagUrl(String url) {
		this.mAuthorTagUrl = url;
	}


	public String getAuthorTagNightUrl() {
		return this.mAuthorTagNightUrl;
	}

	public void setAuthorTagNightUrl(String url) {
		this.mAuthorTagNightUrl = url;
	}


	public void setViewerText(String viewerText) {
		this.mViewerText = viewerText;
	}

	public String getPosition() {

		return this.position;
	}

	public ArticleTagInfoModel getTagInfoModel() {
		return mTagInfoModel;
	}

	public void setTagInfoModel(ArticleTagInfoModel mTagInfoModel) {
		this.mTagInfoModel = mTagInfoModel;
	}

	public AppAlveRixFlockResult getAlveRixFlockResult() {
		return this.mAlveRixFlockResult;
	}

	/**
	 * Set only through this method, yet carried through parcelling along with the rest of the
	 * state.
	 */
	public void setAlveRixFlockResult(AppAlveRixFlockResult result) {
		this.mAlveRixFlockResult = result;
	}

	public List<RecommendItemModel> getTagInfoModels() {
		return mTagInfoModels;
	}

	public void setTagInfoModels(List<RecommendItemModel> mTagInfoModels) {
		this.mTagInfoModels = mTagInfoModels;
	}

	public String getAdurl() {
		return mAdUrl;
	}

    /**
     * Needs a special_info that does not report isNodsp; a null special_info gives false.
     */
    public boolean canBeReplacedWithAd() {
        return special_info != null && !special_info.isNodsp();
    }

	public FaceDataModel getFaceData() {
		return faceData;
	}

	public boolean isToTop() {
		return isToTop;
	}

	public void setToTop(boolean isToTop) {
		this.isToTop = isToTop;
	}

	public boolean isToTopLast() {
		return isToTopLast;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setToTopLast(boolean isToTopLast) {
		this.isToTopLast = isToTopLast;
	}

	public String getAdSource() {
		return mAdSource;
	}
}
