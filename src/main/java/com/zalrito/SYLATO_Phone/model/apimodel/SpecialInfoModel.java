/*
 * Holds one content or ad item as a wide set of mostly string fields, with typed sub-models for
 * block, live, topic, post, weekend, stats, animation, embedded video, AR, carousel and
 * mini-program data. It is filled in two ways: Gson maps JSON keys onto the fields through the
 * SerializedName annotations and getGsonType, while fillWithJSONObject reads the same keys by hand
 * from an org.json object and builds each sub-model when its key is present. Most getters return
 * the raw strings, and a few turn them into flags or numbers with fixed fallbacks. The object also
 * crosses process boundaries as a Parcelable: writeToParcel and the Parcel constructor must write
 * and read every field in exactly the same order, after the base class's own fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.wxapi.WeChatLaunchMiniProgramModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * Fields without SerializedName rely on their Java name matching the JSON key when Gson fills
 * them, so renaming such a field changes which key it reads.
 */
public class SpecialInfoModel extends BasicProObject{
	private static final long serialVersionUID = 1L;

	/**
	 * Created in the no-argument constructor because fillWithJSONObject calls into it without a
	 * null check; setBlock_info and the Parcel constructor can replace it.
	 */
	private BlockInfoModel block_info;
	private String icon_type;
	private String cell_type;
	private String item_type;

	private String icon_str;
	private String icon_url;

	/**
	 * Kept as the raw JSON string; getIconWidth and getIconHeight parse it on each call and fall
	 * back to 0.
	 */
	@SerializedName("icon_width")
	private String iconWidth;
	@SerializedName("icon_height")
	private String iconHeight;
	private String tag_position;
	private String open_type;
	private String web_url;
	private String url;
	private String down_url;
	private String open_confirm;
	private String android_open_url;
	private String show_jingcai;
	private String video_url;

	private String need_user_info;

	private String video_inside;

	private String video_label;
	private String video_size;
	private String relevance_style;

	/**
	 * Stays null unless fillWithJSONObject finds a web_show_arg object or Gson fills it.
	 */
	private WebShowInfoModelModel web_show_arg;

	/**
	 * Second source of live data alongside live_info; getLive returns this one only when live_info
	 * is null.
	 */
	@SerializedName("live")
	private ADLiveInfoModel live;

	@SerializedName("discussion")
	private TopicModel topicModel = null;

	@SerializedName("post")
	private GroupPostModel groupPostModel = null;
	private String lat;
	private String lng;

	private String act_tips;
	private String loc;
	private String start_time;

	private String stat_click_url;
	private String stat_read_url;

	private WeekendModel weekend;
	/**
	 * Raw flag string; fillWithJSONObject also derives nodsp from it, but setList_nodsp does not
	 * update nodsp, so the two can disagree after a setter call.
	 */
	private String list_nodsp;
	private boolean nodsp;

	/**
	 * Preferred live data for getLive; setLive writes here, not to live.
	 */
	private ADLiveInfoModel live_info;

	/**
	 * Null when the JSON has no stat_info array; otherwise holds only the array entries that were
	 * JSON objects.
	 */
	@SerializedName("stat_info")
	private ArrayList<VideoStatModel> statInfos;

	/**
	 * Backs the four DSP URL-list getters, which return null while this is null.
	 */
	@SerializedName("dsp_stat_info")
	private DSPStatModel dspStatInfo;
	
	//品牌展示动画
	@SerializedName("zsa")
	private ShowAnimationModel showAnimationModel;
	
	@SerializedName("embed_video")
	private EmbedVideoModel embedVideoModel;

	@SerializedName("ar")
	private ARModel arModel;

	@SerializedName("timeline_title")
	private String timelineTitle;

	@SerializedName("timeline_description")
	private String timelineDescription;

	@SerializedName("timeline_datetime")
	private String timelineDatetime;

	@SerializedName("timeline_focus")
	private String timelineFocus;

	@SerializedName("live_id")
	private String liveId;

	@SerializedName("live_name")
	private String liveTitle;

	@SerializedName("live_author")
	private String liveAuthor;

	@SerializedName("live_type")
	private String liveType;

	@SerializedName("live_begin")
	private String liveBegin;

	@SerializedName("live_stat")
	private String liveStat;

	@SerializedName("live_joins")
	private String liveJoins;

	@SerializedName("live_tag")
	private String liveTag;

	@SerializedName("live_author_icon")
	private String liveAuthorIcon;

	@SerializedName("hide_article_feedback")
	private String hide_article_feedback;//隐藏"文章参考价值"反馈

