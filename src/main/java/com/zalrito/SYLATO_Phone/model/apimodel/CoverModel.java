/*
 * Gathers one launch-screen configuration: text, a key, an image URL and type, nested share, ad
 * and fitting models, a crop-area string, two refresh times and hot-start ad settings.
 * fillWithJSONObject fills it from a JSON object. It builds the ad model with that model's own
 * fill method, and the share and fit models through BasicProObject.convertFromJson from their
 * nested JSON text. Refresh times are kept as strings and parsed to int on each read, with -1 for
 * absent or bad values. Across components it travels as a Parcel, written and read in one fixed
 * field order, nested models included.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * 开屏数据结构
 */
public class CoverModel extends BasicProObject {
	private static final long serialVersionUID = 1L;

	private String title;//标题
	private String stitle;//副标题
	private String skey;//开屏key
	private String pic;//开屏图url
	private String showType;//开屏图类型

	@SerializedName("share_info")
	private CoverShareInfoModel shareInfo;//开屏分享内容
	//冷启动 广告配置
	private CoverAdModel coverAdModel;

	@SerializedName("back_show_ad")
	private String showHotStartFlag;//后台切前台，热启动 广告 展示标识，后台返回

	@SerializedName("back_show_time")
	private String showHotStartInterval;//后台切前台，热启动 广告 展示间隔时间，后台返回

	@SerializedName("pull_refresh_time")
	private String pullRefreshTime;//下拉刷新时间

	@SerializedName("back_refresh_time")
	private String backRefreshTime;//后台刷新时间

	@SerializedName("fit_params")
	private CoverFitParamsModel coverFitParamsModel;//开屏适配信息

	@SerializedName("cuttable_area")
	private String cuttableArea;//开屏图部分区域展示


    public CoverModel(){

    }

	public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
		// The five basic strings fall back to StoragePaths.UNSET_DIR when their keys are missing.
		// The later strings get the empty string that optString uses by default.
		String notSet = StoragePaths.UNSET_DIR;
		this.title = jsonObject.optString("title",notSet);
		this.stitle = jsonObject.optString("stitle",notSet);
		this.skey = jsonObject.optString("skey",notSet);
		this.pic = jsonObject.optString("pic",notSet);
		this.showType = jsonObject.optString("show_type",notSet);
		// cover_ads is used only when it is a JSON object. Otherwise coverAdModel keeps its prior
		// value, which is null on a fresh instance.
		JSONObject adsObject = jsonObject.optJSONObject("cover_ads");
		if(adsObject != null){
			this.coverAdModel = new CoverAdModel();
			this.coverAdModel.fillWithJSONObject(adsObject);
		}

		// optString on a nested object returns its JSON text, which is then converted into a
		// model. An absent key gives the empty string and skips the block, leaving shareInfo
		// unchanged.
		String shareInfoStr = jsonObject.optString("share_info");
		if(!TextUtils.isEmpty(shareInfoStr)){
			this.shareInfo = new CoverShareInfoModel();
			// A fresh instance is passed in, and the returned object replaces it, so shareInfo
			// ends up as whatever convertFromJson returns.
			this.shareInfo = BasicProObject.convertFromJson(this.shareInfo,shareInfoStr);
		}

		//适配数据信息
		String fitDataStr = jsonObject.optString("fit_params");
		// This follows the same pattern as share_info: only non-empty text is converted, and the
		// result replaces the placeholder instance.
		if(!TextUtils.isEmpty(fitDataStr)){
			this.coverFitParamsModel = new CoverFitParamsModel();
			this.coverFitParamsModel = BasicProObject.convertFromJson(this.coverFitParamsModel,fitDataStr);
		}
		//开屏图部分区域显示
		this.cuttableArea = jsonObject.optString("cuttable_area");

		// Both times are stored raw; getPullRefreshTime and getBackRefreshTime parse them on each
		// call.
		this.pullRefreshTime = jsonObject.optString("pull_refresh_time");
		this.backRefreshTime = jsonObject.optString("back_refresh_time");

