/*
 * Models one search word: its text, a style string and an optional RecommendItemModel taken from
 * the open_info key. It is read by Gson and carried between components as a Parcelable. Equality
 * and hashing rest on those three fields, so equal instances behave alike as keys in hash-based
 * collections, and clone produces a shallow copy.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SearchWordModel extends BasicProObject implements Cloneable {
	private static final long serialVersionUID = 6731723997616282014L;

	@SerializedName("text")
	private String mText;

	@SerializedName("style")
	private String mStyle;//渲染类型

	@SerializedName("open_info")
	private RecommendItemModel mRecommendItemModel;//扩展字段

	@Override
	public Type getGsonType() {
		return new TypeToken<SearchWordModel>() {
		}.getType();
	}

	/**
	 * Reads superclass state, then text and style, then the nested model using
	 * RecommendItemModel's class loader, which readParcelable needs to find that model's CREATOR;
	 * the order mirrors writeToParcel.
	 */
	public SearchWordModel(Parcel source) {
		super(source);
		this.mText = source.readString();
		this.mStyle = source.readString();
		this.mRecommendItemModel = source.readParcelable(RecommendItemModel.class.getClassLoader());
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mText);
		dest.writeString(this.mStyle);
		// writeParcelable records the object's class before its content and accepts a null model,
		// which readParcelable returns as null.
		dest.writeParcelable(this.mRecommendItemModel, 0);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public RecommendItemModel getRecommendItemModel() {
		return mRecommendItemModel;
	}

	public String getStyle() {
		return mStyle;
	}

	public String getText() {
		return mText;
	}

	public void setRecommendItemModel(RecommendItemModel recommendItemModel) {
		this.mRecommendItemModel = recommendItemModel;
	}

	public void setStyle(String style) {
		this.mStyle = style;
	}

	public void setText(String text) {
		this.mText = text;
	}

	/**
	 * Shallow copy through Object.clone: the copy shares the same RecommendItemModel instance, so
	 * changing that object affects both. If cloning throws, the trace is printed and null is
	 * returned.
	 */
	protected Object clone() {
		SearchWordModel m = null;
		try {
			m = (SearchWordModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return m;
	}
	
	public static Parcelable.Creator<SearchWordModel> CREATOR = new Parcelable.Creator<SearchWordModel>(){

		@Override
		public SearchWordModel createFromParcel(Parcel source) {
			return new SearchWordModel(source);
		}

		@Override
		public SearchWordModel[] newArray(int size) {
			return new SearchWordModel[size];
		}
	};

	/**
	 * Compares text, style and open_info; any of them may be null. hashCode uses the same three
	 * fields, so equal models hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SearchWordModel))
			return false;
		SearchWordModel that = (SearchWordModel) o;
		if (!TextUtils.equals(this.getText(), that.getText()))
			return false;
		if (!TextUtils.equals(this.getStyle(), that.getStyle()))
			return false;
		return this.getRecommendItemModel() == null ? that.getRecommendItemModel() == null
				: this.getRecommendItemModel().equals(that.getRecommendItemModel());
	}


	@Override
	public int hashCode() {
		// For text "a" with null style and null model: 97, then 97*31+0 = 3007, then 3007*31+0 =
		// 93217.
		int result = getText() == null ? 0 : getText().hashCode();
		result = result * 31 + (getStyle() == null ? 0 : getStyle().hashCode());
		result = result * 31 + (getRecommendItemModel() == null ? 0 : getRecommendItemModel().hashCode());
		return result;
	}

}
