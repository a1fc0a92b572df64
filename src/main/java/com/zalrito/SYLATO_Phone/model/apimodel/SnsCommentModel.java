/*
 * Holds one comment on a feed item, filled from a JSON object, from a Parcel, or through setters.
 * fillWithJSONObject copies the flat strings and passes the nested "user" and "reply_comment"
 * objects to nested models that the no-arg constructor creates. Parcelling packs every field into
 * one Bundle under the same keys that readFromParcel reads back, and CREATOR rebuilds instances
 * through the Parcel constructor. getTimeDescribe and isReplyComment derive display state from the
 * stored date, time and reply.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import app.util.DateUtils2;

import org.json.JSONObject;

public class SnsCommentModel extends BasicProObject {
	private String pk;
	private String feed_id;
	private SnsUserModel user;
	private String content;
	private String date;
	private String time;
	private SnsReplyCommentModel reply_comment;
	/**
	 * Creates the nested user and reply models up front so that fillWithJSONObject can fill them
	 * in place.
	 */
	public SnsCommentModel(){
		super();
		user = new SnsUserModel();
		reply_comment = new SnsReplyCommentModel();
	}
	/**
	 * A null object leaves every field untouched, and missing string keys become empty strings
	 * through optString.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		if(jsonObject==null){
			return;
		}
		this.pk = jsonObject.optString("pk");
		this.feed_id = jsonObject.optString("feed_id");
		user.fillWithJSONObject(jsonObject.optJSONObject("user"));
		this.content = jsonObject.optString("content");
		this.date = jsonObject.optString("date");
		this.time = jsonObject.optString("time");
		reply_comment.fillWithJSONObject(jsonObject.optJSONObject("reply_comment"));
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<SnsCommentModel>(){}.getType();
	}
	
	/**
	 * Joins date and time with a single space and returns DateUtils2's relative-time text for the
	 * combined string.
	 */
	public String getTimeDescribe(){
		String date = this.getDate();
		String time = this.getTime();
		String dateStr = date + " " + time;
		return DateUtils2.getRelativeTime(dateStr);
	}
	/**
	 * 回复评论
	 */
	public boolean isReplyComment(){
		// Counts as a reply only when a reply model exists and its content is neither null nor
		// empty.
		if(reply_comment!=null&&reply_comment.getContent()!=null&&!"".equals(reply_comment.getContent())){
			return true;
		}
		return false;
	}

	public void readFromParcel(Parcel parcel) {
		// The class loader is set before getParcelable so the bundle can rebuild the nested user
		// and reply models. If the parcel holds no bundle, the fields keep their current values.
		Bundle b = parcel.readBundle();
		if(b!=null){
			b.setClassLoader(getClass().getClassLoader());
			this.pk = b.getString("pk");
			this.feed_id = b.getString("feed_id");
			this.content = b.getString("content");
			this.date = b.getString("date");
			this.time = b.getString("time");
			this.user = b.getParcelable("user");
			this.reply_comment = b.getParcelable("reply_comment");
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The key names here must stay identical to those read in readFromParcel.
		Bundle b = new Bundle();
		b.putString("pk", this.pk);
		b.putString("feed_id", this.feed_id);
		b.putString("content", this.content);
		b.putString("date", this.date);
		b.putString("time", this.time);
		b.putParcelable("user", this.user);
		b.putParcelable("reply_comment", this.reply_comment);
		parcel.writeBundle(b);
	}
	public static final Parcelable.Creator<SnsCommentModel> CREATOR = new Creator<SnsCommentModel>() {
		
		@Override
		public SnsCommentModel[] newArray(int size) {
			return new SnsCommentModel[size];
		}
		
		@Override
		public SnsCommentModel createFromParcel(Parcel source) {
			return new SnsCommentModel(source);
		}
	};
	/**
	 * Builds the object entirely from the parcel, so user and reply_comment come from the bundle
	 * rather than being created here.
	 */
	public SnsCommentModel(Parcel parcel){
		this.readFromParcel(parcel);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getPk() {
		return pk;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public String getFeed_id() {
		return feed_id;
	}
	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}
	public SnsUserModel getUser() {
		return user;
	}
	public void setUser(SnsUserModel user) {
		this.user = user;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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

	public final SnsReplyCommentModel getReply_comment() {
		return reply_comment;
	}

	public final void setReply_comment(SnsReplyCommentModel reply_comment) {
		this.reply_comment = reply_comment;
	}
}
