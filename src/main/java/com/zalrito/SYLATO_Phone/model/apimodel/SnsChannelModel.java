/*
 * Holds a channel reference made of four strings: data type, pk, API URL and title. The model is
 * filled from a JSON object, moved through a Parcel inside one Bundle, and converted by
 * toChannelModel into a ChannelModel. SnsArticleModel embeds one as its block_info and fills it
 * from the "block_info" JSON object.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 用于渠道返回的时候
 *
 */
public class SnsChannelModel extends BasicProObject {
	private String data_type;
	private String pk;
	private String api_url;
	private String title;
	
	/**
	 * Leaves all fields null until fillWithJSONObject, readFromParcel or the setters run.
	 */
	public SnsChannelModel(){
		super();
	}
	
	/**
	 * Null input is ignored, so callers can pass the result of optJSONObject directly. Present
	 * input sets all four fields, and missing keys become empty strings.
	 */
	public void fillWithJSONObject(JSONObject data) {
		if(data == null){
			return;
		}
		this.data_type = data.optString("data_type");
		this.pk = data.optString("pk");
		this.api_url = data.optString("api_url");
		this.title = data.optString("title");
	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<SnsChannelModel> CREATOR = new Parcelable.Creator<SnsChannelModel>() {
		@Override
		public SnsChannelModel createFromParcel(Parcel source) {
			return new SnsChannelModel(source);
		}

		@Override
		public SnsChannelModel[] newArray(int size) {
			return new SnsChannelModel[size];
		}
	};

	
	
	/**
	 * Reads the Bundle that writeToParcel wrote; a null bundle leaves the fields unchanged, which
	 * is null for instances from the Parcel constructor.
	 */
	public void readFromParcel(Parcel in) {
		Bundle bundle = in.readBundle();
		if(bundle != null){
			bundle.setClassLoader(getClass().getClassLoader());
			this.data_type = bundle.getString("data_type");
			this.pk = bundle.getString("pk");
			this.api_url = bundle.getString("api_url");
			this.title = bundle.getString("title");
		}	
	}


	public SnsChannelModel(Parcel source) {
		readFromParcel(source);
	}



	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Key names must match readFromParcel, or that field comes back null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("data_type", this.data_type);
		bundle.putString("pk", this.pk);
		bundle.putString("api_url", this.api_url);
		bundle.putString("title", this.title);
		dest.writeBundle(bundle);
	}

	/**
	 * @return the data_type
	 */
	public final String getData_type() {
		return data_type;
	}

	/**
	 * @return the pk
	 */
	public final String getPk() {
		return pk;
	}

	/**
	 * @return the api_url
	 */
	public final String getApi_url() {
		return api_url;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/* (non-Javadoc)
	 * @see com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject#getGsonType()
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<SnsChannelModel>(){
		}.getType();
	}

	/**
	 * @param data_type the data_type to set
	 */
	public final void setData_type(String data_type) {
		this.data_type = data_type;
	}

	/**
	 * @param pk the pk to set
	 */
	public final void setPk(String pk) {
		this.pk = pk;
	}

	/**
	 * @param api_url the api_url to set
	 */
	public final void setApi_url(String api_url) {
		this.api_url = api_url;
	}

	/**
	 * @param title the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Creates a new ChannelModel on every call, carrying the same four values.
	 */
	public ChannelModel toChannelModel(){
		ChannelModel channelModel = new ChannelModel();
		channelModel.setPk(this.pk);
		channelModel.setApi_url(this.api_url);
		channelModel.setData_type(this.data_type);
		channelModel.setTitle(this.title);
		return channelModel;
	}

	
}