		//热启动广告控制
		this.showHotStartFlag = jsonObject.optString("back_show_ad");
		this.showHotStartInterval = jsonObject.optString("back_show_time");

	}

	/**
	 * Parses the stored string on each call. Null or empty gives -1, and "300" gives 300. Text
	 * that Integer.parseInt rejects, such as "5m" or "1.5", also gives -1, after the stack trace
	 * is printed.
	 */
	public int getBackRefreshTime() {
		if(TextUtils.isEmpty(this.backRefreshTime)){
			return -1;
		}
		try {
			return Integer.parseInt(this.backRefreshTime);
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Same rule as getBackRefreshTime: "60" gives 60, while empty or non-numeric text gives -1.
	 */
	public int getPullRefreshTime() {
		if(TextUtils.isEmpty(this.pullRefreshTime)){
			return -1;
		}
		try {
			return Integer.parseInt(this.pullRefreshTime);
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.title);
		dest.writeString(this.stitle);
		dest.writeString(this.skey);
		dest.writeString(this.pic);
		dest.writeString(this.showType);
		// For a null model, writeParcelable writes a marker, and readParcelable turns it back into
		// null. For a non-null model it also writes the model's class, so the reader can rebuild
		// it with the given class loader.
		dest.writeParcelable(this.shareInfo, flags);
		dest.writeParcelable(this.coverAdModel, flags);
		dest.writeParcelable(this.coverFitParamsModel, flags);
		dest.writeString(this.cuttableArea);
		dest.writeString(this.pullRefreshTime);
		dest.writeString(this.backRefreshTime);
		dest.writeString(this.showHotStartFlag);
		dest.writeString(this.showHotStartInterval);
	}

	/**
	 * Reads the fields in the same order writeToParcel wrote them, parent data first. A new field
	 * must be added at the same spot in both methods.
	 */
	protected CoverModel(Parcel in) {
		super(in);
		this.title = in.readString();
		this.stitle = in.readString();
		this.skey = in.readString();
		this.pic = in.readString();
		this.showType = in.readString();
		// The nested class's loader lets readParcelable find that class's CREATOR.
		this.shareInfo = in.readParcelable(CoverShareInfoModel.class.getClassLoader());
		this.coverAdModel = in.readParcelable(CoverAdModel.class.getClassLoader());
		this.coverFitParamsModel = in.readParcelable(CoverFitParamsModel.class.getClassLoader());
		this.cuttableArea = in.readString();
		this.pullRefreshTime = in.readString();
		this.backRefreshTime = in.readString();
		this.showHotStartFlag = in.readString();
		this.showHotStartInterval = in.readString();
	}

	public String getShowHotStartFlag() {
		return showHotStartFlag;
	}

	public String getShowHotStartInterval() {
		return showHotStartInterval;
	}

	public static final Parcelable.Creator<CoverModel> CREATOR = new Parcelable.Creator<CoverModel>() {
		@Override
		public CoverModel createFromParcel(Parcel source) {
			return new CoverModel(source);
		}

		@Override
		public CoverModel[] newArray(int size) {
			return new CoverModel[size];
		}
	};

	public String getCuttableArea() {
		return cuttableArea;
	}

	public CoverFitParamsModel getCoverFitParamsModel() {
		return coverFitParamsModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Type getGsonType(){
        TypeToken<CoverModel> gsonType = new TypeToken<CoverModel>(){};
		return gsonType.getType();
	}

	public String getPic() {
		return pic;
	}

	public CoverShareInfoModel getShareInfo() {
		return shareInfo;
	}

	public String getShowType() {
		return showType;
	}

	public String getSkey() {
		return skey;
	}


	public String getStitle(){
		return this.stitle;
	}

	public String getTitle(){
		return this.title;
	}
	/**
	 * These setters take raw strings; a value that cannot be parsed reads back as -1 through the
	 * int getters.
	 */
	public void setBackRefreshTime(String backRefreshTime) {
		this.backRefreshTime = backRefreshTime;
	}

	public CoverAdModel getCoverAdModel() {
		return this.coverAdModel;
	}
	public void setCoverAdModel(CoverAdModel coverAdModel) {
		this.coverAdModel = coverAdModel;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPullRefreshTime(String pullRefreshTime) {
		this.pullRefreshTime = pullRefreshTime;
	}

	public void setShareInfo(CoverShareInfoModel shareInfo) {
		this.shareInfo = shareInfo;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
