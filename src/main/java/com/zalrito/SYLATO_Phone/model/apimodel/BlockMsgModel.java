/*
 * Holds one block message, with its pk, type, owning block's pk, end time, refresh key, title and
 * icon URL, mapped from JSON keys by Gson through @SerializedName. It is passed between Android
 * components as a Parcelable, with writeToParcel and the Parcel constructor moving the base
 * class's data and then the seven strings in one fixed order. clone gives a shallow copy.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BlockMsgModel extends BasicProObject implements Cloneable{

	private static final long serialVersionUID = 1521832742969856356L;

	@SerializedName("pk")
	private String pk;
	
	@SerializedName("type")
	private String type;
	
	@SerializedName("block_pk")
	private String block_pk;
	
	@SerializedName("endtime")
	private String endtime;
	
	@SerializedName("refresh_key")
	private String refresh_key;//刷新关键字
	
	@SerializedName("stitle")
	private String stitle;
	
	@SerializedName("icon_url")
	private String icon_url;
	
	public String getPk() {
		return pk;
	}
	public String getType() {
		return type;
	}
	public String getBlock_pk() {
		return block_pk;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getRefresh_key() {
		return refresh_key;
	}
	public String getStitle() {
		return stitle;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setBlock_pk(String block_pk) {
		this.block_pk = block_pk;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setRefresh_key(String refresh_key) {
		this.refresh_key = refresh_key;
	}
	public void setStitle(String stitle) {
		this.stitle = stitle;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Shallow copy through Object.clone, so the string fields are shared, which is harmless
	 * because strings are immutable. If cloning throws, the stack trace is printed and null is
	 * returned, so callers have to check for null.
	 */
	@Override
	protected Object clone() {
		BlockMsgModel _block_msg_model = null;
		try {
			_block_msg_model = (BlockMsgModel) super.clone();
		} catch (Exception _exception) {
			_exception.printStackTrace();
		}
		return _block_msg_model;
	}
	/**
	 * Android looks up this static field to rebuild instances through the Parcel constructor.
	 */
	public static Parcelable.Creator<BlockMsgModel> CREATOR = new Parcelable.Creator<BlockMsgModel>() {
		@Override
		public BlockMsgModel createFromParcel(Parcel source) {
			return new BlockMsgModel(source);
		}

		@Override
		public BlockMsgModel[] newArray(int size) {
			return new BlockMsgModel[size];
		}
	};

	/**
	 * Reads the base data first, then the fields in the order writeToParcel wrote them, so the two
	 * methods must change together.
	 */
	public BlockMsgModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.type = in.readString();
		this.block_pk = in.readString();
		this.endtime = in.readString();
		this.refresh_key = in.readString();
		this.stitle = in.readString();
		this.icon_url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Base data goes first so that super(in) in the Parcel constructor consumes it before the
	 * fields of this class.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.pk);
		dest.writeString(this.type);
		dest.writeString(this.block_pk);
		dest.writeString(this.endtime);
		dest.writeString(this.refresh_key);
		dest.writeString(this.stitle);
		dest.writeString(this.icon_url);
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<BlockMsgModel>() {
		}.getType();
	}
}
