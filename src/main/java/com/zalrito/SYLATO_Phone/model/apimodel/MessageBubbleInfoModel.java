/*
 * Holds what one message bubble shows (count, text, flash time, icon, red-spot flag, big image,
 * colour and alpha), all kept as strings. fillWithJSONObject fills it from a server object and
 * takes the icon fields from a nested "user_info" object. writeToParcel and the Parcel constructor
 * move the same nine fields through one Bundle so the model can cross Intents. MessageBubbleModel
 * nests two of these, and only getBubbleAlpha converts a value, to a float.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

//消息泡泡的展示内容
@SuppressLint("ParcelCreator")
public class MessageBubbleInfoModel extends BasicProObject {
	@Override
	public Type getGsonType() {
		return new TypeToken<MessageBubbleInfoModel>() {}.getType();
	}
	
	/**
	 * CREATOR rebuilds an instance through the Parcel constructor, which reads back the Bundle
	 * that writeToParcel wrote.
	 */
	public static final Parcelable.Creator<MessageBubbleInfoModel> CREATOR = new Parcelable.Creator<MessageBubbleInfoModel>() {
		@Override
		public MessageBubbleInfoModel createFromParcel(Parcel parcel) {
			return new MessageBubbleInfoModel(parcel);
		}

		@Override
		public MessageBubbleInfoModel[] newArray(int size) {
			return new MessageBubbleInfoModel[size];
		}
	};
	
	private String number;  //int :显示对消息的总数
	private String text ;   //泡泡上面中间显示的文本
	private String flash_time ; //闪动时间长度
	private String icon_url ;  //显示的图标
	private String icon_name ;  //图标名称
	private String red_spot_show;  //是否显示红点
	@SerializedName("img_url")
	private String imageUrl;//泡泡的大图
	@SerializedName("bubble_color")
	private String bubbleColor;//泡泡的背景色
	@SerializedName("bubble_alpha")
	private String bubbleAlpha;//泡泡的透明度（非数字则为1）
	
	
	public MessageBubbleInfoModel(){
		super();
       
	}

	public void fillWithJSONObject(JSONObject jsonObject) {
		// optString returns an empty string, not null, for a missing key, so these seven fields
		// never hold null after a parse.
		number = jsonObject.optString("number");
		text = jsonObject.optString("text");
		flash_time = jsonObject.optString("flash_time");
		red_spot_show = jsonObject.optString("red_spot_show");
		
		imageUrl = jsonObject.optString("img_url");
		bubbleColor = jsonObject.optString("bubble_color");
		bubbleAlpha = jsonObject.optString("bubble_alpha");
		
		// The icon fields sit inside "user_info"; when that object is absent they keep whatever
		// value they had before the call.
		JSONObject userJson = jsonObject.optJSONObject("user_info");
		if(userJson != null){
			icon_url = userJson.optString("icon_url");
			icon_name = userJson.optString("icon_name");
		}
		
	}
	
	/**
	 * 从Parcel中的Bundle恢复类的属性
	 */
	void readFromParcel(Parcel in){
		Bundle bl = in.readBundle();
		// If the parcel holds no Bundle, every field stays null.
		if(bl != null){
			// The class loader is set before any read so the Bundle can unmarshal its contents
			// with this app's classes.
			bl.setClassLoader(getClass().getClassLoader());
			// These keys must match those in writeToParcel exactly, or a field silently reads back
			// null; the parcel keeps icon_url and icon_name flat rather than nested as in the
			// JSON.
			number = bl.getString("number");
			text = bl.getString("text");
			flash_time = bl.getString("flash_time");
			icon_url = bl.getString("icon_url");
			icon_name = bl.getString("icon_name");
			red_spot_show = bl.getString("red_spot_show");
			imageUrl = bl.getString("img_url"); 
			bubbleColor = bl.getString("bubble_color"); 
			bubbleAlpha = bl.getString("bubble_alpha");
		}
	}
	
	/**
	 * 当类被用在Intent Bundle间传递时，必须继承此方法，保存类的属性
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("number", number);
		bundle.putString("text", text);
		bundle.putString("flash_time", flash_time);
		bundle.putString("icon_url", icon_url);
		bundle.putString("icon_name", icon_name);
		bundle.putString("red_spot_show", red_spot_show);
		bundle.putString("img_url", imageUrl); 
		bundle.putString("bubble_color", bubbleColor); 
		bundle.putString("bubble_alpha", bubbleAlpha);
		// All fields travel inside one Bundle, so the reading side relies on key lookups rather
		// than on a fixed field order.
		dest.writeBundle(bundle);
	}
	
	MessageBubbleInfoModel(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public final String getNumber() {
		return number;
	}
	public final void setNumber(String number) {
		this.number = number;
	}
	public final String getText() {
		return text;
	}
	public final void setText(String text) {
		this.text = text;
	}
	public final String getFlash_time() {
		return flash_time;
	}
	public final void setFlash_time(String flash_time) {
		this.flash_time = flash_time;
	}
	public final String getIconName(){
		return icon_name;
	}
	public final void setIconName(String name){
		icon_name=name;
	}
	public final String getIcon_url() {
		return icon_url;
	}
	public final void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	
	public String getRed_spot_show() {
		return red_spot_show;
	}
	public void setRed_spot_show(String red_spot_show) {
		this.red_spot_show = red_spot_show;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getBubbleColor() {
		return bubbleColor;
	}
	public void setBubbleColor(String bubbleColor) {
		this.bubbleColor = bubbleColor;
	}
	public float getBubbleAlpha() {
		// Any failure falls back to fully opaque 1.0: "0.5" gives 0.5f, while "abc" throws
		// NumberFormatException and null throws NullPointerException, and both are caught here.
		try{
			return Float.parseFloat(bubbleAlpha);
		}catch(Exception e){
			return 1.0F;
		}
	}
	public void setBubbleAlpha(String bubbleAlpha) {
		this.bubbleAlpha = bubbleAlpha;
	}
}
