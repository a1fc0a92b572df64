/*
 * Extends the channel model with tab data: icons, an alert count, a list of TabInfoArgModel
 * arguments, an add-to-desk flag, an sns pk and a tab title. fillWithJSONObject first lets
 * ChannelModel fill its part, then overwrites the shared pk, type and api_url fields and fills its
 * own. getTabInfoType reads the shared type string to classify the tab. For parcels,
 * ChannelModel's data is written first and this class's fields follow in one order that the Parcel
 * constructor repeats.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class TabInfoModel extends ChannelModel{
	private static final long serialVersionUID = 1L;
	/**
	 * "app_icon": 栏目应用图标
	 */
	private String app_icon;
	public String getApp_icon() {
		return app_icon;
	}
	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}
	/**
	 * "image": => 头像或应用图标
	 */
	private String image;
	/**
	 * "alert_num": => 私信数量
	 */
	private String alert_num;
	/**
	 * 附加参数
	 */
	private List<TabInfoArgModel> arg;
	/**
	 * 是否可以添加到桌面
	 */
	private String can_addtodesk;
	/**
	 * Each constant stores a numeric code from 1 to 5 and a description; getTabInfoType chooses
	 * one from the type string.
	 */
	public static enum TabInfoType{
		isSearch(1, "搜索"),
		isAppRecommend(2, "应用推荐"),
		isFans(3, "粉丝"),
		isPersonalLetter(4,"私信"),
		isUsual(5, "通用");
		
		private TabInfoType(int type, String descri){
			this.descri = descri;
			this.type = type;
		}
		/**
		 * 描述
		 */
		private String descri;
		/**
		 * 类型
		 */
		private int type;
		public String getDescri() {
			return descri;
		}
		public int getType() {
			return type;
		}
	}
	public String getSns_pk() {
		return sns_pk;
	}
	public void setSns_pk(String sns_pk) {
		this.sns_pk = sns_pk;
	}
	public void setCan_addtodesk(String can_addtodesk) {
		this.can_addtodesk = can_addtodesk;
	}
	/**
	 * Overrides the superclass getter so it returns this class's own can_addtodesk field, which
	 * fillWithJSONObject and the parcel methods maintain.
	 */
	@Override
	public String getCan_addtodesk() {
		return can_addtodesk;
	}
	public List<TabInfoArgModel> getArg() {
		return arg;
	}
	public void setArg(List<TabInfoArgModel> arg) {
		this.arg = arg;
	}
	private String sns_pk;
	/**
	 * tab名称，取自 "title"
	 */
	private String tabTitle;
	public String getTabTitle() {
		return tabTitle;
	}
	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}
	/**
	 * Checks the type in a fixed order and falls back to isUsual. "tuijian" gives isAppRecommend,
	 * "search" gives isSearch, "fensi" gives isFans and "sixin" gives isPersonalLetter. Null or
	 * anything else, for example "news", gives isUsual.
	 */
	public TabInfoType getTabInfoType(){
		TabInfoType tabInfoType = TabInfoType.isUsual;
		if (isAppRecommend()) {
			tabInfoType = TabInfoType.isAppRecommend;
		}
		else if (isSearch()) {
			tabInfoType = TabInfoType.isSearch;
		}
		else if (isFans()) {
			tabInfoType = TabInfoType.isFans;
		}
		else if (isPersonalLetter()) {
			tabInfoType = TabInfoType.isPersonalLetter;
		}
		return tabInfoType;
	}
	/**
	 * @return true =>应用推荐
	 */
	@Override
	public boolean isAppRecommend(){
		return ( type != null && type .equals("tuijian") );
	}
	public boolean isSearch(){
		return ( type != null && type .equals("search") );
	}
	public boolean isFans(){
		return (type != null && type .equals("fensi") );
	}
	public boolean isPersonalLetter(){
		return (type != null && type .equals("sixin") );
	}
	public String getAlert_num() {
		return alert_num;
	}
	public void setAlert_num(String alert_num) {
		this.alert_num = alert_num;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<TabInfoModel>(){}.getType();
	}
	public TabInfoModel(){
		super();
	}
	public void fillWithJSONObject(JSONObject JSON) {
		// This runs before the null check, so ChannelModel receives the object, even when it is
		// null.
		super.fillWithJSONObject(JSON);
		if(JSON == null)return;
		// Rewrites fields that ChannelModel may already have set; missing keys become
		// StoragePaths.UNSET_DIR.
		this.pk = JSON.optString("pk", StoragePaths.UNSET_DIR);
		this.type = JSON.optString("type", StoragePaths.UNSET_DIR);
		// The JSON title goes into tabTitle, not the inherited title field, so getTitle and
		// getTabTitle can return different values.
		this.tabTitle = JSON.optString("title", StoragePaths.UNSET_DIR);
		this.app_icon = JSON.optString("app_icon", StoragePaths.UNSET_DIR);
		this.image = JSON.optString("image", StoragePaths.UNSET_DIR);
		this.api_url = JSON.optString("api_url", StoragePaths.UNSET_DIR);
		this.alert_num = JSON.optString("alert_num", StoragePaths.UNSET_DIR);
		this.can_addtodesk = JSON.optString("can_addtodesk", StoragePaths.UNSET_DIR);
		this.sns_pk = JSON.optString("sns_pk", StoragePaths.UNSET_DIR);
		// The list is replaced only when arg is a JSON object. A missing arg keeps the previous
		// list, which is null on a fresh instance, and an arg without an items array yields an
		// empty list.
		JSONObject args = JSON.optJSONObject("arg");
		if( args !=null ){
			this.arg = new ArrayList<TabInfoArgModel>();
			JSONArray arg_array = args.optJSONArray("items");
			// Each element becomes one TabInfoArgModel even when it is not an object. For example,
			// items [{"type":"user"}, 5] gives two entries, and the second has all fields null.
			for(int i =0 ;arg_array != null && i<arg_array.length() ;i++){
				TabInfoArgModel tabInfoArgModel = new TabInfoArgModel();
				JSONObject arg_item_object = arg_array.optJSONObject(i);
				tabInfoArgModel.fillWithJSONObject(arg_item_object);
				this.arg.add(tabInfoArgModel);
			}
		}
	}
	@Override
	public Map<String, Object> toMap() {
		return null;
	}
	// Parcelable
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes ChannelModel's data first, then tabTitle, app_icon, image, alert_num, arg,
		// can_addtodesk and sns_pk; the Parcel constructor reads them in that order.
		super.writeToParcel(dest, flags);
		dest.writeString(this.tabTitle);
		dest.writeString(this.app_icon);
		dest.writeString(this.image);
		dest.writeString(this.alert_num);
		// A null list is written as a length of -1, which createTypedArrayList turns back into
		// null.
		dest.writeTypedList(this.arg);
		dest.writeString(this.can_addtodesk);
		dest.writeString(this.sns_pk);
	}
	public static final Parcelable.Creator<TabInfoModel> CREATOR = new Creator<TabInfoModel>() {
		
		public TabInfoModel[] newArray(int size) {
			return new TabInfoModel[size];
		}
		
		public TabInfoModel createFromParcel(Parcel source) {
			return new TabInfoModel(source);
		}
	};
	protected TabInfoModel(Parcel in) {
		super(in);
		this.tabTitle = in.readString();
		this.app_icon = in.readString();
		this.image = in.readString();
		this.alert_num = in.readString();
		this.arg = in.createTypedArrayList(TabInfoArgModel.CREATOR);
		this.can_addtodesk = in.readString();
		this.sns_pk = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Reads the inherited title field, which fillWithJSONObject here does not set; the tab's own
	 * title is kept in tabTitle.
	 */
	@Override
	public String getTitle() {
		return this.title;
	}
	@Override
	public void setTitle(String _title) {
		this.title = _title;
	}
	@Override
	public String getPk() {
		return this.pk;
	}
	@Override
	public void setPk(String _pk) {
		this.pk = _pk;
	}
	@Override
	public String getType() {
		return this.type;
	}
	@Override
	public void setType(String _type) {
		this.type = _type;
	}
	@Override
	public String getApi_url() {
		return this.api_url;
	}
	@Override
	public void setApi_url(String _api_url) {
		this.api_url = _api_url;
	}
	
	
}
