/*
 * Holds display strings for one activity entry: category, time, price, cell style and position.
 * They are filled either from a JSONObject, where a missing key takes StoragePaths.UNSET_DIR, or
 * restored from a Parcel. Its parcel form consists of just these five strings, and neither
 * writeToParcel nor the parcel constructor touches the base class's parcel data. The write and
 * read orders must therefore stay matched field for field.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * 活动信息
 * */
public class ActivityInfoModel extends BasicProObject {
	
	private String category_name;
	private String time_str;
	private String price;
	private String tpl_cell_style;
	private String pos_str;

	public ActivityInfoModel() {
	}

	//从JSONObject对象填充相关字段
	public void finllWithJSONObject(JSONObject jsonObject) {
		// A null object leaves every field as it was. Otherwise all five fields are overwritten,
		// and optString also turns non-string JSON values into their text form.
		if (jsonObject == null) {
			return ;
		}
		category_name = jsonObject.optString("category_name", StoragePaths.UNSET_DIR);
		time_str = jsonObject.optString("time_str", StoragePaths.UNSET_DIR);
		price = jsonObject.optString("price", StoragePaths.UNSET_DIR);
		tpl_cell_style = jsonObject.optString("tpl_cell_style", StoragePaths.UNSET_DIR);
		pos_str = jsonObject.optString("pos_str", StoragePaths.UNSET_DIR);
	}
	/**
	 * 序列化对象
	 */
	private static final long serialVersionUID = -5783418030934193273L;
	/**
	 * The anonymous TypeToken subclass captures this class as the type Gson deserializes into.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<ActivityInfoModel>(){}.getType();
	}
	/**
	 * The field order here is the contract the parcel constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(category_name);
		dest.writeString(time_str);
		dest.writeString(price);
		dest.writeString(tpl_cell_style);
		dest.writeString(pos_str);
	}
	
	/**
	 * Reads the same five strings in the order writeToParcel wrote them; reordering either side
	 * swaps values between fields.
	 */
	protected ActivityInfoModel(Parcel in) {
		category_name = in.readString();
		time_str = in.readString();
		price = in.readString();
		tpl_cell_style = in.readString();
		pos_str = in.readString();
	}

	/**
	 * Android calls this to rebuild instances through the protected parcel constructor.
	 */
	public static final Parcelable.Creator<ActivityInfoModel> CREATOR = new Parcelable.Creator<ActivityInfoModel>() {
		public ActivityInfoModel createFromParcel(Parcel source) {
			return new ActivityInfoModel(source);
		}

		public ActivityInfoModel[] newArray(int size) {
			return new ActivityInfoModel[size];
		}
	};
	public final String getCategory_name() {
		return category_name;
	}
	public final void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public final String getTime_str() {
		return time_str;
	}
	public final void setTime_str(String time_str) {
		this.time_str = time_str;
	}
	public final String getPrice() {
		return price;
	}
	public final void setPrice(String price) {
		this.price = price;
	}
	public final String getTpl_cell_style() {
		return tpl_cell_style;
	}
	public final void setTpl_cell_style(String tpl_cell_style) {
		this.tpl_cell_style = tpl_cell_style;
	}
	public final String getPos_str() {
		return pos_str;
	}
	public final void setPos_str(String pos_str) {
		this.pos_str = pos_str;
	}
}
