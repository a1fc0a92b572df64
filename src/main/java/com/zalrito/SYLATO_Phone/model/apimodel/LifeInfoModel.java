/*
 * Carries page-level settings for the Life data: next_url, the show_category flag, and addresses
 * for favoriting, liking and comment actions. Gson fills the fields by name, with SerializedName
 * mapping six JSON keys that start with wl_ onto camel-case fields, and getGsonType supplies the
 * reflected type. To move between Android components, writeToParcel and the Parcel constructor
 * transfer all ten strings in one fixed order, and CREATOR connects that constructor to Android's
 * unparceling.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Life - 特殊信息
 */
public class LifeInfoModel extends BasicProObject {

	private static final long serialVersionUID = -3502659061980156984L;
	
	private String next_url;
	private String show_category;
	private String favor_add;
	private String favor_remove;

	/**
	 * Gson reads this field from the JSON key wl_like_save_url rather than from the field name.
	 * The other annotated fields map the same way, so renaming a Java field does not change the
	 * JSON key it binds to.
	 */
	@SerializedName("wl_like_save_url")
	private String likeSaveUrl;
	@SerializedName("wl_like_remove_url")
	private String likeRemoveUrl;
	@SerializedName("wl_comment_list_url")
	private String commentListUrl;
	@SerializedName("wl_comment_reply_url")
	private String commentReplyUrl;
	@SerializedName("wl_comment_like_url")
	private String commentLikeUrl;
	@SerializedName("wl_comment_del_url")
	private String commentDelUrl;

	public LifeInfoModel() {
	}

	public String getCommentDelUrl() {
		return commentDelUrl;
	}
	public String getCommentLikeUrl() {
		return commentLikeUrl;
	}
	public String getCommentListUrl() {
		return commentListUrl;
	}
	public String getCommentReplyUrl() {
		return commentReplyUrl;
	}
	public final String getFavor_add() {
		return favor_add;
	}
	public final String getFavor_remove() {
		return favor_remove;
	}

	/**
	 * 是否显示上方的选择类别 Y: 显示 不为Y: 不显示
	 */
	public boolean isShowHeadCategory() {
		// Only the exact uppercase string Y gives true. Null, lowercase y or any other value gives
		// false, and calling equals on the constant avoids a NullPointerException when
		// show_category is null.
		return "Y".equals(show_category);
	}
	
	public String getLikeRemoveUrl() {
		return likeRemoveUrl;
	}
	
	public String getLikeSaveUrl() {
		return likeSaveUrl;
	}
	public final String getNext_url() {
		return next_url;
	}
	
	public String getShow_category() {
		return show_category;
	}
	
	public void setCommentDelUrl(String commentDelUrl) {
		this.commentDelUrl = commentDelUrl;
	}
	public void setCommentLikeUrl(String commentLikeUrl) {
		this.commentLikeUrl = commentLikeUrl;
	}
	public void setCommentListUrl(String commentListUrl) {
		this.commentListUrl = commentListUrl;
	}
	public void setCommentReplyUrl(String commentReplyUrl) {
		this.commentReplyUrl = commentReplyUrl;
	}
	public final void setFavor_add(String favor_add) {
		this.favor_add = favor_add;
	}
	public final void setFavor_remove(String favor_remove) {
		this.favor_remove = favor_remove;
	}
	public void setLikeRemoveUrl(String likeRemoveUrl) {
		this.likeRemoveUrl = likeRemoveUrl;
	}
	public void setLikeSaveUrl(String likeSaveUrl) {
		this.likeSaveUrl = likeSaveUrl;
	}
	public final void setNext_url(String next_url) {
		this.next_url = next_url;
	}
	public void setShow_category(String show_category) {
		this.show_category = show_category;
	}
	@Override
	public Type getGsonType() {
		return new TypeToken<LifeInfoModel>() {
		}.getType();
	}

	/**
	 * Ten strings in a fixed order. The Parcel constructor below reads them back in the same
	 * sequence, so both must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.next_url);
		dest.writeString(this.favor_add);
		dest.writeString(this.favor_remove);

		dest.writeString(this.likeSaveUrl);
		dest.writeString(this.likeRemoveUrl);
		dest.writeString(this.commentListUrl);
		dest.writeString(this.commentReplyUrl);
		dest.writeString(this.commentLikeUrl);
		dest.writeString(this.commentDelUrl);
		// show_category is written last even though it is declared second, and the constructor
		// also reads it last.
		dest.writeString(this.show_category);
	}

	/**
	 * Reads the strings back in the order writeToParcel wrote them. Because the constructor is
	 * protected, code outside the package and subclasses obtains instances through CREATOR.
	 */
	protected LifeInfoModel(Parcel in) {
		this.next_url = in.readString();
		this.favor_add = in.readString();
		this.favor_remove = in.readString();
		this.likeSaveUrl = in.readString();
		this.likeRemoveUrl = in.readString();
		this.commentListUrl = in.readString();
		this.commentReplyUrl = in.readString();
		this.commentLikeUrl = in.readString();
		this.commentDelUrl = in.readString();
		this.show_category = in.readString();
	}

	/**
	 * Android's unparceling looks up this field. It hands each parcel to the protected
	 * constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<LifeInfoModel> CREATOR = new Parcelable.Creator<LifeInfoModel>() {
		@Override
		public LifeInfoModel createFromParcel(Parcel source) {
			return new LifeInfoModel(source);
		}

		@Override
		public LifeInfoModel[] newArray(int size) {
			return new LifeInfoModel[size];
		}
	};
}
