/*
 * Wraps a single order string and provides getGsonType so Gson can resolve the class's Type. Its
 * Parcel data is just that one string, written by writeToParcel and read back by the protected
 * constructor.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CoverPullOrderModel extends BasicProObject {
	private String order;//更新方式
	
    public CoverPullOrderModel(){

    }
	protected CoverPullOrderModel(Parcel in) {
		this.order = in.readString();
	}

	public static final Parcelable.Creator<CoverPullOrderModel> CREATOR = new Parcelable.Creator<CoverPullOrderModel>() {
		@Override
		public CoverPullOrderModel createFromParcel(Parcel source) {
			return new CoverPullOrderModel(source);
		}

		@Override
		public CoverPullOrderModel[] newArray(int size) {
			return new CoverPullOrderModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Type getGsonType(){
        TypeToken<CoverPullOrderModel> gsonType = new TypeToken<CoverPullOrderModel>(){};
		return gsonType.getType();
	}

	public String getOrder() {
		return order;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only order is written, and the Parcel constructor reads exactly this one string back.
		dest.writeString(this.order);
	}
}
