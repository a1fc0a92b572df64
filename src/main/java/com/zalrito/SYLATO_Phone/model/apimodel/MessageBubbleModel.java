/*
 * Models one server-pushed message bubble: its id, event type, display flags, timing, priority,
 * group, read state, refresh action and two nested MessageBubbleInfoModel payloads, one for the
 * bubble and one for the top display. fillWithJSONObject parses the fields, resets priority and
 * group to the defaults MessageBubbleType gives for the event type, and then lets non-empty JSON
 * values override them. writeToParcel and readFromParcel carry every field in a single Bundle,
 * with the nested models stored as Parcelables. needRefresh and getVaildPriority turn string
 * fields into integer results for callers.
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

import app.bubble.MessageBubbleType;

//消息泡泡模型
@SuppressLint("ParcelCreator")
public class MessageBubbleModel extends BasicProObject {
	@Override
	public Type getGsonType() {
		return new TypeToken<MessageBubbleModel>() {}.getType();
	}
	public static final Parcelable.Creator<MessageBubbleModel> CREATOR = new Parcelable.Creator<MessageBubbleModel>() {
		@Override
		public MessageBubbleModel createFromParcel(Parcel parcel) {
			return new MessageBubbleModel(parcel);
		}

		@Override
		public MessageBubbleModel[] newArray(int size) {
			return new MessageBubbleModel[size];
		}
	};
	
	/**
	 * needRefresh checks only "refresh_force" and "refresh_silently"; any other value means no
	 * refresh.
	 */
	private String action_type ;  //行为类型：refresh_force 强制刷新, refresh_silently 静默刷新
	private String expired_time ; // number 有效时间
	private String group ;  //分组，默认由事件类型决定
	private String pk ;   //task ID
	private String priority ; // number  显示的层次 
	/**
	 * isReaded treats only "Y" as read, and setReaded writes exactly that value.
	 */
	private String readed ; //Y: 已读
	private String show_type ;  // 1:显示
	private String send_time ;  // number  时间
	private String type ;  //事件类型
	private String top_show_type;//1 显示
	/**
	 * Both constructors create one, and readFromParcel swaps it only for a non-null value, so
	 * fillWithJSONObject calls into it without a null check.
	 */
	private MessageActionInfoModel action_info ;//行为参数
	@SerializedName("stat_read_url")
    private String statReadUrl ;        //读流量的地址
	private String refresh_key;
	private String show_key;
	private MessageBubbleInfoModel show_type_info;
	private MessageBubbleInfoModel top_show_type_info;
	
	public MessageBubbleModel(){
		super();
		action_info = new MessageActionInfoModel ();
	}
	
	/**
	 * Copies references, not contents: afterwards this object shares show_type_info,
	 * top_show_type_info and action_info with model, so a change made through either is seen by
	 * both. Returns this so the call can be chained.
	 */
	public MessageBubbleModel copy(MessageBubbleModel model){
		this.action_type = model.action_type ;
		this.expired_time = model.expired_time; // number 有效时间
		this.group = model.group ;
		this.pk = model.pk ;   //task ID
		this.priority = model.priority ; // number  显示的层次 
		this.readed = model.readed ; //Y: 已读
		this.send_time = model.send_time;  // number  时间
		this.show_type = model.show_type ;  // 1:显示
		this.type = model.type ;  //事件类型
		this.show_type_info = model.show_type_info ;  //展示的内容
		this.top_show_type = model.top_show_type ;
		this.top_show_type_info = model.top_show_type_info ;
		this.refresh_key = model.refresh_key;
		this.show_key = model.show_key;
		this.action_info = model.action_info ;
		this.statReadUrl = model.statReadUrl ;
		return this ; 
	}
	
	
	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null argument leaves every field unchanged.
		if(jsonObject == null)
			return ;
		
		pk = jsonObject.optString("pk") ;
		type = jsonObject.optString("type") ;
		show_type = jsonObject.optString("show_type") ;
		top_show_type = jsonObject.optString("top_show_type");
		
		JSONObject show_type_info_json = null ;
		//解析展示的内容
		show_type_info_json = jsonObject.optJSONObject("show_type_info");
		if(show_type_info_json != null){
			show_type_info = new MessageBubbleInfoModel() ;
			show_type_info.fillWithJSONObject(show_type_info_json);
		}
		show_type_info_json =  jsonObject.optJSONObject("top_show_type_info");
		if(show_type_info_json != null){
			top_show_type_info = new MessageBubbleInfoModel() ;
			top_show_type_info.fillWithJSONObject(show_type_info_json);
		}
		
		//解析行为参数
		action_type = jsonObject.optString("action_type");
		action_info.fillWithJSONObject(jsonObject.optJSONObject("action_info"));		
		
		send_time = jsonObject.optString("send_time") ;
		expired_time = jsonObject.optString("expired_time") ;
		readed = jsonObject.optString("readed") ;
        show_key = jsonObject.optString("show_key");
		refresh_key = jsonObject.optString("refresh_key") ;
		
		// Must run after type is assigned above, because the defaults are looked up from it; it
		// overwrites priority and group unconditionally, so the JSON overrides must come after it.
		ensureDefaultVariable();//确保组、优先级等恢复初始变量
		
		//JSON中带有优先级和组时覆盖默认值
		String priority_from_json = jsonObject.optString("priority");
		// Example: "priority":"5" replaces the default with "5", while a missing key gives "" from
		// optString and the type's default stays.
		if (isValidValue(priority_from_json)) {
			priority = priority_from_json;
		}
		
		String group_from_json = jsonObject.optString("group");
		if (isValidValue(group_from_json)) {
			group = group_from_json;
		}
		
		statReadUrl = jsonObject.optString("stat_read_url");
	}
	
	
	@SuppressLint("DefaultLocale")
	void ensureDefaultVariable(){
		// group is taken from the resolved MessageBubbleType rather than copied from the raw type
		// field.
		MessageBubbleType _messageBubbleType = MessageBubbleType.fromType(type); 
		priority = String.valueOf(_messageBubbleType.getPriority()) ;
		group =  _messageBubbleType.getType();
	}
	
	//在这里判断具体的内容是否合法 
	boolean isValidValue(String value){
		// True for any non-null, non-empty string, so whitespace such as " " still counts as
		// valid.
		boolean isValid = false;
		if (value != null && !"".equals(value)) {
			isValid = true;
		}
		return isValid;
	}
	
	
	
	public final MessageBubbleInfoModel getShow_type_info() {
		return show_type_info;
	}



	public final void setShow_type_info(MessageBubbleInfoModel show_type_info) {
		this.show_type_info = show_type_info;
	}

    public final MessageBubbleInfoModel getTop_show_type_info() {
        return top_show_type_info;
    }

    public final void setTop_show_type_info(MessageBubbleInfoModel top_show_type_info) {
        this.top_show_type_info = top_show_type_info;
    }

    MessageBubbleModel(Parcel in){
		// Created before readFromParcel so a Bundle without "action_info" still leaves an empty
		// model in place.
		action_info = new MessageActionInfoModel ();
		readFromParcel(in);
	}

	public static final Parcelable.Creator<MessageBubbleModel> getCreate() {
		return CREATOR;
	}

	/**
	 * 从Parcel中的Bundle恢复类的属性
	 */
	private void readFromParcel(Parcel in){
		Bundle bl = in.readBundle();
		if(bl != null){
			// Needed so getParcelable can locate the MessageBubbleInfoModel and
			// MessageActionInfoModel classes when unmarshalling.
			bl.setClassLoader(getClass().getClassLoader());
			pk = bl.getString("pk");
			type = bl.getString("type");
			show_type = bl.getString("show_type");
			// The key "show_info_type" differs from the JSON name "show_type_info" but matches
			// writeToParcel, which is all the round trip depends on.
			show_type_info = bl.getParcelable("show_info_type");
			send_time = bl.getString("send_time");
			expired_time = bl.getString("expired_time");
			statReadUrl = bl.getString("stat_read_url");
			action_type = bl.getString("action_type");
			priority = bl.getString("priority");
			group = bl.getString("group");
			readed = bl.getString("readed");
			top_show_type = bl.getString("top_show_type");
			top_show_type_info = bl.getParcelable("top_show_type_info");
			refresh_key = bl.getString("refresh_key");
			show_key = bl.getString("show_key");
			MessageActionInfoModel actionInfo = bl.getParcelable("action_info");
			if (actionInfo != null) action_info = actionInfo;
		}
	}
	
	/**
	 * 当类被用在Intent Bundle间传递时，必须继承此方法，保存类的属性
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("pk", pk);
		bundle.putString("type", type);
		bundle.putString("show_type", show_type);
		// Null nested models may be stored; they read back as null.
		bundle.putParcelable("show_info_type", show_type_info); 
		bundle.putString("send_time", send_time);
		bundle.putString("expired_time", expired_time);
		bundle.putString("stat_read_url", statReadUrl);
		bundle.putString("action_type", action_type);
		bundle.putString("priority", priority);
		bundle.putString("group", group);
		bundle.putString("readed", readed);
		bundle.putString("top_show_type", top_show_type);
		bundle.putParcelable("top_show_type_info", top_show_type_info);
		bundle.putString("refresh_key", refresh_key);
		bundle.putString("show_key", show_key);
		bundle.putParcelable("action_info", action_info);
		dest.writeBundle(bundle);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public final String getPk() {
		return pk;
	}
	public final void setPk(String pk) {
		this.pk = pk;
	}
	public final String getType() {
		return type;
	}
	public final void setType(String type) {
		this.type = type;
	}
	public final String getShow_type() {
		return show_type;
	}

	public final String getAction_type() {
		return action_type;
	}

	/**
	 * @return 行为参数
	 */
	public final MessageActionInfoModel getActionInfo() {
		return action_info;
	}
	
	
	public final MessageActionInfoModel getAction_info() {
		return action_info;
	}



	public final String getPriority() {
		return priority;
	}
	public final void setPriority(String priority) {
		this.priority = priority;
	}
	public final String getGroup() {
		return group;
	}
	public final void setGroup(String group) {
		this.group = group;
	}
	
	//标记顶部气泡已显示
	public final void setTabShown() {
		// Only the top display flag changes; show_type keeps its value.
		this.top_show_type = "1" ;
	}
	
	//标记气泡已显示
	public final void setShown() {
		this.top_show_type = "1" ;
		this.show_type = "1" ;
	}
	
	public final boolean isShown() {
		return false;
	}
	
	/**
	 * 获取本地计算过后的优先级（Integer），尽量避免异常
	 * @return 优先级，无效时返回-1
	 */
	public final int getVaildPriority() {
		// Returns -1 for a null or non-integer priority: "3" gives 3, while "high", "3.0" or ""
		// throw NumberFormatException, which is caught, and leave -1.
		int vaildPriority = -1;
		if (priority != null) {
			try {
				vaildPriority = Integer.valueOf(priority);
			} catch (NumberFormatException e) {
				new StringBuilder().append("getVaildPriority exception: ").append(e.getMessage());
			}
		}
		return vaildPriority;
	}

	/**
	 * return 1 need refresh force 
	 * return 0 need refresh silently 
	 * return -1 does not need refresh 
	 */
	public final int needRefresh(){
		// A read bubble never needs a refresh, whatever action_type says; an unread one with
		// "refresh_force" gives 1 and one with "refresh_silently" gives 0.
		int result = -1 ;
		if(!isReaded()){
			if("refresh_force".equals(this.action_type)){
				result = 1 ; 
			}else if("refresh_silently".equals(this.action_type)){
				result = 0 ;
			}
		}
		return result ; 
	}

	public final String getTop_show_type() {
		return top_show_type;
	}



	public final void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}



	public final String getExpired_time() {
		return expired_time;
	}



	public final String getSend_time() {
		return send_time;
	}



	public final void setSend_time(String send_time) {
		this.send_time = send_time;
	}



	public final String getReaded() {
		return readed;
	}

    public boolean isReaded() {
        // The comparison is case-sensitive and null-safe, so "y" or null count as unread.
        return "Y".equals(readed);
    }

	public final void setReaded() {
		this.readed = "Y" ;
	}



	public final String getShow_key() {
		return show_key;
	}



	public final String getRefresh_key() {
		return refresh_key;
	}



	public String getStatReadUrl() {
		return statReadUrl;
	}



	public void setStatReadUrl(String statReadUrl) {
		this.statReadUrl = statReadUrl;
	}

    
}
