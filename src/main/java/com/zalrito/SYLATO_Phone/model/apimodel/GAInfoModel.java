/*
 * Holds the settings for reporting ad events as five strings: a UA statistics number, category,
 * action, label prefix and a show-before-send flag. Values arrive from a JSON object through
 * fillWithJSONObject or from a Parcel through CREATOR, and leave through writeToParcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GAInfoModel extends BasicProObject {
	private static final long serialVersionUID = 1L;

	String UA;//UA统计号
	String category;//category +action+ label:广告类型,广告加载，展现，点击
	String action;
	String label_prefix;//前缀
	String send_after_showed;//是否先展示才发送gainfo;
	
	
	public GAInfoModel() {
	}


	public String getAction() {
		return action;
	}



	public String getCategory() {
		return category;
	}



	public String getLabel_prefix() {
		return label_prefix;
	}



	public String getSend_after_showed() {
		return send_after_showed;
	}



	public String getUA() {
		return UA;
	}



	public void setAction(String action) {
		this.action = action;
	}



	public void setCategory(String category) {
		this.category = category;
	}



	public void setLabel_prefix(String label_prefix) {
		this.label_prefix = label_prefix;
	}



	public void setSend_after_showed(String send_after_showed) {
		this.send_after_showed = send_after_showed;
	}



	public void setUA(String uA) {
		UA = uA;
	}



	/**
	 * The object must not be null. Every field is overwritten, and the null fallback makes a
	 * missing key clear the field to null rather than keep its earlier value.
	 */
	public void fillWithJSONObject(JSONObject jSONObject) {
		UA = jSONObject.optString("UA", null);
		category = jSONObject.optString("category", null);
		action = jSONObject.optString("action", null);
		label_prefix = jSONObject.optString("label_prefix", null);
		send_after_showed = jSONObject.optString("send_after_showed", null);
	}


	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass keeps the generic type at runtime so Gson can map JSON
		// straight onto this class.
		return new TypeToken<GAInfoModel>(){}.getType();
	}
	
	// Parcelable
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This write order is the parcel layout, and the Parcel constructor must read the fields
		// back in exactly this order.
		out.writeString(UA);
		out.writeString(category);
		out.writeString(action);
		out.writeString(label_prefix);
		out.writeString(send_after_showed);

	}
	
	/**
	 * Android uses this creator to rebuild instances from a Parcel, both one at a time and as
	 * typed arrays.
	 */
	public static Parcelable.Creator<GAInfoModel> CREATOR = new Parcelable.Creator<GAInfoModel>() {
		public GAInfoModel createFromParcel(Parcel in) {
			return new GAInfoModel(in);
		}

		public GAInfoModel[] newArray(int size) {
			return new GAInfoModel[size];
		}
	};
	/**
	 * Reads back the five strings that writeToParcel wrote, in the same order; a null that was
	 * written comes back as null.
	 */
	protected GAInfoModel(Parcel in) {
		UA = in.readString();
		category = in.readString();
		action = in.readString();
		label_prefix = in.readString();
		send_after_showed = in.readString();
	}
}
