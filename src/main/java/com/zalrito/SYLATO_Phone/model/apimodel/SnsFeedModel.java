/*
 * Represents one feed entry: its type, comment settings, inline comments, an article, timing
 * strings, a list of acting users, and a single activity that also supplies the entry's user and
 * action. fillWithJSONObject copies the scalar fields and builds SnsCommentModel and
 * SnsActionUserModel entries from the "comments" and "activity_list" arrays, filling the nested
 * article and activity in place. getItemImgUrl, getItemType, getTimeDescribe and the type checks
 * derive list-display state from those fields. The whole object is parcelled as one Bundle whose
 * keys readFromParcel mirrors.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFeedModel extends BasicProObject implements Cloneable {
	private String id;// 信息流ID
	private String feed_type;// 信息流类型
	private String can_comment;// 1为可以评论，2为不可以评论。
	private String comment_count;// 评论数量。
	private List<SnsCommentModel> comments;
	private SnsArticleModel article;
	private String date;// 日期
	private String time;// 时间
	private String from;// 时间距离的描述
	private ArrayList<SnsActionUserModel> activity_list;// 分享/喜欢列表
	private SnsActionUserModel activity;
	private String topic_pk;


	/**
	 * Allocates the lists and nested models that fillWithJSONObject appends to or fills in place.
	 */
	public SnsFeedModel() {
		super();
		comments = new ArrayList<SnsCommentModel>();
		article = new SnsArticleModel();
		activity_list = new ArrayList<SnsActionUserModel>();
		activity = new SnsActionUserModel();
	}

	public void fillWithJSONObject(JSONObject jsonObject) {
		if(jsonObject==null){
			return;
		}
		this.id = jsonObject.optString("id");
		this.feed_type = jsonObject.optString("feed_type");
		// 1为可以评论，2为不可以评论
		this.can_comment = jsonObject.optString("can_comment");
		// 评论数量
		this.comment_count = jsonObject.optString("comment_count");
		// comments
		JSONArray commentJsonArray = jsonObject.optJSONArray("comments");
		// Entries that are not JSON objects are skipped. Results are appended, so filling the same
		// instance twice duplicates the comments.
		for (int j = 0; commentJsonArray != null
				&& j < commentJsonArray.length(); j++) {
			JSONObject json = commentJsonArray.optJSONObject(j);
			if (json == null) {
				continue;
			}
			SnsCommentModel commentModel = new SnsCommentModel();
			commentModel.fillWithJSONObject(json);
			comments.add(commentModel);
		}
		// article
		article.fillWithJSONObject(jsonObject.optJSONObject("article"));
		this.date = jsonObject.optString("date");
		this.time = jsonObject.optString("time");
		this.from = jsonObject.optString("from");
		// activity_list
		JSONArray activityListJsonArr = jsonObject.optJSONArray("activity_list");
		// Applies the same skipping and appending rules as the comments loop, this time to
		// activity_list.
		for (int j = 0; (activityListJsonArr != null)
				&& (j < activityListJsonArr.length()); j++) {
			SnsActionUserModel userModel = new SnsActionUserModel();
			JSONObject json = activityListJsonArr.optJSONObject(j);
			if (json == null) {
				continue;
			}
			userModel.fillWithJSONObject(json);
			activity_list.add(userModel);
		}
		// activity
		activity.fillWithJSONObject(jsonObject.optJSONObject("activity"));
		//topic_pk
		this.topic_pk = jsonObject.optString("topic_pk");
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SnsFeedModel>() {
		}.getType();
	}

	/**
	 * 获取动态列表item图片地址
	 */
	public String getItemImgUrl() {
		// Prefers the article's thumbnail_mpic and falls back to thumbnail_pic only when the first
		// is null or empty. With no article the result is null.
		String itemImageUrl = null;
		if (article != null) {
			itemImageUrl = article.getThumbnail_mpic();
			if (TextUtils.isEmpty(itemImageUrl)) {
				itemImageUrl = article.getThumbnail_pic();
			}
		}
		return itemImageUrl;
	}

	/**
	 * 获取评论数量显示
	 * @param context
	 */
	public String getCommentCountDescribe(Context context){
		// Ignores comment_count and returns the fixed resource text sns_scan_comment_tip.
		return context.getString(R.string.sns_scan_comment_tip);
	}
	
	/**
	 * 获取时间描述
	 */
	public String getTimeDescribe(){
		String date = getDate();
		String time = getTime();
		String timeDescribe = null;
		// Returns null unless both date and time are set, which matters after a parcel read or
		// setter call, where either can be null.
		if(date!=null&&time!=null){
			String dateStr = date + " " + time;
			timeDescribe = DateUtils2.getRelativeTime(dateStr);
		}
		return timeDescribe;
	}
	/**
	 * 是否为文章类型
	 */
	public boolean isArticleType(){
		// Two feed_type values, "article" and "web3", both count as article entries.
		return "article".equals(feed_type) || "web3".equals(feed_type);
	}
	
	/**
	 * 是否为图片类型
	 */
	public boolean isImageType(){
		return "img".equals(feed_type);
	}
	
	/**
	 * 获取item在列表中的类型
	 */
	public int getItemType() {
		// Yields 1 when getItemImgUrl returns any non-null URL, even an empty one, and -1
		// otherwise. For example, an article whose thumbnail_mpic is "" and thumbnail_pic is "x"
		// gives the URL "x" and type 1.
		int itemType = -1;
		String itemImageUrl = getItemImgUrl();
		if (itemImageUrl != null) {
			itemType = 1;
		}
		return itemType;
	}

	public void readFromParcel(Parcel parcel) {
		// Setting the class loader lets the bundle rebuild the comment, article and user models it
		// holds. Without a bundle every field stays null.
		Bundle b = parcel.readBundle();
		if(b!=null){
			b.setClassLoader(getClass().getClassLoader());
			this.id = b.getString("id");
			this.feed_type = b.getString("feed_type");
			this.can_comment = b.getString("can_comment");
			this.comment_count = b.getString("comment_count");
			this.comments = b.getParcelableArrayList("comments");
			this.article = b.getParcelable("article");
			this.date = b.getString("date");
			this.time = b.getString("time");
			this.from = b.getString("from");
			this.activity_list = b.getParcelableArrayList("activity_list");
			this.activity = b.getParcelable("activity");
			this.topic_pk = b.getString("topic_pk");
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		Bundle b = new Bundle();
		b.putString("id", this.id);
		b.putString("feed_type", this.feed_type);
		b.putString("can_comment", this.can_comment);
		b.putString("comment_count", this.comment_count);
		// The cast requires comments to be an ArrayList at runtime, so any list passed to
		// setComments must be an ArrayList before parcelling.
		b.putParcelableArrayList("comments", (ArrayList<? extends Parcelable>) this.comments);
		b.putParcelable("article", this.article);
		b.putString("date", this.date);
		b.putString("time", this.time);
		b.putString("from", this.from);
		b.putParcelableArrayList("activity_list", this.activity_list);
		b.putParcelable("activity", this.activity);
		b.putString("topic_pk", this.topic_pk);
		parcel.writeBundle(b);
	}

	public static final Parcelable.Creator<SnsFeedModel> CREATOR = new Creator<SnsFeedModel>() {

		@Override
		public SnsFeedModel[] newArray(int size) {
			return new SnsFeedModel[size];
		}

		@Override
		public SnsFeedModel createFromParcel(Parcel source) {
			return new SnsFeedModel(source);
		}
	};

	public SnsFeedModel(Parcel parcel) {
		this.readFromParcel(parcel);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}


	public String getCan_comment() {
		return can_comment;
	}

	public void setCan_comment(String can_comment) {
		this.can_comment = can_comment;
	}


	public List<SnsCommentModel> getComments() {
		return comments;
	}

	public void setComments(List<SnsCommentModel> comments) {
		this.comments = comments;
	}

	public SnsArticleModel getArticle() {
		return article;
	}

	public void setArticle(SnsArticleModel article) {
		this.article = article;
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

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public final ArrayList<SnsActionUserModel> getActivity_list() {
		return activity_list;
	}

	public final void setActivity_list(
			ArrayList<SnsActionUserModel> activity_list) {
		this.activity_list = activity_list;
	}

	public final SnsActionUserModel getActivity() {
		return activity;
	}

	public final void setActivity(SnsActionUserModel activity) {
		this.activity = activity;
	}
	/**
	 * activity must be non-null here. The default constructor creates one, but a parcel read or
	 * setActivity can leave it null, and the same holds for setUser and getAction.
	 */
	public final SnsUserModel getUser() {
		return activity.getUser();
	}

	public final void setUser(SnsUserModel user) {
		this.activity.setUser(user);
	}
	public SnsActionModel getAction(){
		return this.activity.getAction();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	public final String getComment_count() {
		return comment_count;
	}

	public final void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public final String getTopic_pk() {
		return topic_pk;
	}

	public final void setTopic_pk(String topic_pk) {
		this.topic_pk = topic_pk;
	}
}
