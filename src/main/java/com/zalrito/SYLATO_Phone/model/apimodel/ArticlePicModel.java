/*
 * Holds one article picture as strings (URL, width, height, description and target) and carries
 * them through Gson via getGsonType and through Parcel via CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticlePicModel extends BasicProObject {
	private String url;
	/**
	 * Width and height are kept as unparsed strings, so any caller that needs numbers must parse
	 * them and handle non-numeric text.
	 */
	private String width;
	private String height;
	private String decs;
	private String target;

	public ArticlePicModel() {
		
	}
	
	public String getDecs() {
		return decs;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ArticlePicModel>(){}.getType();
	}

	public String getHeight() {
		return height;
	}

	public String getTarget() {
		return target;
	}

	public String getUrl() {
		return url;
	}

	public String getWidth() {
		return width;
	}

	public void setDecs(String decs) {
		this.decs = decs;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(String width) {
		this.width = width;
	}
	
	/*
	 * *******************implement Parcelable************************
	 */
	public static final Parcelable.Creator<ArticlePicModel> CREATOR = new Parcelable.Creator<ArticlePicModel>() {

		@Override
		public ArticlePicModel createFromParcel(Parcel source) {
			return new ArticlePicModel(source);
		}

		@Override
		public ArticlePicModel[] newArray(int size) {
			return new ArticlePicModel[size];
		}
		
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base data first, then url, width, height, decs and target. The Parcel constructor reads
		// them in this order, so a new field must be added to both methods at the same position.
		super.writeToParcel(dest, flags);
		dest.writeString(url);
		dest.writeString(width);
		dest.writeString(height);
		dest.writeString(decs);
		dest.writeString(target);
	}
	
	/**
	 * Called by CREATOR. super(source) must consume the base class's data before the five strings
	 * are read.
	 */
	protected ArticlePicModel(Parcel source){
		super(source);
		url = source.readString();
		width = source.readString();
		height = source.readString();
		decs = source.readString();
		target = source.readString();
	}


}
