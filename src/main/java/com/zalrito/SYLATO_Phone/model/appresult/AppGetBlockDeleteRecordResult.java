/*
 * A single record of a deleted channel, holding its pk, channel name and delete time as strings.
 * Gson builds it using the type from getGsonType, and the setters let code fill it by hand.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * 描述：处理频道删除记录list的option.
 */
public class AppGetBlockDeleteRecordResult extends BasicProObject {
	private static final long serialVersionUID = 1L;
	private String pk;
	private String channel_name;
	private String delete_time;
	/**
	 * Leaves all three fields null until Gson or the setters fill them.
	 */
	public AppGetBlockDeleteRecordResult() {
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getDelete_time() {
		return delete_time;
	}

	public void setDelete_time(String delete_time) {
		this.delete_time = delete_time;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures this concrete class for Gson.
		return new TypeToken<AppGetBlockDeleteRecordResult>() {
		}.getType();
	}
}
