/*
 * Holds a title entry (text, icon URL and two flag strings) that Gson fills from JSON and that is
 * passed through Android Parcels. writeToParcel and the Parcel constructor append the four strings
 * after the parent's data in the same order. equals and hashCode both use exactly those four
 * fields, so equal objects always hash alike.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TitleInfoModel extends BasicProObject implements Cloneable{

	private static final long serialVersionUID = -1945912280901215039L;
	@SerializedName("title")
	private String title;
	@SerializedName("icon_url")
	private String icon_url;
	@SerializedName("show_icon")
	private String show_icon;
	@SerializedName("hidden")
	private String hidden;
	
	public TitleInfoModel() {}
	
	/**
	 * Stores all four strings as given; nothing is parsed or checked, and nulls are kept.
	 */
	public TitleInfoModel(String title, String icon_url, String show_icon, String hidden) {
		super();
		this.title = title;
		this.icon_url = icon_url;
		this.show_icon = show_icon;
		this.hidden = hidden;
	}
	
	@Override
	protected Object clone() {
		// Returns null, after printing the stack trace, when the parent's clone throws
		// CloneNotSupportedException.
		TitleInfoModel model = null;
		try {
			model = (TitleInfoModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return model;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<TitleInfoModel>(){}.getType();
	}

	/**
	 * Exposes the serialization constant statically, so every instance reports the same value.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getHidden() {
		return hidden;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getShow_icon() {
		return show_icon;
	}

	public String getTitle() {
		return title;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setShow_icon(String show_icon) {
		this.show_icon = show_icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parent's data first and then the four strings in the order the Parcel constructor
     * reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.title);
        dest.writeString(this.icon_url);
        dest.writeString(this.show_icon);
        dest.writeString(this.hidden);
    }

    public TitleInfoModel(Parcel in) {
        super(in);

        this.title = in.readString();
        this.icon_url = in.readString();
        this.show_icon = in.readString();
        this.hidden = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances through the Parcel constructor.
     */
    public static Parcelable.Creator<TitleInfoModel> CREATOR = new Parcelable.Creator<TitleInfoModel>() {
        public TitleInfoModel createFromParcel(Parcel source) {
            return new TitleInfoModel(source);
        }

        public TitleInfoModel[] newArray(int size) {
            return new TitleInfoModel[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof TitleInfoModel))
            return false;
        final TitleInfoModel other = (TitleInfoModel) obj;
        // Each field is compared null-safely: two nulls match, but a null against a non-null does
        // not.
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.getTitle()))
            return false;
        if (icon_url == null) {
            if (other.icon_url != null)
                return false;
        } else if (!icon_url.equals(other.getIcon_url()))
            return false;
        if (show_icon == null) {
            if (other.show_icon != null)
                return false;
        } else if (!show_icon.equals(other.getShow_icon()))
            return false;
        if (hidden == null) {
            if (other.hidden != null)
                return false;
        } else if (!hidden.equals(other.getHidden()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, taking 31 times the running value plus each
        // field's hash, with null adding 0. With four null fields the value goes 1, 31, 961, 29791
        // and ends at 923521.
        int result = 1;
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + (icon_url == null ? 0 : icon_url.hashCode());
        result = 31 * result + (show_icon == null ? 0 : show_icon.hashCode());
        result = 31 * result + (hidden == null ? 0 : hidden.hashCode());
        return result;
    }
}
