/*
 * Extends ChannelModel with two URL strings, searchWeiboUrl and searchPeopleUrl, set through the
 * constructor or setters and carried across a Parcel after the superclass state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SearchChannelModel extends ChannelModel {

	private static final long serialVersionUID = 1L;
	
	private String searchWeiboUrl = null;
	private String searchPeopleUrl = null;
	
	/**
	 * Stores both arguments as given with no checks, so null values are kept as they are.
	 */
	public SearchChannelModel(String weibo_url, String people_url){
		this.searchWeiboUrl = weibo_url;
		this.searchPeopleUrl = people_url;
	}

	public String getSearchWeiboUrl() {
		return searchWeiboUrl;
	}

	public void setSearchWeiboUrl(String searchWeiboUrl) {
		this.searchWeiboUrl = searchWeiboUrl;
	}

	public String getSearchPeopleUrl() {
		return searchPeopleUrl;
	}

	public void setSearchPeopleUrl(String searchPeopleUrl) {
		this.searchPeopleUrl = searchPeopleUrl;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SearchChannelModel>() {
		}.getType();
	}

	public static final Parcelable.Creator<SearchChannelModel> CREATOR = new Parcelable.Creator<SearchChannelModel>() {
		public SearchChannelModel createFromParcel(Parcel in) {
			return new SearchChannelModel(in);
		}

		public SearchChannelModel[] newArray(int size) {
			return new SearchChannelModel[size];
		}
	};

	/**
	 * The two URLs follow the superclass data in this order, and the parcel constructor reads them
	 * back in the same order; either may be null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(searchWeiboUrl);
		dest.writeString(searchPeopleUrl);
		
	}

	protected SearchChannelModel(Parcel in) {
		super(in);
		this.searchWeiboUrl = null;
		this.searchPeopleUrl = null;
		this.searchWeiboUrl = in.readString();
		this.searchPeopleUrl = in.readString();
	}

	public int describeContents() {
		return 0;
	}

}
