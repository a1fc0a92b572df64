/*
 * Holds the data for a live article, filled by Gson through the SerializedName keys. It can also
 * be carried across an Android Parcel. Two helpers classify the item by its live_type string, and
 * two walk the ad config down to a top or bottom banner picture URL, returning null if any link is
 * missing. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * after the base class has written or read its own part.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ArticleLiveModel extends BasicProObject {
	private static final long serialVersionUID = 5605772507559598555L;
	
	/**
	 * Rebuilds instances through the protected Parcel constructor, so every read there has to
	 * match a write in writeToParcel.
	 */
	public static final Parcelable.Creator<ArticleLiveModel> CREATOR = new Parcelable.Creator<ArticleLiveModel>() {
		@Override
		public ArticleLiveModel createFromParcel(Parcel in) {
			return new ArticleLiveModel(in);
		}

		@Override
		public ArticleLiveModel[] newArray(int size) {
			return new ArticleLiveModel[size];
		}
	};
	
	/**
	 * Nested models are written with writeParcelable and read back with their own class loader, so
	 * each of these types must itself be Parcelable.
	 */
	@SerializedName("video") private VideoModel video;
	@SerializedName("web") private WebUrlModel web;
	/**
	 * promote and tab are parceled as typed lists, so their element types must expose a CREATOR,
	 * which the Parcel constructor passes to createTypedArrayList.
	 */
	@SerializedName("promote") private ArrayList<RecommendItemModel> promote;
	/**
	 * With no SerializedName annotation, Gson matches this field by its own name, "title".
	 */
	private String title;
	@SerializedName("live_type") private String liveType;
	@SerializedName("share_url") private String shareUrl;
	@SerializedName("share_text") private String shareText;
	@SerializedName("share_title") private String shareTitle;
	@SerializedName("detail_url") private String detailUrl;
	/**
	 * Starts as "10" and keeps that value when a response lacks detail_refresh_time, because the
	 * class has a no-arg constructor for Gson to run; a Parcel read always replaces it with
	 * whatever was written, including null.
	 */
	@SerializedName("detail_refresh_time") private String detailRefreshTime = "10";
	@SerializedName("custom_share_info") private CustomShareInfoModel customShareInfo;
	@SerializedName("tab") private ArrayList<LiveTabInfoModel> tab;
	@SerializedName("detail_info") private LiveDetailInfoModel detailInfo;
	@SerializedName("sns_info") private SnsUserModel snsInfo;
	/**
	 * Fed from the JSON key "sns_homepage" and shares the WebUrlModel type with web, but it is
	 * parceled in its own slot after snsInfo.
	 */
	@SerializedName("sns_homepage") private WebUrlModel mSnsHomePageInfo;
	@SerializedName("emoji_config") private LiveEmojiConfigModel emojiConfig;
	@SerializedName("stat_url") private String statUrl;
	@SerializedName("adconf") private LiveAdConfigModel liveAdConfig;
	/**
	 * The JSON key "comment" is read as a single LiveTabInfoModel, the same type used for each
	 * entry of tab.
	 */
	@SerializedName("comment") private LiveTabInfoModel commentConfig;
	@SerializedName("shop_goods") private LiveShopApiInfoModel shopApiInfo;

	public ArticleLiveModel() {
	}

	/**
	 * Both checks compare exact, case-sensitive strings; a null or unknown liveType makes
	 * isImageLive and isVideoLive both false.
	 */
	public boolean isImageLive(){
		return "promote".equals(this.liveType);
	}

	public boolean isVideoLive() {
		return "video".equals(this.liveType);
	}

	@Nullable
	public String getTopBannerPicUrl() {
		// The chain is checked one link at a time, so a response with adconf but no top banner
		// yields null rather than throwing.
		LiveAdConfigModel liveAdConfig = this.liveAdConfig;
		if (liveAdConfig == null) {
			return null;
		}
		LiveBannerModel topBanner = liveAdConfig.getTopBanner();
		if (topBanner == null) {
			return null;
		}
		return topBanner.getPicUrl();
	}

	@Nullable
	public String getBottomBannerPicUrl() {
		LiveAdConfigModel liveAdConfig = this.liveAdConfig;
		if (liveAdConfig == null) {
			return null;
		}
		LiveBannerModel bottomBanner = liveAdConfig.getBottomBanner();
		if (bottomBanner == null) {
			return null;
		}
		return bottomBanner.getPicUrl();
	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures ArticleLiveModel as the runtime Type that the
		// base class can hand to Gson.
		return new TypeToken<ArticleLiveModel>(){}.getType();
	}

	public LiveTabInfoModel getCommentConfig() {
		return commentConfig;
	}

	public CustomShareInfoModel getCustomShareInfo() {
		return this.customShareInfo;
	}

	public LiveDetailInfoModel getDetailInfo() {
		return this.detailInfo;
	}

	public String getDetailRefreshTime() {
		return this.detailRefreshTime;
	}

	public String getDetailUrl() {
		return this.detailUrl;
	}

	public LiveEmojiConfigModel getEmojiConfig() {
		return this.emojiConfig;
	}

	public LiveAdConfigModel getLiveAdConfig() {
		return this.liveAdConfig;
	}

	public String getLiveType() {
		return this.liveType;
	}

	public ArrayList<RecommendItemModel> getPromote() {
		return this.promote;
	}

	public String getShareText() {
		return this.shareText;
	}

	public String getShareTitle() {
		return this.shareTitle;
	}

	public String getShareUrl() {
		return this.shareUrl;
	}

	public LiveShopApiInfoModel getShopApiInfo() {
		return this.shopApiInfo;
	}

	public WebUrlModel getSnsHomePageInfo() {
		return mSnsHomePageInfo;
	}

	public SnsUserModel getSnsInfo() {
		return this.snsInfo;
	}

	public String getStatUrl() {
		return this.statUrl;
	}

	public ArrayList<LiveTabInfoModel> getTab() {
		return this.tab;
	}

	public String getTitle() {
		return this.title;
	}

	public VideoModel getVideo() {
		return this.video;
	}

	public WebUrlModel getWeb() {
		return this.web;
	}

	public void setCustomShareInfo(final CustomShareInfoModel customShareInfo) {
		this.customShareInfo = customShareInfo;
	}

	public void setDetailInfo(final LiveDetailInfoModel detailInfo) {
		this.detailInfo = detailInfo;
	}

	public void setDetailRefreshTime(final String detailRefreshTime) {
		this.detailRefreshTime = detailRefreshTime;
	}

	public void setDetailUrl(final String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setLiveType(final String liveType) {
		this.liveType = liveType;
	}

	public void setPromote(final ArrayList<RecommendItemModel> promote) {
		this.promote = promote;
	}

	public void setShareText(final String shareText) {
		this.shareText = shareText;
	}

	public void setShareTitle(final String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(final String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setTab(final ArrayList<LiveTabInfoModel> tab) {
		this.tab = tab;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setVideo(final VideoModel video) {
		this.video = video;
	}

	public void setWeb(final WebUrlModel web) {
		this.web = web;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base-class data goes first, so the Parcel constructor calls super(in) before reading any
		// field here. Adding a field means adding it at the same position in both methods.
		super.writeToParcel(dest,flags);
		dest.writeParcelable(this.video,flags);
		dest.writeParcelable(this.web,flags);
		// A null list is written as a null marker, and createTypedArrayList turns it back into
		// null rather than an empty list.
		dest.writeTypedList(this.promote);
		dest.writeString(this.title);
		dest.writeString(this.liveType);
		dest.writeString(this.shareUrl);
		dest.writeString(this.shareText);
		dest.writeString(this.shareTitle);
		dest.writeString(this.detailUrl);
		dest.writeString(this.detailRefreshTime);
		dest.writeParcelable(this.customShareInfo,flags);
		dest.writeTypedList(this.tab);
		dest.writeParcelable(this.detailInfo,flags);
		dest.writeParcelable(this.snsInfo, flags);
		dest.writeParcelable(this.mSnsHomePageInfo, flags);
		dest.writeParcelable(this.emojiConfig, flags);
		dest.writeString(this.statUrl);
		dest.writeParcelable(this.liveAdConfig,flags);
		dest.writeParcelable(this.commentConfig,flags);
		dest.writeParcelable(this.shopApiInfo,flags);
	}

	/**
	 * Reads in exactly the order writeToParcel writes, field for field. A mismatch would shift
	 * every later value into the wrong field.
	 */
	protected ArticleLiveModel(Parcel in) {
		super(in);
		this.video = in.readParcelable(VideoModel.class.getClassLoader());
		this.web = in.readParcelable(WebUrlModel.class.getClassLoader());
		this.promote = in.createTypedArrayList(RecommendItemModel.CREATOR);
		this.title = in.readString();
		this.liveType = in.readString();
		this.shareUrl = in.readString();
		this.shareText = in.readString();
		this.shareTitle = in.readString();
		this.detailUrl = in.readString();
		this.detailRefreshTime = in.readString();
		this.customShareInfo = in.readParcelable(CustomShareInfoModel.class.getClassLoader());
		this.tab = in.createTypedArrayList(LiveTabInfoModel.CREATOR);
		this.detailInfo = in.readParcelable(LiveDetailInfoModel.class.getClassLoader());
		this.snsInfo = in.readParcelable(SnsUserModel.class.getClassLoader());
		this.mSnsHomePageInfo = in.readParcelable(WebUrlModel.class.getClassLoader());
		this.emojiConfig = in.readParcelable(LiveEmojiConfigModel.class.getClassLoader());
		this.statUrl = in.readString();
		this.liveAdConfig = in.readParcelable(LiveAdConfigModel.class.getClassLoader());
		this.commentConfig =in.readParcelable(LiveTabInfoModel.class.getClassLoader());
		this.shopApiInfo = in.readParcelable(LiveShopApiInfoModel.class.getClassLoader());
	}
	
}
