/*
 * Models one comment with its text, author, time and like count, filled by Gson through the
 * @SerializedName keys. Parcelling writes the base class's data first and then the five fields in
 * a fixed order. The Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GoodCommentModel extends BasicProObject {
	/**
	 * Each annotation maps a JSON key to a field. Here "pk", "text", "author", "addtime" and
	 * "like_num" fill mPk, mComment, mUser, mCommentTime and mLikeCount.
	 */
	@SerializedName("pk")
	private String mPk;
	@SerializedName("text")
	private String mComment;
	@SerializedName("author")
	private SnsUserModel mUser;
	@SerializedName("addtime")
	private String mCommentTime;

	@SerializedName("like_num")
	private String mLikeCount;

	public GoodCommentModel() {
	}

	public String getComment() {
		return mComment;
	}
	
	public String getCommentTime() {
		return mCommentTime;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<GoodCommentModel>() {
		}.getType();
	}

	public String getLikeCount() {
		return mLikeCount;
	}
	
	/**
	 * Turns the like count string into a number that is never negative. "12" gives 12 and "-3"
	 * gives 0. A null or non-numeric value such as "abc" makes parseInt throw, and that is caught
	 * as 0.
	 */
	public int getLikeInt(){
		int result = 0;
		try{
			result = Integer.parseInt(mLikeCount);
			if (result < 0) return 0;
		}catch (Exception e) {
			return 0;
		}
		return result;
	}

	public String getPk() {
		return mPk;
	}

	public SnsUserModel getUser() {
		return mUser;
	}

	public void setComment(String comment) {
		this.mComment = comment;
	}

	public void setCommentTime(String commentTime) {
		this.mCommentTime = commentTime;
	}

	public void setLikeCount(String likeCount) {
		this.mLikeCount = likeCount;
	}

	public void setPk(String pk) {
		this.mPk = pk;
	}

	public void setUser(SnsUserModel user) {
		this.mUser = user;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is base data, like count, pk, text, author, then time, and the constructor
		// below must match it field for field.
		super.writeToParcel(dest, flags);
		dest.writeString(this.mLikeCount);
		dest.writeString(this.mPk);
		dest.writeString(this.mComment);
		// writeParcelable records the author's class name with its data, and a null author is
		// written as null.
		dest.writeParcelable(this.mUser, flags);
		dest.writeString(this.mCommentTime);
	}

	public static final Parcelable.Creator<GoodCommentModel> CREATOR = new Parcelable.Creator<GoodCommentModel>() {
		@Override
		public GoodCommentModel createFromParcel(Parcel source) {
			return new GoodCommentModel(source);
		}

		@Override
		public GoodCommentModel[] newArray(int size) {
			return new GoodCommentModel[size];
		}
	};

	protected GoodCommentModel(Parcel in) {
		super(in);
		this.mLikeCount = in.readString();
		this.mPk = in.readString();
		this.mComment = in.readString();
		// SnsUserModel's class loader lets readParcelable find the author's class again.
		this.mUser = in.readParcelable(SnsUserModel.class.getClassLoader());
		this.mCommentTime = in.readString();
	}

}
