/*
 * Models a discussion group with its id, name, description, logo and background image URLs, member
 * count and topic count, all held as strings. Gson fills it from JSON keys set by @SerializedName.
 * It moves through a Parcel as seven strings in a fixed order that writeToParcel and the Parcel
 * constructor share.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupInfoModel extends BasicProObject{

	private static final long serialVersionUID = 3028299730336545088L;
	
	@SerializedName("discussion_id")
    private String discussion_id;            //帖子id

	/**
	 * This field has no annotation, so Gson matches it by its own name, "name".
	 */
	private String name;                     //吧名称

	@SerializedName("desc")
    private String description;              //吧描述
	
	@SerializedName("logo_image_url")
    private String logoImageUrl;             //吧logo地址
    
	@SerializedName("bg_image_url")
    private String bgImageUrl;               //吧背景图地址
    
	/**
	 * The counts stay as strings, just as they arrive in JSON, so any number parsing is up to the
	 * caller.
	 */
	@SerializedName("member_count")
    private String memberCount;              //吧成员数
    
	@SerializedName("topic_count")
    private String topicCount;               //吧话题数
	
	
	public GroupInfoModel() {
		super();
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<GroupInfoModel>(){}.getType();
	}

	/**
	 * The accessors are final, so subclasses cannot change how these fields are read or written.
	 */
	public final String getBgImageUrl() {
		return bgImageUrl;
	}

	public final String getDescription() {
		return description;
	}

	public final String getLogoImageUrl() {
		return logoImageUrl;
	}

	public final String getMemberCount() {
		return memberCount;
	}

	public final String getName() {
		return name;
	}

	public final String getTopicCount() {
		return topicCount;
	}

	public final String getdiscussion_id() {
		return discussion_id;
	}

	public final void setBgImageUrl(String bgImageUrl) {
		this.bgImageUrl = bgImageUrl;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setLogoImageUrl(String logoImageUrl) {
		this.logoImageUrl = logoImageUrl;
	}

	public final void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setTopicCount(String topicCount) {
		this.topicCount = topicCount;
	}

	public final void setdiscussion_id(String discussion_id) {
		this.discussion_id = discussion_id;
	}


	
	
	// Parcelable
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order of these seven writes is the parcel layout, and the Parcel constructor reads
		// them back in exactly this sequence.
		out.writeString(discussion_id);
		out.writeString(name);
		out.writeString(description);
		out.writeString(logoImageUrl);
		out.writeString(bgImageUrl);
		out.writeString(memberCount);
		out.writeString(topicCount);
		
	}

	public static final Parcelable.Creator<GroupInfoModel> CREATOR = new Parcelable.Creator<GroupInfoModel>() {
		public GroupInfoModel createFromParcel(Parcel in) {
			return new GroupInfoModel(in);
		}

		public GroupInfoModel[] newArray(int size) {
			return new GroupInfoModel[size];
		}
	};

	@Override
	public int describeContents() {
		// A return of 0 declares that the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * Each read must match the write order in writeToParcel, or the values would land in the wrong
	 * fields.
	 */
	protected GroupInfoModel(Parcel in) {
		discussion_id=in.readString();
		name=in.readString();
		description=in.readString();
		logoImageUrl=in.readString();
		bgImageUrl=in.readString();
		memberCount=in.readString();
		topicCount=in.readString();
	}
}
