/*
 * Holds one title/value row plus an action type that Gson parses. It passes through a Parcel after
 * the base class fields, as title, value, actionType.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class KeyValueModel extends BasicProObject {

	private String title;
	private String value;

	/**
	 * Mapped to the action_type JSON key, while the field name stays camel case.
	 */
	@SerializedName("action_type")
	private String actionType;

	public KeyValueModel() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<KeyValueModel>() {
		}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor must read these three strings in this same order, after the base
		// class data.
		super.writeToParcel(dest, flags);
		dest.writeString(this.title);
		dest.writeString(this.value);
		dest.writeString(this.actionType);
	}

	protected KeyValueModel(Parcel in) {
		super(in);
		this.title = in.readString();
		this.value = in.readString();
		this.actionType = in.readString();
	}

	public static final Parcelable.Creator<KeyValueModel> CREATOR = new Parcelable.Creator<KeyValueModel>() {
		@Override
		public KeyValueModel createFromParcel(Parcel source) {
			return new KeyValueModel(source);
		}

		@Override
		public KeyValueModel[] newArray(int size) {
			return new KeyValueModel[size];
		}
	};

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * True only when actionType is exactly "1"; null or any other value gives false.
	 */
	public boolean isDeleteBlock() {
		return "1".equals(this.actionType);
	}
}
