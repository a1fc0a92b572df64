/*
 * Carries two URLs for a comment message, which Gson fills from the JSON keys named in the
 * @SerializedName annotations. Parceling writes the base class state first and then the two
 * strings. The private Parcel constructor reads them back in that same order, so both sides must
 * stay aligned.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 评论站内信信息
 */
public class SnsCommentInfoModel extends BasicProObject {
	private static final long serialVersionUID = -2904329047094376983L;
	/**
	 * Gson maps the JSON key comment_url to this field, so the Java name can change without
	 * breaking parsing.
	 */
	@SerializedName("comment_url")
	private String commentUrl;
	@SerializedName("profile_url")
	private String profileUrl;
	
	public String getCommentUrl() {
		return commentUrl;
	}
	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}
	public String getProfileUrl() {
		return profileUrl;
	}
	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}
	/* (non-Javadoc)
	 * @see com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject#getGsonType()
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<SnsCommentInfoModel>(){
		}.getType();
	}
	/* (non-Javadoc)
	 * @see com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base state goes first because the Parcel constructor calls super(source) before it reads
		// the two strings; changing the order on one side only misreads every value.
		super.writeToParcel(dest, flags);
		dest.writeString(commentUrl);
		dest.writeString(profileUrl);
	}
	
	public SnsCommentInfoModel(){
		super();
	}
	
	/**
	 * Private, so a Parcel can rebuild an instance only through CREATOR.
	 */
	private SnsCommentInfoModel(Parcel source){
		super(source);
		commentUrl = source.readString();
		profileUrl = source.readString();
	}
	
	public static Parcelable.Creator<SnsCommentInfoModel> CREATOR = new Parcelable.Creator<SnsCommentInfoModel>() {

		@Override
		public SnsCommentInfoModel createFromParcel(Parcel source) {
			return new SnsCommentInfoModel(source);
		}

		@Override
		public SnsCommentInfoModel[] newArray(int size) {
			return new SnsCommentInfoModel[size];
		}
		
	};
	
}
