/*
 * Holds a play-order string and a new-start flag for the launch image, filled from the JSON keys
 * order and is_new. Unlike the sibling models, it implements Parcelable directly. Its Parcel data
 * therefore holds only order and then isNew, with no parent fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 启动图播放参数信息
 */
public class CoverPlayOrderModel implements Parcelable {

	@SerializedName("is_new")
	private String isNew;//是否新启动
	private String order;//播放序号


    public CoverPlayOrderModel(){

    }

	public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
		this.order = jsonObject.optString("order");
		this.isNew = jsonObject.optString("is_new");
	}

	protected CoverPlayOrderModel(Parcel in) {
		this.order = in.readString();
		this.isNew = in.readString();
	}

	public static final Creator<CoverPlayOrderModel> CREATOR = new Creator<CoverPlayOrderModel>() {
		@Override
		public CoverPlayOrderModel createFromParcel(Parcel source) {
			return new CoverPlayOrderModel(source);
		}

		@Override
		public CoverPlayOrderModel[] newArray(int size) {
			return new CoverPlayOrderModel[size];
		}
	};

	/**
	 * Returns true only when the stored text equals "Y", ignoring case. "y" gives true, while "N",
	 * an empty string or null give false.
	 */
	public boolean getIsNew() {
		return "Y".equalsIgnoreCase(this.isNew);
	}

	public String getOrder() {
		return order;
	}


	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public void setOrder(String order) {
		this.order = order;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor, which reads order and then isNew.
		dest.writeString(this.order);
		dest.writeString(this.isNew);
	}
}