	/**
	 * Raw string; getWebWaitingTime multiplies the parsed value by 1000.
	 */
	@SerializedName("web_waiting_time")
	private String webWaitingTime;//文章等待展示时间

	@SerializedName("web_proportion")
	private String webProportion;//文章分栏比例

	@SerializedName("disable_comment")
	private String mDisableComment; //禁止评论

	@SerializedName("disable_relation")
	private String mDisableRelation; //禁止关联

	@SerializedName("to_comment")
	private String mToComment;//是否调到评论列表顶部 Y 为是 N为否

	@SerializedName("lazy_comment")
	private String mLazyComment;//为Y是 则评论为延时加载

	@SerializedName("carousel")
	private CarouselModel mCarouselModel; //具体的轮播信息

	@SerializedName("deep_link")
	private String mDeepLink;

	/**
	 * Raw width and height strings; getItemPicSizeW and getItemPicSizeH parse them as integers and
	 * return floats.
	 */
	@SerializedName("item_pic_size_w")
	private String mItemPicSzeW;

	@SerializedName("item_pic_size_h")
	private String mItemPicSzeH;

	@SerializedName("action_type")
	private String mActionType; //操作类型 点击后做什么处理

	@SerializedName("download_url")
	private String mDownloadUrl;

	@SerializedName("pack_name")
	private String mPackageName;

	@SerializedName("app_name")
	private String mAppName;

	@SerializedName("wechat_mp")
	private WeChatLaunchMiniProgramModel mMiniProgram;

	public String getDownloadUrl() {
		return this.mDownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.mDownloadUrl = downloadUrl;
	}

	public String getPackageName() {
		return this.mPackageName;
	}

	public void setPackageName(String pkgName) {
		this.mPackageName = pkgName;
	}

	public String getAppName() {
		return this.mAppName;
	}

	public void setAppName(String appname) {
		this.mAppName = appname;
	}

	/**
	 * Any parse failure, including a null field or a decimal such as "750.5", yields 0; "750"
	 * yields 750.0.
	 */
	public float getItemPicSizeW() {
		try {
			return (float) Integer.parseInt(mItemPicSzeW);
		} catch (Exception e) {
			return 0f;
		}

	}

	/**
	 * Same parsing rule as the width getter: "420" gives 420.0, anything that is not an integer
	 * gives 0.
	 */
	public float getItemPicSizeH() {
		try {
			return (float) Integer.parseInt(mItemPicSzeH);
		} catch (Exception e) {
			return 0f;
		}

	}

	public String getActionType() {
		return this.mActionType;
	}

	public void setActionType(String actiontype) {
		this.mActionType = actiontype;
	}

	public String getDeepLink() {
		return this.mDeepLink;
	}

	public void setDeepLink(String deeplink) {
		this.mDeepLink = deeplink;
	}

	public CarouselModel getCarouselModel() {
		return this.mCarouselModel;
	}

	public void setCarouselModel(CarouselModel carouselModel) {
		this.mCarouselModel = carouselModel;
	}

	/**
	 * Only the exact upper-case "Y" counts; "y", "Yes" or null give false, as in isDisableRelation
	 * and isToComment.
	 */
	public boolean isDisableComment() {
		return mDisableComment != null && mDisableComment.equals("Y");
	}

	public boolean isDisableRelation() {
		return mDisableRelation != null && mDisableRelation.equals("Y");
	}

	public boolean isToComment() {
		return mToComment != null && mToComment.equals("Y");
	}

