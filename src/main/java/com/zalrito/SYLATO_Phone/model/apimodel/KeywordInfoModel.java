/*
 * Holds the period string of a keyword's extra info. Gson reads it from the "period" key, and it
 * is carried through a Parcel after the base class fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 关键词扩展信息
 */
public class KeywordInfoModel extends BasicProObject {

	/*
	 * 时间段信息
	 */
	@SerializedName("period")
	private String mPeriod;

	public KeywordInfoModel() {

	}

	@Override
	public Type getGsonType() {
		return new TypeToken<KeywordInfoModel>() {
		}.getType();
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		// The single string follows the base class data, which matches the read order in the
		// Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(this.mPeriod);
	}

    protected KeywordInfoModel(Parcel in) {
        super(in);
        this.mPeriod = in.readString();
    }

    public static final Parcelable.Creator<KeywordInfoModel> CREATOR = new Parcelable.Creator<KeywordInfoModel>() {
        @Override
		public KeywordInfoModel createFromParcel(Parcel source) {
			return new KeywordInfoModel(source);
		}

		@Override
		public KeywordInfoModel[] newArray(int size) {
			return new KeywordInfoModel[size];
		}
    };

	public String getPeriod() {
		return mPeriod;
	}

	public void setPeriod(String mPeriod) {
		this.mPeriod = mPeriod;
	}

}
