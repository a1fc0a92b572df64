/*
 * Represents one sync action on a column: its pk, an action type string, a timestamp and the
 * column's details as a ChannelModel. fillWithJSONObject copies the strings and fills the
 * ChannelModel that the no-arg constructor creates, while getAyncAcionType maps the raw type to
 * the SyncActionType enum. Parcelling writes the three strings and then the nested ChannelModel
 * after the superclass state, and the Parcel constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class SyncActionModel extends BasicProObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 栏目pk
	 */
	private String pk;
	public String getPk() {
		return pk;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	/**
	 * 操作类型
	 */
	private String type;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * 时间戳
	 */
	private String time;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public static enum SyncActionType{
		isRemove,
		isAdded,
		unKnown,
	}
	/**
	 * 获取同步栏目动作类型
	 */
	public SyncActionType getAyncAcionType() {
		SyncActionType syncActionType = SyncActionType.unKnown;
		String type = this.type;
		if ((type != null) && (type.equals("remove"))) {
			syncActionType = SyncActionType.isRemove;
		}
		else if ((type != null) && (type.equals("add"))) {
			syncActionType = SyncActionType.isAdded;
		}
		return syncActionType;
	}
	private ChannelModel block_info;
	public ChannelModel getBlock_info() {
		return block_info;
	}
	public void setBlock_info(ChannelModel blockInfoModel) {
		this.block_info = blockInfoModel;
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<SyncActionModel>(){}.getType();
	}
	/**
	 * block_info is created up front because fillWithJSONObject fills the existing instance rather
	 * than making a new one.
	 */
	public SyncActionModel(){
		this.block_info = new ChannelModel();
	}
	public void fillWithJSONObject(JSONObject JSON) {
		this.pk = JSON.optString("pk", StoragePaths.UNSET_DIR);
		this.type = JSON.optString("type", StoragePaths.UNSET_DIR);
		this.time = JSON.optString("time", StoragePaths.UNSET_DIR);
		// When the key is absent, the ChannelModel keeps whatever it already held; when present,
		// it is filled in place.
		if( JSON.has("block_info") ){
			this.block_info.fillWithJSONObject(JSON.optJSONObject("block_info"));
		}
	}
	
	// Parcelable
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.pk);
		dest.writeString(this.type);
		dest.writeString(this.time);
		// Writes the nested model with its class name, so readParcelable can rebuild it using
		// ChannelModel's class loader.
		dest.writeParcelable(this.block_info, flags);
	}
	public static final Parcelable.Creator<SyncActionModel> CREATOR = new Creator<SyncActionModel>() {
		
		public SyncActionModel[] newArray(int size) {
			return new SyncActionModel[size];
		}
		
		public SyncActionModel createFromParcel(Parcel source) {
			return new SyncActionModel(source);
		}
	};
	protected SyncActionModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.type = in.readString();
		this.time = in.readString();
		// This yields null if a null block_info was written through the setter, so the field may
		// be null after unparcelling.
		this.block_info = in.readParcelable(ChannelModel.class.getClassLoader());
	}
	@Override
	public int describeContents() {
		return 0;
	}
}
