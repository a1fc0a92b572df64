/*
 * Carries share content: a title, a description, a separate timeline description, an image URL and
 * a link URL. It has no JSON fill method. When Gson builds it, values come from the snake_case
 * keys in the SerializedName annotations, and CoverModel creates it through
 * BasicProObject.convertFromJson. Across components it travels as a Parcel: the parent's data
 * first, then the five strings in declaration order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CoverShareInfoModel extends BasicProObject {
	@SerializedName("share_title")
	private String shareTitle;//分享标题
	@SerializedName("share_desc")
	private String shareDesc;//分享描述
	/**
	 * Filled from share_timeline_desc and kept apart from shareDesc, so the two descriptions can
	 * hold different text.
	 */
	@SerializedName("share_timeline_desc")
	private String shareTimeLineDesc;
	@SerializedName("share_pic")
	private String sharePic;//分享图片地址
	@SerializedName("share_url")
	private String shareUrl;//分享url

    public CoverShareInfoModel(){

    }


	@Override
	public Type getGsonType() {
		TypeToken<CoverShareInfoModel> gsonType = new TypeToken<CoverShareInfoModel>(){};
		return gsonType.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This must come before the five strings, because the protected constructor calls
		// super(in) before reading them.
		super.writeToParcel(dest, flags);
		dest.writeString(this.shareTitle);
		dest.writeString(this.shareDesc);
		dest.writeString(this.shareTimeLineDesc);
		dest.writeString(this.sharePic);
		dest.writeString(this.shareUrl);
	}

	/**
	 * Reads shareTitle, shareDesc, shareTimeLineDesc, sharePic and shareUrl in the order
	 * writeToParcel wrote them. Swapping two reads would silently swap their values.
	 */
	protected CoverShareInfoModel(Parcel in) {
		super(in);
		this.shareTitle = in.readString();
		this.shareDesc = in.readString();
		this.shareTimeLineDesc = in.readString();
		this.sharePic = in.readString();
		this.shareUrl = in.readString();
	}

	public static final Parcelable.Creator<CoverShareInfoModel> CREATOR = new Parcelable.Creator<CoverShareInfoModel>() {
		@Override
		public CoverShareInfoModel createFromParcel(Parcel source) {
			return new CoverShareInfoModel(source);
		}

		@Override
		public CoverShareInfoModel[] newArray(int size) {
			return new CoverShareInfoModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public String getSharePic() {
		return sharePic;
	}

	public String getShareTimeLineDesc() {
		return shareTimeLineDesc;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

	public void setShareTimeLineDesc(String shareTimeLineDesc) {
		this.shareTimeLineDesc = shareTimeLineDesc;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
