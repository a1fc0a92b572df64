/*
 * Holds three URL strings (XML, library and data) that Gson maps from the keys named in
 * SerializedName; there is no hand-written JSON reader here. The object is carried between
 * components as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ARDatabaseModel extends BasicProObject {

	@SerializedName("xml_url")
	private String mXmlUrl;

	@SerializedName("libVuforia_url")
	private String mLibVuforiaUrl;

	@SerializedName("data_url")
	private String mDataUrl;


	/**
	 * The parcel sequence is xml, data, then libVuforia, which is not the declaration order. What
	 * matters is that the Parcel constructor reads in this same sequence after super, so both
	 * methods must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mXmlUrl);
		dest.writeString(this.mDataUrl);
		dest.writeString(this.mLibVuforiaUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The only constructor declared here. super(in) reads the base class's data before the three
	 * strings, in the order writeToParcel wrote them.
	 */
	public ARDatabaseModel(Parcel in) {
		super(in);
		this.mXmlUrl = in.readString();
		this.mDataUrl = in.readString();
		this.mLibVuforiaUrl = in.readString();
	}

	public static Parcelable.Creator<ARDatabaseModel> CREATOR = new Parcelable.Creator<ARDatabaseModel>() {
		@Override
		public ARDatabaseModel createFromParcel(Parcel source) {
			return new ARDatabaseModel(source);
		}

		@Override
		public ARDatabaseModel[] newArray(int size) {
			return new ARDatabaseModel[size];
		}
	};

	@Override
	public Type getGsonType() {
		return new TypeToken<ARDatabaseModel>() {}.getType();
	}

	public String getDataUrl() {
		return mDataUrl;
	}

	public void setDataUrl(String dataUrl) {
		mDataUrl = dataUrl;
	}

	public String getLibVuforiaUrl() {
		return mLibVuforiaUrl;
	}

	public void setLibVuforiaUrl(String libVuforiaUrl) {
		mLibVuforiaUrl = libVuforiaUrl;
	}

	public String getXmlUrl() {
		return mXmlUrl;
	}

	public void setXmlUrl(String xmlUrl) {
		mXmlUrl = xmlUrl;
	}
}
