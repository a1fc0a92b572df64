/*
 * Holds a record describing an article: text fields, image URLs, a list of media items, a channel
 * reference and optional link-style info. fillWithJSONObject copies the string fields with
 * optString and builds one ArticleMediaModel per media object. It also fills the pre-created
 * SnsChannelModel in place and creates a SpecialInfoModel only when that key is present.
 * writeToParcel and readFromParcel move every field through one Bundle under matching keys, and
 * toArticleModel passes a subset of the fields to a new ArticleModel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flags and counts such as like and like_count are kept as strings and interpreted by isLike,
 * getLike_count and isArticleType.
 */
public class SnsArticleModel extends BasicProObject {
	
	private String title;
	private String content; 
	private String author_name; //作者名字
	private String id; //评论的文章/杂志的 pk
	private String pk; //原文章/杂志的 pk 
	private String type; 
	private String app_id; //原 app_id
	private String content_format; //html 文本格式
	/**
	 * Holds "Y" or "N" when set through setLike(boolean); isLike treats any other value, including
	 * null, as false.
	 */
	private String like;
	private String like_count;
	private String related_article;
	private String date;
	private String full;
	private SpecialInfoModel special_info;//链接样式
	private String hide_original_text_btn; //在内容页，是否隐藏【查看原文】按钮
	private String thumbnail_pic; //列表大图
	private String thumbnail_mpic; //列表小图
	private String thumbnail_picsize;//图片大小
	private String full_url; //获取全文的 URL
	private String weburl; //文章的网络链接
	private String description;
	/**
	 * The no-arg constructor creates this list empty, and fillWithJSONObject appends to it, so a
	 * second fill adds to the earlier items.
	 */
	private List<ArticleMediaModel> media;
	private SnsChannelModel block_info;//渠道专用
	

