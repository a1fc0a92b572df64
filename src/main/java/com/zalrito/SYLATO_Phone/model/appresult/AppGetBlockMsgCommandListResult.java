/*
 * Holds a list of block messages and a list of block commands, together with a time string and a
 * message key. Gson fills it from the "time", "msg_list" and "do_list" keys. The class can also be
 * sent through an Android Parcel: it writes the base part first, then time, messages, commands and
 * msg_key, and the Parcel constructor reads them back in that fixed order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockCommandModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockMsgModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppGetBlockMsgCommandListResult extends AppBasicProResult {
    private static final long serialVersionUID = -7914363725860283644L;
    @SerializedName("time")
    private String time;
    private String msg_key;
    @SerializedName("msg_list")
    private ArrayList<BlockMsgModel> msg_list;
    @SerializedName("do_list")
    private  ArrayList<BlockCommandModel> do_list;


	public AppGetBlockMsgCommandListResult() {
	}

	public static final Parcelable.Creator<AppGetBlockMsgCommandListResult> CREATOR = new Parcelable.Creator<AppGetBlockMsgCommandListResult>() {
		@Override
		public AppGetBlockMsgCommandListResult createFromParcel(Parcel source) {
			return new AppGetBlockMsgCommandListResult(source);
		}

		@Override
		public AppGetBlockMsgCommandListResult[] newArray(int size) {
			return new AppGetBlockMsgCommandListResult[size];
		}
	};

	/**
	 * Static accessor for the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.time);
		// writeTypedList records a null list as null, and createTypedArrayList reads that back as
		// null, so an unset list stays null after a round trip.
		dest.writeTypedList(this.msg_list);
		dest.writeTypedList(this.do_list);
		dest.writeString(this.msg_key);
	}

	/**
	 * Must read in the exact write order: base part, time, msg_list, do_list, msg_key.
	 */
	protected AppGetBlockMsgCommandListResult(Parcel in) {
		super(in);
		this.time = in.readString();
		this.msg_list = in.createTypedArrayList(BlockMsgModel.CREATOR);
		this.do_list = in.createTypedArrayList(BlockCommandModel.CREATOR);
		this.msg_key = in.readString();
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<AppGetBlockMsgCommandListResult>() {
		}.getType();
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<BlockMsgModel> getMsg_list() {
		return msg_list;
	}

	public void setMsg_list(ArrayList<BlockMsgModel> msg_list) {
		this.msg_list = msg_list;
	}

	/**
	 * Exposes do_list under the name command_list; the JSON key is still "do_list".
	 */
	public ArrayList<BlockCommandModel> getCommand_list() {
		return do_list;
	}

	public void setCommand_list(ArrayList<BlockCommandModel> command_list) {
		this.do_list = command_list;
	}

	public String getMsg_key() {
		return msg_key;
	}

	public void setMsg_key(String msg_key) {
		this.msg_key = msg_key;
	}
}
