/*
 * Holds a social action parsed from a JSON object: a description, a message and a list of
 * action-type strings. The is...Type checks and getFirstType read that list. fillWithJSONObject
 * appends the non-empty entries of the "types" array to the list the constructor creates, and
 * addCommentType adds the comment type at most once. For transport, writeToParcel packs the three
 * fields into one Bundle, and readFromParcel unpacks the same keys; the Parcel constructor used by
 * CREATOR calls readFromParcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsActionModel extends BasicProObject{
	
	/**
	 * Starts with an empty list so fillWithJSONObject can append to it directly.
	 */
	public SnsActionModel() {
		this.types = new ArrayList<String>();
	}
	
	/**
	 * These strings are compared against entries of the types list; the SHARE, LIKE and COMMENT
	 * ints below are what getFirstType returns for three of them.
	 */
	public static final String Type_Invite = "invite";
	public static final String Type_Join = "join";
	public static final String Type_Follow = "follow";
	public static final String Type_Publish = "publish";
	public static final String Type_Like = "like";
	public static final String Type_Share = "share";
	public static final String Type_Comment = "comment";
	public static final String Type_ReplyComment = "reply_comment"; //回复评论
	/**
	 * 分享
	 */
	public static final int SHARE = 2;
	/**
	 * 评论赞
	 */
	public static final int LIKE = 1;
	/**
	 * 评论
	 */
	public static final int COMMENT = 3;
	private String description;
	private String msg;
	/**
	 * Action-type strings in the order received. fillWithJSONObject appends rather than replaces,
	 * so calling it twice can leave duplicate entries.
	 */
	private ArrayList<String> types;
	
	/**
	 * Returns true only when the comment type was absent and is now added. It returns false when
	 * the type is already present, so repeated calls leave one entry. It recreates the list if
	 * setTypes or readFromParcel left it null.
	 */
	public boolean addCommentType(){
		if(this.types == null){
			this.types = new ArrayList<String>();
		}
		if(!this.types.contains(Type_Comment)){
			return this.types.add(Type_Comment);
		}
		return false;
	}
	
	/**
	 * Null input leaves the object unchanged; missing string keys become empty strings through
	 * optString.
	 */
	public void fillWithJSONObject(JSONObject data) {
		if(data == null){
			return;
		}
		this.description = data.optString("description");
		this.msg = data.optString("msg");
		JSONArray typesArray = data.optJSONArray("types");
		// The null check sits in the loop condition, so a missing "types" array skips the loop.
		// Empty strings are dropped, e.g. ["like","","share"] adds like and share.
		for(int i = 0; typesArray != null && i < typesArray.length(); i++){
			String type = typesArray.optString(i);
			if(type != null && !"".equals(type)){
				types.add(type);
			}
		}
	}
	
	/**
	 * @return 第一个动作类型
	 */
	public int getFirstType(){
		// Only the first entry is examined: ["share","like"] returns SHARE (2) even though like is
		// present. Any other first value, or an empty or null list, gives -1.
		if(this.types != null && !types.isEmpty()){
			if(Type_Like.equals(types.get(0))){
				return LIKE;
			}else if(Type_Comment.equals(types.get(0))){
				return COMMENT;
			}else if(Type_Share.equals(types.get(0))){
				return SHARE;
			}
		}
		return -1;
	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<SnsActionModel> CREATOR = new Parcelable.Creator<SnsActionModel>() {
		@Override
		public SnsActionModel createFromParcel(Parcel source) {
			return new SnsActionModel(source);
		}

		@Override
		public SnsActionModel[] newArray(int size) {
			return new SnsActionModel[size];
		}
	};

	
	
	/**
	 * Reads the single Bundle that writeToParcel wrote, after setting the class loader. A null
	 * bundle leaves the fields as they were; through the Parcel constructor that means types stays
	 * null, because the no-arg constructor that creates the list does not run.
	 */
	public void readFromParcel(Parcel in) {
		Bundle bundle = in.readBundle();
		if(bundle != null){
			bundle.setClassLoader(getClass().getClassLoader());
			this.description = bundle.getString("description");
			this.msg = bundle.getString("msg");
			this.types = bundle.getStringArrayList("types");
		}	
	}


	/**
	 * Does not chain to the no-arg constructor, so the list comes only from the Bundle.
	 */
	public SnsActionModel(Parcel source) {
		readFromParcel(source);
	}



	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all three fields into one Bundle under the names readFromParcel reads; renaming a key
	 * on one side only loses that field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("description", this.description);
		bundle.putString("msg", this.msg);
		bundle.putStringArrayList("types", this.types);
		dest.writeBundle(bundle);
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @return the types
	 */
	public ArrayList<String> getTypes() {
		// Returns the live list, so a caller's changes alter this object's type checks.
		return types;
	}

	/* (non-Javadoc)
	 * @see com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject#getGsonType()
	 */
	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures this concrete class as a reflected Type for
		// Gson.
		return new TypeToken<SnsActionModel>(){
		}.getType();
	}
	
	/**
	 * Each is...Type check tests membership across the whole list, unlike getFirstType, and
	 * returns false for a null or empty list.
	 */
	public boolean isPublishType(){
		if(types == null || types.isEmpty()){
			return false;
		}
		return types.contains(Type_Publish);
	}
	
	public boolean isLikeType(){
		if(types == null || types.isEmpty()){
			return false;
		}
		return types.contains(Type_Like);
	}
	
	public boolean isShareType(){
		if(types == null || types.isEmpty()){
			return false;
		}
		return types.contains(Type_Share);
	}
	
	public boolean isInviteType(){
		if(types == null || types.isEmpty()){
			return false;
		}
		return types.contains(Type_Invite);
	}
	
	public boolean isCommentType(){
		if(types == null || types.isEmpty()){
			return false;
		}
		return types.contains(Type_Comment);
	}
	
	public boolean isFollowType(){
		if(types == null || types.isEmpty()){
			return false;
		}
		return types.contains(Type_Follow);
	}
	
	public boolean isJoinType(){
		if(types == null || types.isEmpty()){
			return false;
		}
		return types.contains(Type_Join);
	}

	public boolean isReplyCommentType() {
		if(types == null || types.isEmpty()){
			return false;
		}
		return types.contains(Type_ReplyComment);
	}
	
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * @param types the types to set
	 */
	public void setTypes(ArrayList<String> types) {
		// Stores the given list itself; passing null makes every is...Type check return false and
		// getFirstType return -1.
		this.types = types;
	}

	
	
}
