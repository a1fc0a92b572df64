/*
 * Carries a message and an operation message, which Gson maps from the JSON keys "msg" and
 * "operate_msg" through the annotations. Parcelling writes the superclass state first and then the
 * two strings, and the Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 提示消息对象
 *
 */
public class SnsDeleteTipsModel extends BasicProObject {
	@SerializedName("msg")
	private String msg;
	@SerializedName("operate_msg")
	private String operateMsg;

	public SnsDeleteTipsModel() {
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOperateMsg() {
		return operateMsg;
	}

	public void setOperateMsg(String operateMsg) {
		this.operateMsg = operateMsg;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SnsDeleteTipsModel>(){}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's data goes first, so super(in) in the constructor must consume it before msg
		// and operateMsg are read.
		super.writeToParcel(dest, flags);
		dest.writeString(this.msg);
		dest.writeString(this.operateMsg);
	}

	protected SnsDeleteTipsModel(Parcel in) {
		super(in);
		this.msg = in.readString();
		this.operateMsg = in.readString();
	}

	public static final Parcelable.Creator<SnsDeleteTipsModel> CREATOR = new Parcelable.Creator<SnsDeleteTipsModel>() {
		@Override
		public SnsDeleteTipsModel createFromParcel(Parcel source) {
			return new SnsDeleteTipsModel(source);
		}

		@Override
		public SnsDeleteTipsModel[] newArray(int size) {
			return new SnsDeleteTipsModel[size];
		}
	};
}
