/*
 * Holds a tag's display data as nine strings, filled either by Gson (field names double as JSON
 * keys) or by hand from an org.json JSONObject through fillWithJSONObject. Sizes stay strings and
 * are parsed only when read, falling back to 0. The parcel layout is the parent's state followed
 * by the nine strings in declaration order, and the Parcel constructor must read them in that same
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class TagInfoModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

	private String show_type;
	private String image_url;
	private String image_height;
	private String image_width;
	private String type;
	private String text;
	/**
	 * A second pair of size fields, separate from image_height and image_width; getImageHeight and
	 * getImageWidth read only the image_ pair.
	 */
	private String img_height;
	private String img_width;
	private String tag_position;


	public Map<String, Object> toMap() {
		return null;
	}

	/**
	 * Passing null as the fallback makes a missing key set the field to null rather than to an
	 * empty string. A null object leaves every field unchanged.
	 */
	public void fillWithJSONObject(JSONObject josnObject) {
		if (josnObject != null) {
			show_type = josnObject.optString("show_type", null);
			image_url = josnObject.optString("image_url", null);
			image_height = josnObject.optString("image_height", null);
			image_width = josnObject.optString("image_width", null);
			type = josnObject.optString("type", null);
			text = josnObject.optString("text", null);
			img_height = josnObject.optString("img_height", null);
			img_width = josnObject.optString("img_width", null);
			tag_position = josnObject.optString("tag_position", null);
		}
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<TagInfoModel>() {
		}.getType();
	}

	/**
	 * Parses image_height as a decimal int, e.g. "120" gives 120. Null, blank or non-numeric text
	 * such as "12.5" throws; the trace is printed and 0 is returned, so 0 also means unknown.
	 */
	public int getImageHeight() {
		try {
			return Integer.parseInt(image_height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Same parsing as getImageHeight, applied to image_width.
	 */
	public int getImageWidth() {
		try {
			return Integer.parseInt(image_width);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Prefers type over show_type: type "hot" with show_type "new" gives "hot", and show_type is
	 * returned only when type is null or "". So setShow_type has no effect on this result while
	 * type is set.
	 */
	public String getShow_type() {
		if(!TextUtils.isEmpty(type)){
			return type;
		}else {
			return show_type;
		}
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.show_type);
		dest.writeString(this.image_url);
		dest.writeString(this.image_height);
		dest.writeString(this.image_width);
		dest.writeString(this.type);
		dest.writeString(this.text);
		dest.writeString(this.img_height);
		dest.writeString(this.img_width);
		dest.writeString(this.tag_position);
	}

	public TagInfoModel() {
	}

	/**
	 * Reads the nine strings in the order writeToParcel wrote them, after super(in) reads the
	 * parent's part.
	 */
	public TagInfoModel(Parcel in) {
		super(in);
		this.show_type = in.readString();
		this.image_url = in.readString();
		this.image_height = in.readString();
		this.image_width = in.readString();
		this.type = in.readString();
		this.text = in.readString();
		this.img_height = in.readString();
		this.img_width = in.readString();
		this.tag_position = in.readString();
	}

	public static Parcelable.Creator<TagInfoModel> CREATOR = new Parcelable.Creator<TagInfoModel>() {
		public TagInfoModel createFromParcel(Parcel source) {
			return new TagInfoModel(source);

		}

		public TagInfoModel[] newArray(int size) {
			return new TagInfoModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getTag_position() {
		return tag_position;
	}

	public String getText() {
		return text;
	}

	public void setImage_height(String image_height) {
		this.image_height = image_height;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setImage_width(String image_width) {
		this.image_width = image_width;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public void setTag_position(String tag_position) {
		this.tag_position = tag_position;
	}

	public void setText(String text) {
		this.text = text;
	}
}
