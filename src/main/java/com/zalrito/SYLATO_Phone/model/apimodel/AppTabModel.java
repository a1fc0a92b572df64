/*
 * Identifies a tab by a single string id. Each is* method compares that id with one fixed name.
 * The id is parcelled after the parent's state and read back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class AppTabModel extends BasicProObject{
	private String id;

	public AppTabModel() {
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<AppTabModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest,int flags){
		super.writeToParcel(dest, flags);
		dest.writeString(id);
	}

	public static final Parcelable.Creator<AppTabModel> CREATOR = new Creator<AppTabModel>() {
		@Override
		public AppTabModel createFromParcel(Parcel source) {
			return new AppTabModel(source);
		}

		@Override
		public AppTabModel[] newArray(int size) {
			return new AppTabModel[size];
		}
	};

	protected AppTabModel(Parcel in) {
		super(in);
		// This is the only field of its own, read after the parent's state just as writeToParcel
		// wrote it.
		id = in.readString();
	}

	public String getId() {
		return id;
	}
	public boolean isDiscussion(){
		// Putting the constant first makes a null id return false instead of throwing. The
		// comparison is case-sensitive, so an id of "Discussion" also returns false.
		return "discussion".equals(id);
	}
	public boolean isHot(){
		return "hot".equals(id);
	}
	public boolean isSubscription(){
		return "subscription".equals(id);
	}
	public boolean isWeekend() {
		return "weekend".equals(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, Object> toMap() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
