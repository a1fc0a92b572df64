/*
 * Holds one category entry of the Life data: four strings named pk, category, icon and api_url.
 * Gson can build it through the type that getGsonType returns, and it moves between Android
 * components as a Parcelable. The four strings go into the parcel and come back in the same fixed
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LifeCategoryModel extends BasicProObject {
	private static final long serialVersionUID = 3788037031329342250L;
	
	private String pk;
	private String category;
	private String icon;
	private String api_url;
	
	public LifeCategoryModel() {
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<LifeCategoryModel>() {}.getType();
	}
	
	
	/**
	 * Android reads this field to rebuild instances from a parcel. createFromParcel calls the
	 * protected Parcel constructor.
	 */
	public static final Parcelable.Creator<LifeCategoryModel> CREATOR = new Parcelable.Creator<LifeCategoryModel>() {
		@Override
		public LifeCategoryModel createFromParcel(Parcel source) {
			return new LifeCategoryModel(source);
		}

		@Override
		public LifeCategoryModel[] newArray(int size) {
			return new LifeCategoryModel[size];
		}
	};

	/**
	 * The order must match the Parcel constructor, and a null string comes back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pk);
		dest.writeString(category);
		dest.writeString(icon);
		dest.writeString(api_url);
	}

	protected LifeCategoryModel(Parcel in) {
		this.pk = in.readString();
		this.category = in.readString();
		this.icon = in.readString();
		this.api_url = in.readString();
	}


	public final String getApi_url() {
		return api_url;
	}


	public final String getCategory() {
		return category;
	}


	public final String getIcon() {
		return icon;
	}


	public final String getPk() {
		return pk;
	}


	public final void setApi_url(String api_url) {
		this.api_url = api_url;
	}


	public final void setCategory(String category) {
		this.category = category;
	}


	public final void setIcon(String icon) {
		this.icon = icon;
	}


	public final void setPk(String pk) {
		this.pk = pk;
	}
	
	
}
