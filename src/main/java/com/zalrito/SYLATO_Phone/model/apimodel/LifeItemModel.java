/*
 * Describes one section of the Life list: a title, an optional image banner or text banner, a list
 * of LifeItemSubModel entries, and optional more settings with a nested LifeMoreInfoModel. The
 * boolean helpers turn the Y and weekends string flags from the JSON into true or false. Unlike
 * the other Life models here, its parcel form begins with whatever BasicProObject writes, because
 * writeToParcel and the Parcel constructor each call super first.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Life - 最下层的Item
 */
public class LifeItemModel extends BasicProObject {

	private static final long serialVersionUID = -67798561531412616L;
	
	private String pk;
	private String title;
	private ArticleMediaModel banner; // 图片
	private ArrayList<LifeItemSubModel> items; // 每个Item的信息列表
	@SerializedName("build_banner")
	private String buildBanner;
	@SerializedName("show_more")
	private String showMore;
	@SerializedName("more_type")
	private String moreType;
	@SerializedName("more_icon")
	private String moreIcon;
	private String style; // 列表样式

	@SerializedName("more_info")
	private LifeMoreInfoModel moreInfo;

	public LifeItemModel() {
	}

	/**
	 * banner不为null 或者 buildBanner='Y'
	 */
	public boolean isShowBanner(){
		// Returns true when buildBanner is exactly Y or a banner object is present. For example,
		// buildBanner null with a non-null banner gives true, while buildBanner N with banner null
		// gives false.
		return "Y".equals(buildBanner) || this.banner != null;
	}
	public boolean isShowMore() {
		return "Y".equals(showMore);
	}
	public ArticleMediaModel getBanner(){
		return this.banner;
	}
	public String getBuildBanner(){
		return this.buildBanner;
	}
	public ArrayList<LifeItemSubModel> getItems() {
		return items;
	}
	
	public String getMore_icon() {
		return moreIcon;
	}

	public LifeMoreInfoModel getMore_info() {
		return moreInfo;
	}

	public String getMore_type() {
		return moreType;
	}

	public final String getPk() {
		return pk;
	}

	public String getShow_more() {
		return showMore;
	}

	public String getStyle() {
		return style;
	}

	public final String getTitle() {
		return title;
	}

	public boolean isTextBanner() {
		return "Y".equals(buildBanner);
	}

	public boolean isWeekends() {
		// The match is exact and case-sensitive, and a null moreType gives false.
		return "weekends".equals(moreType);
	}
	public void setBanner(ArticleMediaModel banner) {
		this.banner = banner;
	}

	public void setBuildBanner(String buildBanner) {
		this.buildBanner = buildBanner;
	}
	public void setItems(ArrayList<LifeItemSubModel> items) {
		this.items = items;
	}

	public void setMore_icon(String moreIcon) {
		this.moreIcon = moreIcon;
	}

	public void setMore_info(LifeMoreInfoModel moreInfo) {
		this.moreInfo = moreInfo;
	}

	public void setMore_type(String moreType) {
		this.moreType = moreType;
	}

	public final void setPk(String pk) {
		this.pk = pk;
	}

	public void setShow_more(String showMore) {
		this.showMore = showMore;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<LifeItemModel>() {
		}.getType();
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// super goes first here, and the constructor also calls super(in) first, so the base
		// class's data sits at the front of the parcel.
		super.writeToParcel(dest, flags);
		dest.writeString(pk);
		dest.writeString(title);
		// writeParcelable records the class and accepts null, so banner and moreInfo may be
		// absent. Each is read back with the matching class loader.
		dest.writeParcelable(this.banner, 0);
		dest.writeString(buildBanner);
		dest.writeString(showMore);
		dest.writeString(moreType);
		dest.writeString(moreIcon);
		dest.writeString(style);
		// writeTypedList writes a length, -1 for a null list, and then each element without its
		// class name. That is why the reader must be given LifeItemSubModel.CREATOR; items are
		// written after style even though they are declared earlier.
		dest.writeTypedList(items);
		dest.writeParcelable(this.moreInfo, 0);
	}

	protected LifeItemModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.title = in.readString();
		this.banner = in.readParcelable(ArticleMediaModel.class
				.getClassLoader());
		this.buildBanner = in.readString();
		this.showMore = in.readString();
		this.moreType = in.readString();
		this.moreIcon = in.readString();
		this.style = in.readString();
		// createTypedArrayList returns null when the written length was -1, so a null items list
		// stays null after the round trip.
		this.items = in.createTypedArrayList(LifeItemSubModel.CREATOR);
		this.moreInfo = in.readParcelable(LifeMoreInfoModel.class
				.getClassLoader());
	}

	public static final Parcelable.Creator<LifeItemModel> CREATOR = new Parcelable.Creator<LifeItemModel>() {
		@Override
		public LifeItemModel createFromParcel(Parcel source) {
			return new LifeItemModel(source);
		}

		@Override
		public LifeItemModel[] newArray(int size) {
			return new LifeItemModel[size];
		}
	};
}
