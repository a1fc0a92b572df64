/*
 * Holds group post data decoded from JSON by Gson: an info object, a share list, two topic models
 * under discussion_info and post_label_info, a list of post models and a batch number string.
 * writeToParcel appends these after the superclass fields in an order that differs from the
 * declarations. The Parcel constructor reads them in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppGroupPostResult extends AppBasicProResult {

	private static final long serialVersionUID = -17800632309989179L;
    @SerializedName("info")
	private ChannelUrlModel infoObj;
    @SerializedName("share")
	private ArrayList<ChannelShareModel> shareObj;
    @SerializedName("discussion_info")
	private TopicModel groupInfo;
    @SerializedName("post_label_info")
    private TopicModel postInfo;
    @SerializedName("posts")
	private ArrayList<GroupPostModel> groupTopics;
	private String batchNum;

	@Override
	public Type getGsonType() {
		return new TypeToken<AppGroupPostResult>(){}.getType();
	}
	
	public final ChannelUrlModel getInfoObj() {
		return infoObj;
	}

	public final ArrayList<ChannelShareModel> getShareObj() {
		return shareObj;
	}

	public final TopicModel getGroupInfo() {
		return groupInfo;
	}

    public TopicModel getPostInfo() {
        return postInfo;
    }

	public final ArrayList<GroupPostModel> getGroupTopics() {
		return groupTopics;
	}

	public final void setInfoObj(ChannelUrlModel infoObj) {
		this.infoObj = infoObj;
	}

	public final void setShareObj(ArrayList<ChannelShareModel> shareObj) {
		this.shareObj = shareObj;
	}

	public final void setGroupInfo(TopicModel groupInfo) {
		this.groupInfo = groupInfo;
	}

    public void setPostInfo(TopicModel postInfo) {
        this.postInfo = postInfo;
    }

    public final void setGroupTopics(ArrayList<GroupPostModel> groupTopics) {
		this.groupTopics = groupTopics;
	}

	public String getBatchNum() {
		return batchNum;
	}

	public void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The order is groupInfo, postInfo, shareObj, infoObj, groupTopics, then batchNum, and the
		// constructor reads in exactly this sequence. Swapping any two entries here without the
		// same change there makes every later read take the wrong bytes.
		dest.writeParcelable(this.groupInfo, flags);
        dest.writeParcelable(this.postInfo, flags);
		// A null list is written with a -1 length, which createTypedArrayList in the constructor
		// turns back into null.
		dest.writeTypedList(shareObj);
		dest.writeParcelable(this.infoObj, flags);
		dest.writeTypedList(groupTopics);
		dest.writeString(this.batchNum);
	}
	
	public AppGroupPostResult(){}

	protected AppGroupPostResult(Parcel in) {
		super(in);
		// Both topic fields use the TopicModel class loader, and readParcelable returns null for
		// any field written as null.
		this.groupInfo = in.readParcelable(TopicModel.class
				.getClassLoader());
        this.postInfo = in.readParcelable(TopicModel.class.getClassLoader());
		this.shareObj = in.createTypedArrayList(ChannelShareModel.CREATOR);
		this.infoObj = in.readParcelable(ChannelUrlModel.class.getClassLoader());
		this.groupTopics = in.createTypedArrayList(GroupPostModel.CREATOR);
		this.batchNum = in.readString();
	}

	public static final Creator<AppGroupPostResult> CREATOR = new Creator<AppGroupPostResult>() {
		public AppGroupPostResult createFromParcel(Parcel source) {
			return new AppGroupPostResult(source);
		}

		public AppGroupPostResult[] newArray(int size) {
			return new AppGroupPostResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
