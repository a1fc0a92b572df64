/*
 * Describes one item by title, image URL, resource URL, key and read-stat URL, parsed with the
 * Gson type from getGsonType and passed as a Parcelable, with a getter and setter for each field.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ADHotModel extends BasicProObject{
	private  String title;
	private  String img_url;
	private  String res_url;
	private  String pk;
	private  String stat_read_url;
	/**
	 * Reads pk, img_url, res_url, stat_read_url, then title after the base fields; this order must
	 * match writeToParcel exactly, or values land in the wrong fields.
	 */
	protected ADHotModel(Parcel in) {
		super(in);
		pk = in.readString();
		img_url = in.readString();
		res_url = in.readString();
		stat_read_url = in.readString();
		title = in.readString();
	}
	/**
	 * Rebuilds models through the protected parcel constructor; newArray only sizes an empty
	 * array.
	 */
	public static final Parcelable.Creator<ADHotModel> CREATOR = new Parcelable.Creator<ADHotModel>() {
		public ADHotModel createFromParcel(Parcel source) {
			return new ADHotModel(source);
		}

		public ADHotModel[] newArray(int size) {
			return new ADHotModel[size];
		}
	};
	@Override
	public Type getGsonType() {
		return new TypeToken<ADHotModel>(){}.getType();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields go first so the parcel constructor's super(in) reads them before the
		// five strings.
		super.writeToParcel(dest, flags);
		dest.writeString(pk);
		dest.writeString(img_url);
		dest.writeString(res_url);
		dest.writeString(stat_read_url);
		dest.writeString(title);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getImg_url() {
		return img_url;
	}
	public String getPk() {
		return pk;
	}
	public String getRes_url() {
		return res_url;
	}
	public String getStat_read_url() {
		return stat_read_url;
	}
	public String getTitle() {
		return title;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public void setRes_url(String res_url) {
		this.res_url = res_url;
	}
	public void setStat_read_url(String stat_read_url) {
		this.stat_read_url = stat_read_url;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
