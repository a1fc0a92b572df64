/*
 * Holds the fixed-ad article list, which Gson fills from "ad_list", and carries it through an
 * Android Parcel after the superclass's own fields. A flag byte of 0x01 followed by the list, or
 * 0x00 for null, keeps a null list distinct from an empty one. The Parcel constructor must read in
 * exactly the order writeToParcel writes.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppGetFixAdResult extends AppBasicProResult {
	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<AppGetFixAdResult> CREATOR = new Parcelable.Creator<AppGetFixAdResult>() {  
        @Override
        public AppGetFixAdResult createFromParcel(Parcel in) {  
            return new AppGetFixAdResult(in);  
        }  
  
        @Override
        public AppGetFixAdResult[] newArray(int size) {  
            return new AppGetFixAdResult[size];  
        }  
    };

	@SerializedName("ad_list")
	private List<ArticleModel> mFixAdList;

	public AppGetFixAdResult() {
		super();
	}

	public AppGetFixAdResult(Parcel in) {
		super(in);
		// Mirrors writeToParcel: a 0x01 flag means a list follows, and anything else restores
		// null.
		if (in.readByte() == 0x01) {
			mFixAdList = new ArrayList<ArticleModel>();
			in.readList(mFixAdList, ArticleModel.class.getClassLoader());
		} else {
			mFixAdList = null;
		}

	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures the concrete type for Gson deserialisation.
		return new TypeToken<AppGetFixAdResult>() {
		}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		if (mFixAdList == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(mFixAdList);
		}

	}

	/**
	 * Stores the given list reference as-is, without copying it.
	 */
	public AppGetFixAdResult(List<ArticleModel> list) {
		mFixAdList = list;
	}

	public List<ArticleModel> getFixAdList() {
		return mFixAdList;
	}

	public void setFixAdList(List<ArticleModel> list) {
		mFixAdList = list;
	}

}
