/*
 * Holds one special group-post entry from the API: an item type, a media count, and a discussion
 * title with its info URL, all stored as strings. Gson fills it through the Type returned by
 * getGsonType. Android Parcel moves it between components, with the superclass state written first
 * and these four strings after it in a fixed order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupPostSpecialModel extends BasicProObject {

	private static final long serialVersionUID = -779116026959939980L;
	private String item_type;
	private String medias_count;
	private String discussion_title;
	private String discussion_info_url;
	
	public String getDiscussion_title() {
		return discussion_title;
	}
	public void setDiscussion_title(String discussion_title) {
		this.discussion_title = discussion_title;
	}
	public String getDiscussion_info_url() {
		return discussion_info_url;
	}
	public void setDiscussion_info_url(String discussion_info_url) {
		this.discussion_info_url = discussion_info_url;
	}
	public final String getMedias_count() {
		return medias_count;
	}
	public final void setMedias_count(String medias_count) {
		this.medias_count = medias_count;
	}
	@Override
	public Type getGsonType() {
		return new TypeToken<GroupPostSpecialModel>(){}.getType();
	}
	public final void setItem_type(String item_type) {
		this.item_type = item_type;
	}
	/**
	 * Parses the stored string on each call. "3" yields 3. A null or non-numeric value such as
	 * "abc" logs a stack trace and yields 0, so 0 also stands for unparsable input.
	 */
	public final int getItem_type() {
		int itemTypeInt = 0;
		try {
			itemTypeInt = Integer.valueOf(item_type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return itemTypeInt;
	}
	public static final Parcelable.Creator<GroupPostSpecialModel> CREATOR = new Parcelable.Creator<GroupPostSpecialModel>() {
        @Override
        public GroupPostSpecialModel createFromParcel(Parcel source) {
            return new GroupPostSpecialModel(source);
        }

		@Override
		public GroupPostSpecialModel[] newArray(int size) {
			return new  GroupPostSpecialModel[size];
		}
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass fields go first. The Parcel constructor reads in this same order, so a new
		// field must be added at the same position in both places.
		super.writeToParcel(dest, flags);
		dest.writeString(item_type);
		dest.writeString(medias_count);
		dest.writeString(discussion_title);
		dest.writeString(discussion_info_url);
	}
    
    public GroupPostSpecialModel(){
        
    }
    
    protected GroupPostSpecialModel(Parcel paracel){
    	super(paracel);
    	item_type = paracel.readString();
    	medias_count = paracel.readString();
    	discussion_title = paracel.readString();
    	discussion_info_url = paracel.readString();
    }
}
