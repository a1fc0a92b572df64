/*
 * Holds the text for a phone-binding guide screen: a title, header and footer paragraphs, a footer
 * placeholder and link, and a default mobile number. The fields are filled either by Gson through
 * the SerializedName keys or by fillWithJSONObject from an org.json object. The object travels
 * between Android components as a Parcelable, and the parent's state is written and read before
 * this class's six strings.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class BindingPhoneGuideNoteResult extends AppBasicProResult {
	@SerializedName("title")
	private String mTitle;
	@SerializedName("head_paragraph")
	private String mHeaderParagraph;
	@SerializedName("footer_paragraph")
	private String mFooterParagraph;
	@SerializedName("footer_placeholder")
	private String mFooterPlaceholder;
	@SerializedName("footer_link")
	private String mFooterLink;
	@SerializedName("default_mobile")
	private String mDefaultMobile;

	public BindingPhoneGuideNoteResult() {}

	/**
	 * Copies the six keys into the fields, with a null fallback for any key that is absent. A null
	 * argument returns at once and leaves every field as it was.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		if(jsonObject==null){
			return;
		}
		this.mTitle = jsonObject.optString("title", null);
		this.mHeaderParagraph = jsonObject.optString("head_paragraph", null);
		this.mFooterParagraph = jsonObject.optString("footer_paragraph", null);
		this.mFooterPlaceholder = jsonObject.optString("footer_placeholder", null);
		this.mFooterLink = jsonObject.optString("footer_link", null);
		this.mDefaultMobile = jsonObject.optString("default_mobile", null);
	}
	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass keeps the concrete class as the runtime Type, so Gson
		// builds this subclass rather than the parent.
		return new TypeToken<BindingPhoneGuideNoteResult>() {}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The parent writes its fields first, and the Parcel constructor reads them first through
		// super(parcel). The six strings that follow must keep the same order in both places, or
		// each value would land in the wrong field.
		super.writeToParcel(parcel, flags);
        parcel.writeString(this.mTitle);
        parcel.writeString(this.mHeaderParagraph);
        parcel.writeString(this.mFooterParagraph);
        parcel.writeString(this.mFooterPlaceholder);
        parcel.writeString(this.mFooterLink);
        parcel.writeString(this.mDefaultMobile);
	}
	
	public BindingPhoneGuideNoteResult(Parcel parcel) {
		super(parcel);
		this.mTitle = parcel.readString();
		this.mHeaderParagraph = parcel.readString();
		this.mFooterParagraph = parcel.readString();
		this.mFooterPlaceholder = parcel.readString();
		this.mFooterLink = parcel.readString();
		this.mDefaultMobile = parcel.readString();
	}
	
	/**
	 * Android uses this creator to rebuild instances, and arrays of them, from a Parcel through
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<BindingPhoneGuideNoteResult> CREATOR = new Parcelable.Creator<BindingPhoneGuideNoteResult>() {

		@Override
		public BindingPhoneGuideNoteResult createFromParcel(Parcel parcel) {
			return new BindingPhoneGuideNoteResult(parcel);
		}

		@Override
		public BindingPhoneGuideNoteResult[] newArray(int size) {
			return new BindingPhoneGuideNoteResult[size];
		}
	};

	public String getDefaultMobile() {
		return mDefaultMobile;
	}

	public String getFooterLink() {
		return mFooterLink;
	}

	public String getFooterParagraph() {
		return mFooterParagraph;
	}

	public String getFooterPlaceholder() {
		return mFooterPlaceholder;
	}

	public String getHeaderParagraph() {
		return mHeaderParagraph;
	}

	public String getTitle() {
		return mTitle;
	}
	public void setDefaultMobile(String mDefaultMobile) {
		this.mDefaultMobile = mDefaultMobile;
	}
	public void setFooterLink(String mFooterLink) {
		this.mFooterLink = mFooterLink;
	}
	public void setFooterParagraph(String mFooterParagraph) {
		this.mFooterParagraph = mFooterParagraph;
	}
	public void setFooterPlaceholder(String mFooterPlaceholder) {
		this.mFooterPlaceholder = mFooterPlaceholder;
	}
	public void setHeaderParagraph(String mHeaderParagraph) {
		this.mHeaderParagraph = mHeaderParagraph;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
}
