/*
 * Describes one ad: string fields such as its type, the open targets and URLs, the show count and
 * the end date; the list of pages it may appear on; and optional nested content (web display
 * arguments, weekend, tag, topic, article, group post and live). fillWithJSONObject parses an
 * org.json object. Most plain strings fall back to StoragePaths.UNSET_DIR when their key is
 * missing, and each nested model is built only when its JSON is present, mostly through
 * BasicProObject.convertFromJson on that value's text. writeToParcel and the protected Parcel
 * constructor move all 21 instance fields in one fixed order, which is not the order they are
 * declared in, so the two must be kept identical.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class ArticleAdInfoModel extends BasicProObject {
	private static final long serialVersionUID = 1L;
	private String id; //广告id
	private String type;  //广告的类型
	private String ad_id; //广告试验信息
	private List<String> enable_pages;
	private String show_num;  //广告展现次数
	private String endDate; //广告结束时间
	private String open_type;  
	private String web_url;  //open_type=web时跳转的 url (完整的，自定义 h5 地址 协议为 Sylato：//open_url//)
	private String down_url;  //Android应用市场 
	private String android_open_url;  //全局统一打开
	private BlockInfoModel open_info; //点击后参数
	private String need_user_info;
	private WebShowInfoModelModel web_show_arg = null;
	private String stat_read_url;
	private TagInfoModel tagInfo;
	private TopicModel topic;
	private ArticleModel article;
	private GroupPostModel post;
	private String showCloseMsg;
	// 新闻直播广告
	private ADLiveInfoModel live;
	private WeekendModel weekend;

	/**
	 * Creates enable_pages and open_info up front so fillWithJSONObject can add to and fill them
	 * without null checks; the Parcel constructor does not do this and takes both from the Parcel
	 * instead.
	 */
	public ArticleAdInfoModel(){
		this.enable_pages = new ArrayList<String>();
		this.open_info = new BlockInfoModel();
	}

	/**
	 * jsonObject must not be null, because optString is called on it directly. enable_pages is
	 * appended to and never cleared, so calling this twice with ["a"] leaves ["a", "a"].
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		id = jsonObject.optString("id", StoragePaths.UNSET_DIR);
		type = jsonObject.optString("type", StoragePaths.UNSET_DIR);
		ad_id = jsonObject.optString("ad_id", StoragePaths.UNSET_DIR);
		show_num = jsonObject.optString("show_num", StoragePaths.UNSET_DIR);
		endDate = jsonObject.optString("end_date", StoragePaths.UNSET_DIR);
		open_type = jsonObject.optString("open_type", StoragePaths.UNSET_DIR);
		web_url = jsonObject.optString("web_url", StoragePaths.UNSET_DIR);
		down_url = jsonObject.optString("down_url", StoragePaths.UNSET_DIR);
		android_open_url = jsonObject.optString("android_open_url", StoragePaths.UNSET_DIR);
		// Unlike the other strings, a missing key leaves null here, which isNeedUserInfo reports
		// as false.
		need_user_info = jsonObject.optString("need_user_info", null);

		JSONObject webShowArgJSONObject = jsonObject.optJSONObject("web_show_arg");
		// If the key is absent or is not an object, web_show_arg keeps its initial null.
		if (webShowArgJSONObject != null){
			web_show_arg = new WebShowInfoModelModel();
			web_show_arg.fillWithJSONObject(webShowArgJSONObject);
		}
		JSONArray pagesJSONArray = jsonObject.optJSONArray("enable_pages");
		if(pagesJSONArray != null){
			for (int i = 0; i < pagesJSONArray.length(); i++) {
				// Each element is taken as a string through optString, so non-string entries are
				// added in their string form.
				enable_pages.add(pagesJSONArray.optString(i));
			}
		}
		JSONObject blockObule = jsonObject.optJSONObject("open_info");
		// optJSONObject returns null when "open_info" is missing or is not an object, and that
		// null is passed on to BlockInfoModel's own fillWithJSONObject.
		open_info.fillWithJSONObject(blockObule);
		// 收集数据
		stat_read_url = jsonObject.optString("stat_read_url", StoragePaths.UNSET_DIR);
		// 是否显示关闭按钮
		showCloseMsg = jsonObject.optString("show_close_msg", StoragePaths.UNSET_DIR);
		// 周末
		JSONObject weekend = jsonObject.optJSONObject("weekend");
		if (weekend != null) {
			this.weekend = new WeekendModel();
			// The optJSONObject check only gates the step. The model is then rebuilt from
			// optString("weekend"), which gives the nested object's JSON text, and the result of
			// convertFromJson replaces the empty instance just created.
			this.weekend = BasicProObject.convertFromJson(this.weekend, jsonObject.optString("weekend"));
		}
		// 标签数据
		JSONObject tagInfo = jsonObject.optJSONObject("tag_info");
		if (tagInfo != null) {
			this.tagInfo = new TagInfoModel();
			this.tagInfo = BasicProObject.convertFromJson(
					this.tagInfo, jsonObject.optString("tag_info"));
		}
		// 话题数据
		JSONObject discussionJSONObject = jsonObject.optJSONObject("discussion");
		if (discussionJSONObject != null){
			topic = new TopicModel();
			topic = BasicProObject.convertFromJson(topic, jsonObject.optString("discussion"));
		}
		// 新增文章数据
		String articleJsonString = jsonObject.optString("article");
		// This check differs from the others: it tests for a non-empty string instead of an
		// object, so a missing key (optString gives "") skips it, but any non-empty value, even a
		// plain string, is passed to convertFromJson.
		if (!TextUtils.isEmpty(articleJsonString)){
			article = new ArticleModel();
			article = BasicProObject.convertFromJson(article, articleJsonString);
		}
		// 新增圈子数据
		JSONObject postJSONObject = jsonObject.optJSONObject("post");
		if (postJSONObject != null) {
			post = new GroupPostModel();
			post = BasicProObject.convertFromJson(post, jsonObject.optString("post"));
		}
		// 新增直播(关注的作者，回复，圈子等)数据
		JSONObject liveObj = jsonObject.optJSONObject("live");
		if (liveObj != null) {
			live = new ADLiveInfoModel();
			live = BasicProObject.convertFromJson(live, jsonObject.optString("live"));
		}
	}

	public String getAd_id() {
		return ad_id;
	}

	public String getAndroid_open_url() {
		return android_open_url;
	}

	public ArticleModel getArticle() {
		return article;
	}

	public String getDown_url() {
		return down_url;
	}

	public List<String> getEnable_pages() {
		return enable_pages;
	}

	public String getEndDate() {
		return endDate;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ArticleAdInfoModel>(){}.getType();
	}

	public String getId() {
		return id;
	}

	public ADLiveInfoModel getLive() {
		return live;
	}

	public BlockInfoModel getOpen_info() {
		return open_info;
	}

	public String getOpen_type() {
		return open_type;
	}

	public GroupPostModel getPost() {
		return post;
	}

	public String getShow_num() {
		return show_num;
	}

	public String getStat_read_url() {
		return stat_read_url;
	}

	public TagInfoModel getTagInfo() {
		return tagInfo;
	}

	public TopicModel getTopic() {
		return topic;
	}

	public String getType() {
		return type;
	}

	public WebShowInfoModelModel getWeb_show_arg() {
		return web_show_arg;
	}

	public String getWeb_url() {
		return web_url;
	}

	public final WeekendModel getWeekend() {
		return weekend;
	}

	public boolean isNeedShowCloseMsg() {
		// Only an exact "Y" counts, so "y" gives false here, while isNeedUserInfo accepts either
		// case.
		return showCloseMsg != null && "Y".equals(showCloseMsg);
	}

	public boolean isNeedUserInfo() {
		// equalsIgnoreCase makes both "Y" and "y" true; null or any other value gives false.
		return need_user_info != null && need_user_info.equalsIgnoreCase("Y");
	}

	public void setAd_id(String adId) {
		ad_id = adId;
	}

	public void setAndroid_open_url(String androidOpenUrl) {
		android_open_url = androidOpenUrl;
	}

	public void setArticle(ArticleModel article) {
		this.article = article;
	}

	public void setDown_url(String downUrl) {
		down_url = downUrl;
	}

	public void setEnable_pages(List<String> enablePages) {
		enable_pages = enablePages;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOpen_info(BlockInfoModel openInfo) {
		open_info = openInfo;
	}

	public void setOpen_type(String openType) {
		open_type = openType;
	}

	public void setPost(GroupPostModel post) {
		this.post = post;
	}

	public void setShow_num(String showNum) {
		show_num = showNum;
	}

	public void setStat_read_url(String statReadUrl) {
		stat_read_url = statReadUrl;
	}

	public void setTagInfo(TagInfoModel tagInfo) {
		this.tagInfo = tagInfo;
	}

	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWeb_show_arg(WebShowInfoModelModel webShowArgModelModel) {
		web_show_arg = webShowArgModelModel;
	}

	public void setWeb_url(String webUrl) {
		web_url = webUrl;
	}

	public final void setWeekend(WeekendModel weekend) {
		this.weekend = weekend;
	}

	@Override
	public void writeToParcel(Parcel dest,int flags){
		// The order of writes below is fixed: the Parcel constructor reads in exactly this
		// sequence, and any mismatch would shift every later value.
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(ad_id);
		dest.writeString(show_num);
		// A null list is written as a marker that createStringArrayList turns back into null, so
		// after unparcelling enable_pages may be null, not empty.
		dest.writeStringList(enable_pages);
		dest.writeString(endDate);
		dest.writeString(open_type);
		dest.writeString(web_url);
		dest.writeString(down_url);
		dest.writeString(android_open_url);
		// writeParcelable stores each nested model's class name with its content and accepts null,
		// so any of these optional models can be absent.
		dest.writeParcelable(open_info, flags);
		dest.writeParcelable(web_show_arg,flags);
		dest.writeParcelable(weekend, flags);
		dest.writeParcelable(topic, flags);
		dest.writeParcelable(article, flags);
		dest.writeParcelable(post, flags);
		dest.writeString(need_user_info);
		dest.writeString(stat_read_url);
		dest.writeParcelable(tagInfo, flags);
		dest.writeString(showCloseMsg);
		dest.writeParcelable(live, flags);
	}

	public static final Parcelable.Creator<ArticleAdInfoModel> CREATOR = new Creator<ArticleAdInfoModel>() {
		@Override
		public ArticleAdInfoModel createFromParcel(Parcel source) {
			return new ArticleAdInfoModel(source);
		}

		@Override
		public ArticleAdInfoModel[] newArray(int size) {
			return new ArticleAdInfoModel[size];
		}
	};

	/**
	 * Mirrors writeToParcel step for step, starting with the parent's state.
	 */
	protected ArticleAdInfoModel(Parcel in) {
		super(in);
		id = in.readString();
		type = in.readString();
		ad_id = in.readString();
		show_num = in.readString();
		enable_pages = in.createStringArrayList();
		endDate = in.readString();
		open_type = in.readString();
		web_url = in.readString();
		down_url = in.readString();
		android_open_url = in.readString();
		// Each nested read passes the class loader of the expected model, so readParcelable can
		// resolve the stored class name.
		open_info = in.readParcelable(BlockInfoModel.class.getClassLoader());
		web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
		weekend = in.readParcelable(WeekendModel.class.getClassLoader());
		topic = in.readParcelable(TopicModel.class.getClassLoader());
		article = in.readParcelable(ArticleModel.class.getClassLoader());
		post = in.readParcelable(GroupPostModel.class.getClassLoader());
		need_user_info = in.readString();
		stat_read_url = in.readString();
		tagInfo = in.readParcelable(TagInfoModel.class.getClassLoader());
		showCloseMsg = in.readString();
		live = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
