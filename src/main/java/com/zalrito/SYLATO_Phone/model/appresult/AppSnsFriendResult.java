/*
 * Holds one friend-info object and a list of users. It is filled either from an org.json object
 * through fillWithJSONObject or by Gson through getGsonType, and it passes between components as a
 * Parcelable. Each nested model fills itself from its own JSON object. writeToParcel and the
 * Parcel constructor share one order: superclass state, then info and users, each behind a
 * presence byte.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取关注或被关注的人的列表结果
 */

public class AppSnsFriendResult extends AppBasicProResult {
	
	private static final long serialVersionUID = -763872682779710671L;

	private SnsFriendInfoModel info;
	private ArrayList<SnsUserModel> users;
	
	public AppSnsFriendResult() {
		super();
	}
	
	/**
	 * A null object returns at once. A missing info key or users array leaves that field as it
	 * was, and a users array that is present replaces the old list.
	 */
	public void fillWithJSONObject(JSONObject object) {
		
		if (object == null) {
			return ;
		}
		
		JSONObject infoObj = object.optJSONObject("info");
		if (infoObj != null) {
			info = new SnsFriendInfoModel();
			info.fillWithJSONObject(infoObj);
		}
		
		// Elements that are not JSON objects are skipped, so users [{...}, 5, {...}] yields a list
		// of two.
		JSONArray userArray = object.optJSONArray("users");
		if (userArray != null) {
			users = new ArrayList<SnsUserModel>();
			for (int i = 0; i < userArray.length(); i++) {
				JSONObject userObj = userArray.optJSONObject(i);
				if (userObj != null) {
					SnsUserModel obj = new SnsUserModel();
					obj.fillWithJSONObject(userObj);
					users.add(obj);
				}
			}
		}
	}

	@Override
	public Type getGsonType(){
		return new TypeToken<AppSnsFriendResult>(){}.getType();
	}
	
	public SnsFriendInfoModel getInfo() {
		return info;
	}

	public ArrayList<SnsUserModel> getUsers() {
		return users;
	}

	public void setInfo(SnsFriendInfoModel info) {
		this.info = info;
	}

	public void setUsers(ArrayList<SnsUserModel> users) {
		this.users = users;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		if (info == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeValue(info);
		}
		if (users == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeList(users);
		}
	}

	/**
	 * Reads in the order writeToParcel wrote. A presence byte of 1 means the value follows;
	 * otherwise the field stays null.
	 */
	protected AppSnsFriendResult(Parcel in) {
		super(in);
		boolean hasInfo = in.readByte() == 1;
		if (hasInfo) {
			info = (SnsFriendInfoModel) in.readValue(SnsFriendInfoModel.class.getClassLoader());
		} else {
			info = null;
		}
		boolean hasUsers = in.readByte() == 1;
		if (hasUsers) {
			users = new ArrayList<SnsUserModel>();
			in.readList(users, SnsUserModel.class.getClassLoader());
		} else {
			users = null;
		}
	}
	
	public static final Parcelable.Creator<AppSnsFriendResult> CREATOR = new Parcelable.Creator<AppSnsFriendResult>() {
		@Override
		public AppSnsFriendResult createFromParcel(Parcel source) {
			return new AppSnsFriendResult(source);
		}

		@Override
		public AppSnsFriendResult[] newArray(int size) {
			return new AppSnsFriendResult[size];
		}
	};
}
