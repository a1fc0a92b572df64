/*
 * Holds an info object, a comment count string and a list of comment models decoded from JSON by
 * Gson, plus a redirect URL set in code, and parcels all four. After the superclass fields,
 * writeToParcel writes infoObj, a presence flag with the list, postCount, then urlRedirect. The
 * Parcel constructor reads them in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 此model 就是群组帖子对应的评论list
 */
public class AppGroupPostCommentResult extends AppBasicProResult {
	
	private static final long serialVersionUID = -6817471680877112153L;
	@SerializedName("info")
	private ChannelUrlModel infoObj;
	@SerializedName("comment_count")
	private String postCount;
	@SerializedName("comments")
	private ArrayList<GroupPostCommentModel> posts;
	/**
	 * Because the field is transient, Gson skips it when reading JSON, but writeToParcel still
	 * carries it. It therefore survives a parcel round trip but is never filled by
	 * deserialization.
	 */
	private transient String urlRedirect;// 重定向的url地址


	@Override
	public Type getGsonType() {
		return new TypeToken<AppGroupPostCommentResult>(){}.getType();
	}

	public final ChannelUrlModel getInfoObj() {
		return infoObj;
	}


	public final String getPostCount() {
		return postCount;
	}


	public final ArrayList<GroupPostCommentModel> getPosts() {
		return posts;
	}


	public final void setInfoObj(ChannelUrlModel infoObj) {
		this.infoObj = infoObj;
	}


	public final void setPostCount(String postCount) {
		this.postCount = postCount;
	}


	public final void setPosts(ArrayList<GroupPostCommentModel> posts) {
		this.posts = posts;
	}

	public String getUrlRedirect() {
		return urlRedirect;
	}

	public void setUrlRedirect(String urlRedirect) {
		this.urlRedirect = urlRedirect;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		// writeValue records a type tag with the object, so that readValue in the constructor can
		// rebuild either a null or a ChannelUrlModel.
		parcel.writeValue(infoObj);
		// The flag byte lets a null list come back as null rather than as an empty list: 0 means
		// null, and 1 means a list follows.
		if (null == posts) {
			parcel.writeByte((byte) 0);
		} else {
			parcel.writeByte((byte) 1);
			parcel.writeList(posts);
		}
		parcel.writeString(this.postCount);
		parcel.writeString(this.urlRedirect);
	}

	public static final Creator<AppGroupPostCommentResult> CREATOR = new Creator<AppGroupPostCommentResult>() {
		public AppGroupPostCommentResult createFromParcel(Parcel source) {
			return new AppGroupPostCommentResult(source);
		}

		public AppGroupPostCommentResult[] newArray(int size) {
			return new AppGroupPostCommentResult[size];
		}
	};

	protected AppGroupPostCommentResult(Parcel parcel) {
		super(parcel);
		infoObj = (ChannelUrlModel) parcel.readValue(ChannelUrlModel.class
				.getClassLoader());

		// Any byte other than 1 yields a null list. On 1, readList fills a fresh list using the
		// comment model's class loader.
		if (1 == parcel.readByte()) {
			posts = new ArrayList<GroupPostCommentModel>();
			parcel.readList(posts, GroupPostCommentModel.class.getClassLoader());
		} else {
			posts = null;
		}
		this.postCount = parcel.readString();
		this.urlRedirect = parcel.readString();
	}
	
	public AppGroupPostCommentResult() {

	}

	@Override
	public int describeContents() {
		return 0;
	}
}
