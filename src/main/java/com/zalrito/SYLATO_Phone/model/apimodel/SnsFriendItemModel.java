/*
 * Groups users under a pk and title, building the sons list from a JSON array or restoring it from
 * a Parcel. Unlike the Bundle-based models, parcelling writes the superclass state, pk, title, a
 * presence byte and then the list, and the Parcel constructor reads them in exactly that order.
 * isRecommendFriend classifies the group by its pk.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFriendItemModel extends BasicProObject {
	private static final long serialVersionUID = 6538819504436764477L;
	private String pk;//唯一id
	private String title;//friend群组名称，如好友、热门达人等
	private ArrayList<SnsUserModel> sons;//该组所包含的好友群
	
	public SnsFriendItemModel(){
		super();
	}
	public void fillWithJSONObject(JSONObject jsonObject) {
		if(jsonObject==null){
			return;
		}
		this.pk = jsonObject.optString("pk");
		this.title = jsonObject.optString("title");
		JSONArray sonsJsonArr = jsonObject.optJSONArray("sons");
		// sons is replaced only when the array is present, so a missing "sons" key keeps the
		// previous list, which is null on a fresh instance. Entries that are not JSON objects are
		// skipped.
		if(sonsJsonArr!=null){
			sons = new ArrayList<SnsUserModel>();
			SnsUserModel userModel = null;
			for(int j=0;j<sonsJsonArr.length();j++){
				JSONObject userJsonObj = sonsJsonArr.optJSONObject(j);
				if(userJsonObj==null){
					continue;
				}
				userModel = new SnsUserModel();
				userModel.fillWithJSONObject(userJsonObj);
				sons.add(userModel);
			}
		}
	}
	@Override
	public Type getGsonType() {
		return new TypeToken<SnsFriendItemModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.pk);
		dest.writeString(this.title);
		// A byte of 0 marks a null list and 1 a present one, so null and empty lists stay distinct
		// after a round trip.
		if (sons == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(sons);
		}
	}

	public SnsFriendItemModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.title = in.readString();
		// Reads the presence byte written by writeToParcel before deciding whether a list follows.
		if (in.readByte() == 1) {
			this.sons = new ArrayList<SnsUserModel>();
			in.readList(this.sons, SnsUserModel.class.getClassLoader());
		} else {
			this.sons = null;
		}
	}

	public static Parcelable.Creator<SnsFriendItemModel> CREATOR = new Parcelable.Creator<SnsFriendItemModel>() {
		@Override
		public SnsFriendItemModel createFromParcel(Parcel source) {
			return new SnsFriendItemModel(source);
		}

		@Override
		public SnsFriendItemModel[] newArray(int size) {
			return new SnsFriendItemModel[size];
		}
	};

	/**
	 * 是否是热门达人
	 */
	public boolean isRecommendFriend(){
		// True only when pk is exactly "daren_user_list".
		return "daren_user_list".equals(pk);
	}

	public final String getPk() {
		return pk;
	}

	public final void setPk(String pk) {
		this.pk = pk;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 获取好友列表
	 */
	public final List<SnsUserModel> getSons(){
		return sons;
	}

	public final void setSons(ArrayList<SnsUserModel> sons) {
		this.sons = sons;
	}
}
