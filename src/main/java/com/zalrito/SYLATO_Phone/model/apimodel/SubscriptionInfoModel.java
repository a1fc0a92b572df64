/*
 * Holds a subscription entry made of a title block and a top-tab column block. Gson fills it
 * through the serialized names, and it moves between Android components as a Parcelable. The
 * parcel constructor reads values back in the same order writeToParcel writes them, after the
 * superclass state, so the two must change together. Equality depends on the title block alone.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SubscriptionInfoModel extends BasicProObject implements Cloneable {

	private static final long serialVersionUID = 7164381912091980969L;

	@SerializedName("title_info")
	private TitleInfoModel title_info;
	@SerializedName("top_tab_info")
	private ArticleColumnInfoModel top_tab_info;
	
	public SubscriptionInfoModel(){
		
	}
	
	/**
	 * Returns the result of super.clone(). If that throws CloneNotSupportedException, the stack
	 * trace is printed and null is returned, so a caller can receive null.
	 */
	@Override
	protected Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Two instances are equal when both title_info values are null or title_info.equals agrees.
	 * top_tab_info is not compared, so objects that differ only in their top tab still compare
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}
		if(obj == null){
			return false;
		}
		if(!(obj instanceof SubscriptionInfoModel)){
			return false;
		}
		SubscriptionInfoModel other = (SubscriptionInfoModel) obj;
		if(this.title_info == null){
			if(other.title_info != null){
				return false;
			}
		}else if(!this.title_info.equals(other.title_info)){
			return false;
		}
		return true;
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<SubscriptionInfoModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass state goes first, to match super(in) in the parcel constructor. writeValue
		// tags each object with its kind so readValue can rebuild it, or return null for a null
		// field.
		super.writeToParcel(dest, flags);
		dest.writeValue(title_info);
		dest.writeValue(top_tab_info);
	}

	public SubscriptionInfoModel(TitleInfoModel title_info){
		this.title_info = title_info;
	}

	/**
	 * The Android framework uses this to rebuild instances from a parcel; both methods delegate to
	 * the Parcel constructor or a plain array.
	 */
	public static Parcelable.Creator<SubscriptionInfoModel> CREATOR = new Creator<SubscriptionInfoModel>() {
		
		@Override
		public SubscriptionInfoModel[] newArray(int size) {
			return new SubscriptionInfoModel[size];
		}
		
		@Override
		public SubscriptionInfoModel createFromParcel(Parcel source) {
			return new SubscriptionInfoModel(source);
		}
	};
	
	public SubscriptionInfoModel(Parcel in) {
		super(in);
		// Passing the element type's class loader lets readValue find the concrete class that
		// writeValue recorded.
		title_info = (TitleInfoModel) in.readValue(TitleInfoModel.class.getClassLoader());
		top_tab_info = (ArticleColumnInfoModel) in.readValue(ArticleColumnInfoModel.class.getClassLoader());
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public TitleInfoModel getTitle_info() {
		return title_info;
	}

	public void setTitle_info(TitleInfoModel title_info) {
		this.title_info = title_info;
	}

	public final ArticleColumnInfoModel getTop_tab_info() {
		return top_tab_info;
	}

	public final void setTop_tab_info(ArticleColumnInfoModel top_tab_info) {
		this.top_tab_info = top_tab_info;
	}
	
}
