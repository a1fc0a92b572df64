/*
 * Wraps a single discussion id read from the JSON key "discussion_id". It is parcelled as the
 * base-class data followed by that one string, and the parcel constructor reads it back in the
 * same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AddPostModel extends BasicProObject {
	@SerializedName("discussion_id")
	private String discussionId;

	public String getDiscussionId() {
		return discussionId;
	}

	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}

	public AddPostModel() {

	}

	/**
	 * The base class must read its part first so the stream is positioned at the discussion id.
	 */
	protected AddPostModel(Parcel in) {
		super(in);
		this.discussionId = in.readString();
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<AddPostModel>() {
		}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.discussionId);
	}

	/**
	 * Android calls this to rebuild instances through the protected parcel constructor.
	 */
	public static final Parcelable.Creator<AddPostModel> CREATOR = new Parcelable.Creator<AddPostModel>() {
		@Override
		public AddPostModel createFromParcel(Parcel source) {
			return new AddPostModel(source);
		}

		@Override
		public AddPostModel[] newArray(int size) {
			return new AddPostModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