	/**
	 * Creates media and block_info so fillWithJSONObject can append and fill in place;
	 * special_info stays null until the JSON supplies it.
	 */
	public SnsArticleModel() {
		super();
		this.media = new ArrayList<ArticleMediaModel>();
		this.block_info = new SnsChannelModel();
	}
	
	
	/**
	 * Null input leaves the object unchanged; absent string keys become empty strings through
	 * optString.
	 */
	public void fillWithJSONObject(JSONObject picsonObject) {
		if(picsonObject == null){
			return;
		}
		this.title = picsonObject.optString("title");
		this.content = picsonObject.optString("content");
		this.id = picsonObject.optString("id");
		this.pk = picsonObject.optString("pk");
		this.weburl = picsonObject.optString("weburl");
		this.content_format = picsonObject.optString("content_format");
		this.app_id = picsonObject.optString("app_id");
		// app_ids has no getter; it is carried through the Parcel and handed on in toArticleModel.
		this.app_ids = picsonObject.optString("app_ids");
		this.author_name = picsonObject.optString("author_name");
		this.type = picsonObject.optString("type");
		this.related_article = picsonObject.optString("related_article");
		this.full = picsonObject.optString("full");
		this.full_url = picsonObject.optString("full_url");
		this.description = picsonObject.optString("description");
		this.date = picsonObject.optString("date");
		this.thumbnail_pic = picsonObject.optString("thumbnail_pic");
		this.thumbnail_mpic = picsonObject.optString("thumbnail_mpic");
		this.thumbnail_picsize = picsonObject.optString("thumbnail_picsize");
		JSONArray media = picsonObject.optJSONArray("media");
		// Non-object entries in the media array are skipped, so the list can be shorter than the
		// array: [{...}, 5, {...}] yields two items.
		for(int i = 0; media != null && i < media.length(); i++){
			JSONObject mediaJSO = media.optJSONObject(i);
			if(mediaJSO != null){
				ArticleMediaModel articleMediaModel = new ArticleMediaModel();
				articleMediaModel.fillWithJSONObject(mediaJSO);
				this.media.add(articleMediaModel);
			}
		}
		this.like_count = picsonObject.optString("like_count");
		JSONObject blockJSO = picsonObject.optJSONObject("block_info");
		// This runs even when block_info is missing; SnsChannelModel.fillWithJSONObject ignores
		// the null, which keeps the empty channel from the constructor.
		this.block_info.fillWithJSONObject(blockJSO);
		JSONObject specialJSO = picsonObject.optJSONObject("special_info");
		// special_info stays null when the key is absent, unlike block_info, which exists from
		// construction.
		if(specialJSO != null){
			this.special_info = new SpecialInfoModel();
			this.special_info.fillWithJSONObject(specialJSO);
		}
		this.hide_original_text_btn = picsonObject.optString("hide_original_text_btn");
	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<SnsArticleModel> CREATOR = new Parcelable.Creator<SnsArticleModel>() {

		@Override
		public SnsArticleModel createFromParcel(Parcel source) {
			return new SnsArticleModel(source);
		}

		@Override
		public SnsArticleModel[] newArray(int size) {
			return new SnsArticleModel[size];
		}
	};

	
	/**
	 * Restores the fields under the keys writeToParcel used; pk travels under the key
	 * "original_pk" on both sides, matching its getter name.
	 */
	public void readFromParcel(Parcel in) {
		Bundle bundle = in.readBundle();
		if(bundle != null){
			// The class loader is needed for the ArticleMediaModel list, the SnsChannelModel and the
			// serialized SpecialInfoModel below.
			bundle.setClassLoader(getClass().getClassLoader());
			title = bundle.getString("title");
			content = bundle.getString("content");
			id = bundle.getString("id");
			pk = bundle.getString("original_pk");
			weburl = bundle.getString("weburl");
			content_format = bundle.getString("content_format");
			app_id = bundle.getString("app_id");
			app_ids = bundle.getString("app_ids");
			author_name = bundle.getString("author_name");
			type = bundle.getString("type");
			related_article = bundle.getString("related_article");
			full = bundle.getString("full");
			full_url = bundle.getString("full_url");
			description = bundle.getString("description");
			media = bundle.getParcelableArrayList("media");
			like = bundle.getString("like");
			like_count = bundle.getString("like_count");
			date = bundle.getString("date");
			thumbnail_mpic = bundle.getString("thumbnail_mpic");
			thumbnail_pic = bundle.getString("thumbnail_pic");
			thumbnail_picsize = bundle.getString("thumbnail_picsize");
			// special_info goes through Java serialization rather than Parcelable, matching the
			// putSerializable call in writeToParcel; it comes back null if it was null when
			// written.
			this.special_info = (SpecialInfoModel) bundle.getSerializable("special_info");
			hide_original_text_btn = bundle.getString("hide_original_text_btn");
			block_info = bundle.getParcelable("block_info");
		}
	}


	/**
	 * Skips the no-arg constructor, so media and block_info come only from the Bundle and are null
	 * when the bundle or those keys are absent.
	 */
	public SnsArticleModel(Parcel source) {
		readFromParcel(source);
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Every field goes into one Bundle, and each key must match the one readFromParcel reads, or
	 * that field comes back null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("title", this.title);
		bundle.putString("content", this.content);
		bundle.putString("id", this.id);
		bundle.putString("original_pk", this.pk);
		bundle.putString("weburl", this.weburl);
		bundle.putString("content_format", this.content_format);
		bundle.putString("app_id",this.app_id);
		bundle.putString("app_ids", this.app_ids);
		bundle.putString("author_name", this.author_name);
		bundle.putString("type", this.type);
		bundle.putString("related_article", this.related_article);
		bundle.putString("full", this.full);
		bundle.putString("description", this.description);
		bundle.putString("full_url", this.full_url);
		bundle.putString("like", this.like);
		bundle.putString("like_count", this.like_count);
		// The cast requires media to be an ArrayList of Parcelable items. The no-arg constructor
		// provides one, and a list passed to setMedia must be one too.
		bundle.putParcelableArrayList("media", (ArrayList<? extends Parcelable>) this.media);
		bundle.putString("date", this.date);
		bundle.putString("thumbnail_mpic", this.thumbnail_mpic);
		bundle.putString("thumbnail_pic", this.thumbnail_pic);
		bundle.putString("thumbnail_picsize", this.thumbnail_picsize);
		// Serialized rather than parceled; the value is null when the JSON had no special_info.
		bundle.putSerializable("special_info", this.special_info);
		bundle.putString("hide_original_text_btn", this.hide_original_text_btn);
		bundle.putParcelable("block_info", this.block_info);
		dest.writeBundle(bundle);
	}


	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}


	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}


	/**
	 * @return the author_name
	 */
	public String getAuthor_name() {
		return author_name;
	}


	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}


	/**
	 * @return the pk
	 */
	public String getOriginal_pk() {
		return pk;
	}


	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}


	/**
	 * @return the app_id
	 */
	public String getApp_id() {
		return app_id;
	}


	/**
	 * @return the content_format
	 */
	public String getContent_format() {
		return content_format;
	}

	/**
	 * @return the related_article
	 */
	public String getRelated_article() {
		return related_article;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the thumbnail_pic
	 */
	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	/**
	 * @return the thumbnail_mpic
	 */
	public String getThumbnail_mpic() {
		return thumbnail_mpic;
	}

	/**
	 * @return the thumbnail_picsize
	 */
	public String getThumbnail_picsize() {
		return thumbnail_picsize;
	}

	/* (non-Javadoc)
	 * @see com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject#getGsonType()
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<SnsArticleModel>(){
		}.getType();
	}

	/**
	 * @return the full
	 */
	public String getFull() {
		return full;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param author_name the author_name to set
	 */
	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param pk the pk to set
	 */
	public void setOriginal_pk(String pk) {
		this.pk = pk;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param app_id the app_id to set
	 */
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	/**
	 * @param contentFormat the content_format to set
	 */
	public void setContent_format(String contentFormat) {
		this.content_format = contentFormat;
	}

	/**
	 * @param related_article the related_article to set
	 */
	public void setRelated_article(String related_article) {
		this.related_article = related_article;
	}

	
	/**
	 * @param full the full to set
	 */
	public void setFull(String full) {
		this.full = full;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @param thumbnail_pic the thumbnail_pic to set
	 */
	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	/**
	 * @param thumbnail_mpic the thumbnail_mpic to set
	 */
	public void setThumbnail_mpic(String thumbnail_mpic) {
		this.thumbnail_mpic = thumbnail_mpic;
	}

	/**
	 * @param thumbnail_picsize the thumbnail_picsize to set
	 */
	public void setThumbnail_picsize(String thumbnail_picsize) {
		this.thumbnail_picsize = thumbnail_picsize;
	}
	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	/**
	 * @return the full_url
	 */
	public String getFull_url() {
		return full_url;
	}
	/**
	 * @param full_url the full_url to set
	 */
	public void setFull_url(String full_url) {
		this.full_url = full_url;
	}
	/**
	 * @return the is_like
	 */
	public boolean isLike() {
		// True only for exactly "Y"; null, "N" or "y" give false.
		return "Y".equals(like);
	}

	/**
	 * @return the like
	 */
	public final String getLike() {
		return like;
	}

	/**
	 * @param like the is_like to set
	 */
	public final void setLike(String like) {
		this.like = like;
	}
	
	/**
	 * @param isLike the is_like to set
	 */
	public void setLike(boolean isLike) {
		// Writes the same "Y"/"N" strings that isLike reads, so setLike(true) makes isLike()
		// return true.
		if(isLike){
			this.like = "Y";
		}else{
			this.like = "N";
		}
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the like_count
	 */
	public String getLike_count() {
		// Falls back to "0" only for null; the empty string that a missing JSON key produces is
		// returned as is.
		return this.like_count == null ? "0" : this.like_count;
	}
	/**
	 * @param like_count the like_count to set
	 */
	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}
	/**
	 * 是否是文章评论
	 * @return
	 */
	public boolean isArticleType() {
		// Exact, case-sensitive comparison of type with "article"; null gives false.
		return "article".equals(type);
	}


	public List<ArticleMediaModel> getMedia() {
		return media;
	}


	public void setMedia(List<ArticleMediaModel> media) {
		this.media = media;
	}


	/**
	 * @return the block_info
	 */
	public final SnsChannelModel getBlock_info() {
		return block_info;
	}


	/**
	 * @param block_info the block_info to set
	 */
	public final void setBlock_info(SnsChannelModel block_info) {
		this.block_info = block_info;
	}
	
	/**
	 * Set from JSON and from the Parcel, and read only by toArticleModel.
	 */
	private String app_ids;
	
	/**
	 * Builds a new ArticleModel on each call. content_format becomes the content type, full
	 * becomes the is-full flag, and pk goes to setPk. id, type, app_id, like, like_count,
	 * related_article, description and block_info are not passed on.
	 */
	public ArticleModel toArticleModel(){
		ArticleModel articleModel = new ArticleModel();
		articleModel.setTitle(title);
		articleModel.setContent(content);
		articleModel.setPk(pk);
		articleModel.setWeburl(weburl);
		articleModel.setContent_type(content_format);
		articleModel.setAuther_name(author_name);
		articleModel.setIs_full(full);
		articleModel.setFull_url(full_url);
		articleModel.setMedia_list(media);
		articleModel.setDate(date);
		articleModel.setThumbnail_mpic(thumbnail_mpic);
		articleModel.setThumbnail_pic(thumbnail_pic);
		articleModel.setThumbnail_picsize(thumbnail_picsize);
		articleModel.setApp_ids(app_ids);
		articleModel.setSpecial_info(this.special_info);
		articleModel.setHide_original_text_btn(this.hide_original_text_btn);
		return articleModel;
	}
}
