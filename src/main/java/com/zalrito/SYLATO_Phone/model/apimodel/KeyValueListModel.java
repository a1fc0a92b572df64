/*
 * Wraps a list of KeyValueModel entries that Gson fills. The list is carried through a Parcel as a
 * typed list after the base class fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class KeyValueListModel extends BasicProObject {

	/**
	 * Gson accepts the array under either the "list" or the "report_info" key, and writes it out
	 * as "list".
	 */
	@SerializedName(value = "list", alternate = {"report_info"})
	private ArrayList<KeyValueModel> list;

	public KeyValueListModel() {
	}

    @Override
    public Type getGsonType() {
        return new TypeToken<KeyValueListModel>(){}.getType();
    }

	public ArrayList<KeyValueModel> getList() {
		return list;
	}

	public void setList(ArrayList<KeyValueModel> list) {
		this.list = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.list);
	}

	protected KeyValueListModel(Parcel in) {
		super(in);
		this.list = in.createTypedArrayList(KeyValueModel.CREATOR);
	}

	public static final Parcelable.Creator<KeyValueListModel> CREATOR = new Parcelable.Creator<KeyValueListModel>() {
		@Override
		public KeyValueListModel createFromParcel(Parcel source) {
			return new KeyValueListModel(source);
		}

		@Override
		public KeyValueListModel[] newArray(int size) {
			return new KeyValueListModel[size];
		}
	};
}