	/**
	 * Falls back to 1 when the string is null or not a whole number, so the result is then 1000;
	 * "3" gives 3000.
	 */
	public long getWebWaitingTime() {
		long waitTime = 1;
		try {
			// Long.valueOf throws NumberFormatException for null as well as for bad text, so the
			// catch covers both.
			waitTime = Long.valueOf(this.webWaitingTime);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return waitTime * 1000;
	}

	public void setWebWaitingTime(String webWaitingTime) {
		this.webWaitingTime = webWaitingTime;
	}

	/**
	 * Returns the parsed float, such as 0.6 for "0.6", or 1 when parsing fails.
	 */
	public float getWebProportion() {
		//默认是1
		float proporion = (float) 1;
		// Float.valueOf throws NullPointerException on null rather than NumberFormatException,
		// which is why this catch is broader than the one in getWebWaitingTime.
		try {
			proporion = Float.valueOf(this.webProportion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return proporion;
	}

	public void setWebProportion(String webProportion) {
		this.webProportion = webProportion;
	}

	/**
	 * Only block_info is preset; every other reference field starts null until JSON, Gson, a
	 * setter or a Parcel fills it.
	 */
	public SpecialInfoModel() {
		block_info = new BlockInfoModel();
	}
	
	@Override
	public Type getGsonType() {
		return  new TypeToken<SpecialInfoModel>(){}.getType();
	}

	/**
	 * Reads each key from the org.json object, overwriting the matching field; sub-models are
	 * created only when their key holds usable data, so fields for absent keys keep whatever value
	 * they already had.
	 */
	public void fillWithJSONObject(JSONObject jsonObject){
		// With null input nothing is changed, including block_info.
		if(jsonObject==null){
			return;
		}
		// Missing string keys all receive this shared default instead of null.
		String sDefString = StoragePaths.UNSET_DIR;
		item_type = jsonObject.optString("item_type",sDefString);
		icon_type = jsonObject.optString("icon_type",sDefString);
		cell_type = jsonObject.optString("cell_type",sDefString);
		icon_url = jsonObject.optString("icon_url",sDefString);
		iconWidth = jsonObject.optString("icon_width",sDefString);
		iconHeight = jsonObject.optString("icon_height",sDefString);
		tag_position = jsonObject.optString("tag_position",sDefString);
		open_type = jsonObject.optString("open_type",sDefString);
		web_url = jsonObject.optString("web_url",sDefString);
		url = jsonObject.optString("url",sDefString);
		down_url = jsonObject.optString("down_url",sDefString);
		open_confirm = jsonObject.optString("open_confirm",sDefString);
		show_jingcai = jsonObject.optString("show_jingcai",sDefString);
		video_url = jsonObject.optString("video_url",sDefString);
		video_label = jsonObject.optString("video_label",sDefString);
		video_size = jsonObject.optString("video_size",sDefString);
		relevance_style = jsonObject.optString("relevance_style",sDefString);
		icon_str = jsonObject.optString("icon_str", sDefString);
		video_inside = jsonObject.optString("video_inside",sDefString);
		// Defaults to "N", so a missing key leaves nodsp false; nodsp is true only for "Y" in any
		// letter case.
		list_nodsp = jsonObject.optString("list_nodsp","N");
		nodsp = "Y".equalsIgnoreCase(list_nodsp);
		android_open_url = jsonObject.optString("android_open_url",sDefString);
		need_user_info = jsonObject.optString("need_user_info",sDefString);
		lat = jsonObject.optString("lat",sDefString);
		lng = jsonObject.optString("lng",sDefString);
		act_tips = jsonObject.optString("act_tips",sDefString);
		loc = jsonObject.optString("loc",sDefString);
		start_time = jsonObject.optString("start_time",sDefString);
		stat_click_url = jsonObject.optString("stat_click_url",sDefString);
		stat_read_url = jsonObject.optString("stat_read_url", sDefString);
		webWaitingTime = jsonObject.optString("web_waiting_time", sDefString);
		webProportion = jsonObject.optString("web_proportion", sDefString);
		
		mDisableComment = jsonObject.optString("disable_comment", sDefString);
		mDisableRelation = jsonObject.optString("disable_relation", sDefString);
		mToComment = jsonObject.optString("to_comment", sDefString);
		mLazyComment = jsonObject.optString("lazy_comment", sDefString);

		// optJSONObject returns null when the key is absent or not an object, and that null is
		// passed on to the block model as is.
		JSONObject block_json = jsonObject.optJSONObject("block_info");
		block_info.fillWithJSONObject(block_json);

		JSONObject webArgsJSON = jsonObject.optJSONObject("web_show_arg");
		// Only a JSON object here replaces web_show_arg; any other value leaves the previous one
		// in place.
		if(webArgsJSON!=null){
			web_show_arg = new WebShowInfoModelModel();
			web_show_arg.fillWithJSONObject(webArgsJSON);
		}

		JSONObject liveJSON = jsonObject.optJSONObject("live_info");
		if(liveJSON!=null){
			live_info = new ADLiveInfoModel();
			live_info.fillWithJSONObject(liveJSON);
		}
		
		// The discussion value is taken in string form, whatever its JSON type, and rebuilt
		// through convertFromJson; the field then holds whatever that call returns.
		String discussionString = jsonObject.optString("discussion", sDefString);
		if(discussionString!=null){
			topicModel	= new TopicModel();
			topicModel = BasicProObject.convertFromJson(topicModel, discussionString);
		}

		String postString = jsonObject.optString("post",sDefString);
		if(postString!=null){
			groupPostModel = new GroupPostModel();
			groupPostModel = BasicProObject.convertFromJson(groupPostModel, postString);
		}

		// Unlike discussion and post, an empty string skips the weekend conversion, so weekend
		// keeps its earlier value.
		String strWeekend = jsonObject.optString("weekend", sDefString);
		if (!TextUtils.isEmpty(strWeekend)) {
			weekend = new WeekendModel();
			weekend = BasicProObject.convertFromJson(weekend, strWeekend);
		}

		// Each array entry that is a JSON object is converted through its string form; other
		// entries are skipped, so [{...}, 5, {...}] yields a list of two models.
		JSONArray jsonArray = jsonObject.optJSONArray("stat_info");
		if (jsonArray != null) {
			statInfos = new ArrayList<VideoStatModel>();
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject statJSON = jsonArray.optJSONObject(i);
				if (statJSON != null) {
					VideoStatModel model = new VideoStatModel();
					model = BasicProObject.convertFromJson(model, statJSON.toString());
					statInfos.add(model);
				}
			}
		}
		// No default is given here, so org.json returns an empty string for a missing key and the
		// emptiness check skips the conversion.
		String strDspStatInfo = jsonObject.optString("dsp_stat_info");
		if (!TextUtils.isEmpty(strDspStatInfo)) {
			dspStatInfo = new DSPStatModel();
			dspStatInfo = BasicProObject.convertFromJson(dspStatInfo, strDspStatInfo);
		}

		// Filled separately from live_info; when both are present getLive still returns live_info.
		JSONObject liveJsonObject = jsonObject.optJSONObject("live");
		if(liveJsonObject != null){
			live = new ADLiveInfoModel();
			live.fillWithJSONObject(liveJsonObject);
		}

		// Converted from the object's string form, so non-object values under zsa are ignored.
		JSONObject zsaJSON = jsonObject.optJSONObject("zsa");
		if(zsaJSON!=null){
			showAnimationModel = new ShowAnimationModel();
			showAnimationModel = BasicProObject.convertFromJson(showAnimationModel, zsaJSON.toString());
		}

		// has() is true even when the value is not an object; in that case the embedded-video
		// model receives null from optJSONObject.
		if (jsonObject.has("embed_video")) {
			embedVideoModel = new EmbedVideoModel();
			embedVideoModel.fillWithJSONObject(jsonObject.optJSONObject("embed_video"));
		}

		// Same pattern as embed_video: the AR model is created whenever the key exists and is
		// passed null if the value is not an object.
		if (jsonObject.has("ar")) {
			arModel = new ARModel();
			arModel.fillWithJSONObject(jsonObject.optJSONObject("ar"));
		}


		// Timeline and live header fields are plain strings that get the shared default when
		// absent; isTimeLineFocus later tests timelineFocus for exactly "Y".
		timelineTitle = jsonObject.optString("timeline_title", sDefString);
		timelineDescription = jsonObject.optString("timeline_description",sDefString);
		timelineDatetime = jsonObject.optString("timeline_datetime",sDefString);
		timelineFocus = jsonObject.optString("timeline_focus",sDefString);
		liveId = jsonObject.optString("live_id", sDefString);
		liveTitle = jsonObject.optString("live_name", sDefString);
		liveAuthor = jsonObject.optString("live_author",sDefString);
		liveType = jsonObject.optString("live_type",sDefString);
		liveBegin = jsonObject.optString("live_begin",sDefString);
		liveStat = jsonObject.optString("live_stat",sDefString);
		liveJoins = jsonObject.optString("live_joins", sDefString);
		liveTag = jsonObject.optString("live_tag", sDefString);
		liveAuthorIcon = jsonObject.optString("live_author_icon", sDefString);
		hide_article_feedback = jsonObject.optString("hide_article_feedback", sDefString);
		// Any carousel value is turned into a string and rebuilt by convertFromJson, and the field
		// takes that call's result.
		String pCarouseString = jsonObject.optString("carousel", sDefString);
		if (pCarouseString != null) {
			mCarouselModel = new CarouselModel();
			mCarouselModel = BasicProObject.convertFromJson(mCarouselModel,
					pCarouseString);
		}

		mDeepLink = jsonObject.optString("deep_link",sDefString);
		mItemPicSzeW = jsonObject.optString("item_pic_size_w",sDefString);
		mItemPicSzeH = jsonObject.optString("item_pic_size_h",sDefString);
		mActionType = jsonObject.optString("action_type",sDefString);
		// The mini-program model is built only when the key exists; the string form, or "" if the
		// value cannot be read as one, goes to convertFromJson.
		if (jsonObject.has("wechat_mp")) {
			String wechatMpJson = jsonObject.optString("wechat_mp","");
			mMiniProgram = new WeChatLaunchMiniProgramModel();
			mMiniProgram = BasicProObject.convertFromJson(mMiniProgram, wechatMpJson);
		}
	}

	/**
	 * Always returns null; callers cannot get a map view of this item from it.
	 */
	public Map<String, Object> toMap() {
		return null;
	}
	
	
	public String getLiveId() {
		return liveId;
	}

	public String getLiveTitle() {
		return liveTitle;
	}

	public String getLiveAuthor() {
		return liveAuthor;
	}

	public String getLiveType() {
		return liveType;
	}

	public String getLiveBegin() {
		return liveBegin;
	}

	public String getLiveStat() {
		return liveStat;
	}

	public String getLiveJoins() {
		return liveJoins;
	}

	public String getLiveTag() {
		return liveTag;
	}

	public String getLiveAuthorIcon() {
		return liveAuthorIcon;
	}

	/**
	 * Exact upper-case "Y" only; "y" returns false.
	 */
	public boolean isTimeLineFocus(){
		return "Y".equals(timelineFocus);
	}

	public String getTimelineTitle() {
		return timelineTitle;
	}

	public String getTimelineDescription() {
		return timelineDescription;
	}

	public String getTimelineDatetime() {
		return timelineDatetime;
	}

	public String getActTips() {
		return act_tips;
	}

	public String getLoc() {
		return loc;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public ArrayList<VideoStatModel> getStatInfos() {
		return statInfos;
	}

	public EmbedVideoModel getEmbedVideoModel(){
		return embedVideoModel;
	}

	public ShowAnimationModel getShowAnimationModel() {
		return showAnimationModel;
	}

	public final WeekendModel getWeekend() {
		return weekend;
	}

	public BlockInfoModel getBlock_info() {
		return block_info;
	}

	public String getLatitude() {
		return lat;
	}

	public String getLongitude() {
		return lng;
	}

	public String getStatClickUrl() {
		return stat_click_url;
	}

	public String getStat_read_url() {
		return stat_read_url;
	}

	/**
	 * Case-insensitive, so "y" and "Y" both give true; null gives false.
	 */
	public boolean isNeedUserInfo(){
		return this.need_user_info!=null && this.need_user_info.equalsIgnoreCase("Y");
	}

	/**
	 * Returns false whatever video_inside holds.
	 */
	public boolean isVideoInside(){
		return false;
	}

	public String getCell_type() {
		return cell_type;
	}

	public String getItem_type() {
		return item_type;
	}

	public String getIcon_str() {
		return icon_str;
	}

	public String getIcon_type() {
		return icon_type;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getTag_position() {
		return tag_position;
	}

	public String getOpen_type() {
		return open_type;
	}

	public String getWeb_url() {
		return web_url;
	}

	public String getUrl() {
		return url;
	}
	
	public String getDown_url(){
		return down_url;
	}
	
	public String getOpen_confirm(){
		return open_confirm;
	}
	
	public String getAndroid_open_url(){
		return android_open_url;
	}

	public boolean isShowJingcai(){
		return this.show_jingcai!=null && this.show_jingcai.equals("Y");
	}

	public String getShow_jingcai() {
		return show_jingcai;
	}

	public String getVideo_url() {
		return video_url;
	}

	public WebShowInfoModelModel getWeb_show_arg() {
		return web_show_arg;
	}

	public GroupPostModel getGroupPostModel() {
		return groupPostModel;
	}
	
	public void setGroupPostModel(GroupPostModel groupPostModel) {
		this.groupPostModel = groupPostModel;
	}

	public TopicModel getTopicModel() {
		return topicModel;
	}

	public void setTopicModel(TopicModel topicModel) {
		this.topicModel = topicModel;
	}

	/**
	 * Prefers live_info and falls back to live, so JSON with only a live object still yields live
	 * data.
	 */
	public ADLiveInfoModel getLive(){
		return live_info != null ? live_info : live;
	}
	/**
	 * Writes live_info, which then wins in getLive over any live value.
	 */
	public void setLive(ADLiveInfoModel live) {
		this.live_info = live;
	}

	public String getVideo_label() {
		return video_label;
	}

	public String getVideo_size() {
		return video_size;
	}

	public ARModel getARModel() {
		return arModel;
	}

	/**
	 * Case-insensitive match on "Y"; null gives false.
	 */
	public boolean isHideArticleFeedback() {
		return hide_article_feedback != null && hide_article_feedback.equalsIgnoreCase("Y");
	}

	/**
	 * True only for the exact lower-case "square"; "Square" gives false.
	 */
	public boolean isSquare() {
		return "square".equals(relevance_style);
	}

	public String getRelevance_style() {
		return relevance_style;
	}

	public void setAndroid_open_url(String android_open_url) {
		this.android_open_url = android_open_url;
	}

	public void setCell_type(String cell_type) {
		this.cell_type = cell_type;
	}

	public void setBlock_info(BlockInfoModel block_info) {
		this.block_info = block_info;
	}

	public void setARModel(ARModel arModel) {
		this.arModel = arModel;
	}

	/**
	 * True only for the exact string "headline".
	 */
	public boolean isHeadLine() {
		return cell_type != null && cell_type.equals("headline");
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public void setDspStatInfo(DSPStatModel dspStatInfo) {
		this.dspStatInfo = dspStatInfo;
	}

	public void setEmbedVideoModel(EmbedVideoModel embedVideoModel) {
		this.embedVideoModel = embedVideoModel;
	}

	public void setIcon_str(String icon_str) {
		this.icon_str = icon_str;
	}

	public void setIcon_type(String icon_type) {
		this.icon_type = icon_type;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	/**
	 * Returns 0 when the stored string is null or not an integer, such as "48px"; "48" gives 48.
	 */
	public int getIconWidth() {
		try {
			return Integer.parseInt(this.iconWidth);
		}catch (Exception e){
			return 0;
		}
	}

	/**
	 * Same fallback rule as getIconWidth.
	 */
	public int getIconHeight() {
		try {
			return Integer.parseInt(iconHeight);
		}catch (Exception e){
			return 0;
		}
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public void setLatitude(String latitude) {
		lat = latitude;
	}

	public void setLiveAuthor(String liveAuthor) {
		this.liveAuthor = liveAuthor;
	}

	public void setLiveAuthorIcon(String liveAuthorIcon) {
		this.liveAuthorIcon = liveAuthorIcon;
	}

	public void setLiveBegin(String liveBegin) {
		this.liveBegin = liveBegin;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public void setLiveJoins(String liveJoins) {
		this.liveJoins = liveJoins;
	}

	public void setLiveStat(String liveStat) {
		this.liveStat = liveStat;
	}

	public void setLiveTag(String liveTag) {
		this.liveTag = liveTag;
	}

	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}

	public void setLiveType(String liveType) {
		this.liveType = liveType;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public void setLongitude(String longitude) {
		lng = longitude;
	}

	public void setMiniProgram(WeChatLaunchMiniProgramModel miniProgram) {
		this.mMiniProgram = miniProgram;
	}

	public WeChatLaunchMiniProgramModel getMiniProgram() {
		return this.mMiniProgram;
	}

	public void setNeedUserInfo(String needUserInfo){
		this.need_user_info = needUserInfo;
	}

	/**
	 * Sets the flag directly without touching list_nodsp.
	 */
	public void setNodsp(boolean nodsp){
		this.nodsp = nodsp;
	}

	public void setOpen_confirm(String open_confirm) {
		this.open_confirm = open_confirm;
	}

	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}

	public void setShowAnimationModel(ShowAnimationModel showAnimationModel) {
		this.showAnimationModel = showAnimationModel;
	}

	public void setShow_jingcai(String show_jingcai) {
		this.show_jingcai = show_jingcai;
	}

	public void setStatClickUrl(String stat_click_url) {
		this.stat_click_url = stat_click_url;
	}

	public void setStatInfos(ArrayList<VideoStatModel> statInfos) {
		this.statInfos = statInfos;
	}

	public void setStat_read_url(String stat_read_url) {
		this.stat_read_url = stat_read_url;
	}

	public void setTag_position(String tag_position) {
		this.tag_position = tag_position;
	}

	public void setTimelineDatetime(String timelineDatetime) {
		this.timelineDatetime = timelineDatetime;
	}

	public void setTimelineDescription(String timelineDescription) {
		this.timelineDescription = timelineDescription;
	}

	public void setTimelineTitle(String timelineTitle) {
		this.timelineTitle = timelineTitle;
	}

	public void setVideo_label(String video_label) {
		this.video_label = video_label;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	
	public final void setWeekend(WeekendModel weekend) {
		this.weekend = weekend;
	}

	public void setActTips(String actTips){
		this.act_tips = actTips;
	}

	public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
		this.web_show_arg = web_show_arg;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public boolean isNodsp(){
		return this.nodsp;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setList_nodsp(String list_nodsp) {
		this.list_nodsp = list_nodsp;
	}

	public String getList_nodsp() {
		return list_nodsp;
	}

	public DSPStatModel getDspStatInfo() {
		return dspStatInfo;
	}

	public void setRelevance_style(String relevance_style) {
		this.relevance_style = relevance_style;
	}

	/**
	 * 获取dsp广告反馈请求的第三方监测链接列表
	 */
	public ArrayList<String> getRequestStatUrls(){
		if (dspStatInfo == null) {
			return null;
		}
		return dspStatInfo.getRequestStatUrls();
	}

	/**
	 * 	获取dsp广告反馈响应链接列表
	 */
	public ArrayList<String> getResponseStatUrls(){
		if (dspStatInfo == null) {
			return null;
		}
		return dspStatInfo.getResponseStatUrls();
	}

	/**
	 * 	获取dsp广告 点击反馈 监测 链接列表
	 */
	public ArrayList<String> getStatClickUrlArray(){
		if (dspStatInfo == null) {
			return null;
		}
		return dspStatInfo.getStatClickUrlArray();
	}

	/**
	 * 	获取dsp广告 实时展现反馈 监测 链接列表
	 */
	public ArrayList<String> getStatShowUrlArray(){
		if (dspStatInfo == null) {
			return null;
		}
		return dspStatInfo.getStatShowUrlArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base-class fields come first because the Parcel constructor calls super(in) before
		// reading anything else.
		super.writeToParcel(dest, flags);
		dest.writeString(this.icon_type);
		// writeParcelable accepts null and records it so readParcelable returns null, which lets
		// optional sub-models travel as absent.
		dest.writeParcelable(this.block_info, flags);
		dest.writeString(this.cell_type);
		dest.writeString(this.item_type);
		dest.writeString(this.icon_str);
		dest.writeString(this.icon_url);
		dest.writeString(this.iconWidth);
		dest.writeString(this.iconHeight);
		dest.writeString(this.tag_position);
		dest.writeString(this.open_type);
		dest.writeString(this.web_url);
		dest.writeString(this.url);
		dest.writeString(this.down_url);
		dest.writeString(this.open_confirm);
		dest.writeString(this.android_open_url);
		dest.writeString(this.show_jingcai);
		dest.writeString(this.video_url);
		dest.writeString(this.need_user_info);
		dest.writeString(this.video_inside);
		dest.writeString(this.video_label);
		dest.writeString(this.video_size);
		dest.writeString(this.relevance_style);
		dest.writeParcelable(this.web_show_arg, flags);
		dest.writeParcelable(this.live_info, flags);
		dest.writeParcelable(this.topicModel, flags);
		dest.writeParcelable(this.groupPostModel, flags);
		dest.writeString(this.lat);
		dest.writeString(this.lng);
		dest.writeString(this.act_tips);
		dest.writeString(this.loc);
		dest.writeString(this.start_time);
		dest.writeString(this.stat_click_url);
		dest.writeString(this.stat_read_url);
		dest.writeParcelable(this.weekend, flags);
		dest.writeString(this.list_nodsp);
		// The boolean is stored as one byte, 1 for true and 0 for false, and read back as
		// non-zero.
		dest.writeByte(this.nodsp ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.live, flags);
		// A null list is written as a marker that createTypedArrayList turns back into null, so an
		// absent stat list survives the round trip.
		dest.writeTypedList(this.statInfos);
		dest.writeParcelable(this.dspStatInfo, flags);
		dest.writeParcelable(this.showAnimationModel, flags);
		dest.writeParcelable(this.embedVideoModel, flags);
		dest.writeParcelable(this.arModel, flags);
		dest.writeString(this.timelineTitle);
		dest.writeString(this.timelineDescription);
		dest.writeString(this.timelineDatetime);
		dest.writeString(this.timelineFocus);
		dest.writeString(this.liveId);
		dest.writeString(this.liveTitle);
		dest.writeString(this.liveAuthor);
		dest.writeString(this.liveType);
		dest.writeString(this.liveBegin);
		dest.writeString(this.liveStat);
		dest.writeString(this.liveJoins);
		dest.writeString(this.liveTag);
		dest.writeString(this.liveAuthorIcon);
		dest.writeString(this.hide_article_feedback);
		dest.writeString(this.webWaitingTime);
		dest.writeString(this.webProportion);
		dest.writeString(this.mDisableComment);
		dest.writeString(this.mDisableRelation);
		dest.writeString(this.mToComment);
		dest.writeString(this.mLazyComment);
		dest.writeParcelable(this.mCarouselModel,flags);
		dest.writeString(this.mDeepLink);
		dest.writeString(this.mItemPicSzeW);
		dest.writeString(this.mItemPicSzeH);
		dest.writeString(this.mActionType);
		dest.writeString(this.mDownloadUrl);
		dest.writeString(this.mPackageName);
		dest.writeString(this.mAppName);
		// The mini-program model is the last value written and must stay the last value read.
		dest.writeParcelable(this.mMiniProgram,flags);
	}

	/**
	 * Reads fields in the order writeToParcel wrote them; block_info here is whatever was
	 * parcelled, possibly null, instead of the instance the no-argument constructor creates.
	 */
	protected SpecialInfoModel(Parcel in) {
		super(in);
		this.icon_type = in.readString();
		// Each nested model is read with its own class loader so the Parcel can find the right
		// class to rebuild it.
		this.block_info = in.readParcelable(BlockInfoModel.class.getClassLoader());
		this.cell_type = in.readString();
		this.item_type = in.readString();
		this.icon_str = in.readString();
		this.icon_url = in.readString();
		this.iconWidth = in.readString();
		this.iconHeight = in.readString();
		this.tag_position = in.readString();
		this.open_type = in.readString();
		this.web_url = in.readString();
		this.url = in.readString();
		this.down_url = in.readString();
		this.open_confirm = in.readString();
		this.android_open_url = in.readString();
		this.show_jingcai = in.readString();
		this.video_url = in.readString();
		this.need_user_info = in.readString();
		this.video_inside = in.readString();
		this.video_label = in.readString();
		this.video_size = in.readString();
		this.relevance_style = in.readString();
		this.web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
		this.live_info = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
		this.topicModel = in.readParcelable(TopicModel.class.getClassLoader());
		this.groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
		this.lat = in.readString();
		this.lng = in.readString();
		this.act_tips = in.readString();
		this.loc = in.readString();
		this.start_time = in.readString();
		this.stat_click_url = in.readString();
		this.stat_read_url = in.readString();
		this.weekend = in.readParcelable(WeekendModel.class.getClassLoader());
		this.list_nodsp = in.readString();
		this.nodsp = in.readByte() != 0;
		this.live = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
		// Uses VideoStatModel.CREATOR to rebuild each entry written by writeTypedList.
		this.statInfos = in.createTypedArrayList(VideoStatModel.CREATOR);
		this.dspStatInfo = in.readParcelable(DSPStatModel.class.getClassLoader());
		this.showAnimationModel = in.readParcelable(ShowAnimationModel.class.getClassLoader());
		this.embedVideoModel = in.readParcelable(EmbedVideoModel.class.getClassLoader());
		this.arModel = in.readParcelable(ARModel.class.getClassLoader());
		this.timelineTitle = in.readString();
		this.timelineDescription = in.readString();
		this.timelineDatetime = in.readString();
		this.timelineFocus = in.readString();
		this.liveId = in.readString();
		this.liveTitle = in.readString();
		this.liveAuthor = in.readString();
		this.liveType = in.readString();
		this.liveBegin = in.readString();
		this.liveStat = in.readString();
		this.liveJoins = in.readString();
		this.liveTag = in.readString();
		this.liveAuthorIcon = in.readString();
		this.hide_article_feedback = in.readString();
		this.webWaitingTime = in.readString();
		this.webProportion = in.readString();
		this.mDisableComment = in.readString();
		this.mDisableRelation = in.readString();
		this.mToComment = in.readString();
		this.mLazyComment = in.readString();
		this.mCarouselModel = in.readParcelable(CarouselModel.class.getClassLoader());
		this.mDeepLink = in.readString();
		this.mItemPicSzeW = in.readString();
		this.mItemPicSzeH = in.readString();
		this.mActionType = in.readString();
		this.mDownloadUrl = in.readString();
		this.mPackageName = in.readString();
		this.mAppName = in.readString();
		this.mMiniProgram = in.readParcelable(WeChatLaunchMiniProgramModel.class.getClassLoader());
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel;
	 * createFromParcel delegates to the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<SpecialInfoModel> CREATOR = new Parcelable.Creator<SpecialInfoModel>() {
		@Override
		public SpecialInfoModel createFromParcel(Parcel source) {return new SpecialInfoModel(source);}

		@Override
		public SpecialInfoModel[] newArray(int size) {return new SpecialInfoModel[size];}
	};
}
