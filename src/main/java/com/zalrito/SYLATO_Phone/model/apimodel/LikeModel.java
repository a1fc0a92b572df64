/*
 * Holds the result of a like action: whether the user liked, a like value, an action time, a
 * message and an integer state. It is filled by Gson, by fillWithJSONObject, or from a Parcel.
 * isLiked and isNormal turn the raw values into booleans.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class LikeModel extends BasicProObject {
	private static final long serialVersionUID = 1L;
	private String user_like;
	private String like;
	private String action_time;
	private String msg;
	/**
	 * Starts at -100, so isNormal stays false until a state of 0 or 1 is set or parceled in.
	 */
	private int state = -100;
	
	public LikeModel(){};

	public String getAction_time() {
		return action_time;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<LikeModel>() {}.getType();
	}

	public String getLike() {
		return like;
	}

	public String getMsg() {
		return msg;
	}

	public int getState() {
		return state;
	}

	public String getUser_like() {
		return user_like;
	}
	/**
	 * Only the exact string 1 counts as liked; null or any other text gives false.
	 */
	public boolean isLiked() {
		return "1".equals(user_like);
	}

	public boolean isNormal() {
		return (1 == state) || (state == 0);
	}

	public void setAction_time(String action_time) {
		this.action_time = action_time;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUser_like(String user_like) {
		this.user_like = user_like;
	}

	/**
	 * Missing keys fall back to StoragePaths.UNSET_DIR rather than to null. msg and state are not
	 * read here and keep their current values.
	 */
	public void fillWithJSONObject(JSONObject json){
		if(json==null)return;
		
		String defaultV = StoragePaths.UNSET_DIR;
		this.user_like = json.optString("user_like",defaultV);
		this.like = json.optString("like",defaultV);
		this.action_time = json.optString("action_time",defaultV);
	}

	public static final Parcelable.Creator<LikeModel> CREATOR = new Parcelable.Creator<LikeModel>() {
		
		@Override
		public LikeModel createFromParcel(Parcel source) {
			return new LikeModel(source);
		}
		
		@Override
		public LikeModel[] newArray(int size) {
			return new LikeModel[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the base fields, then user_like, like, action_time, msg and state; the protected
		// constructor reads them back in this order.
		super.writeToParcel(dest, flags);
		dest.writeString(this.user_like);
		dest.writeString(this.like);
		dest.writeString(this.action_time);
		dest.writeString(this.msg);
		dest.writeInt(this.state);
	}

	protected LikeModel(Parcel in) {
		super(in);
		this.user_like = in.readString();
		this.like = in.readString();
		this.action_time = in.readString();
		this.msg = in.readString();
		this.state = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}


}
