/*
 * Pairs a user with the action that user took. The pair is parsed from the "user" and "action"
 * sub-objects of one JSON object, with each sub-object handed to that model's own
 * fillWithJSONObject. For transport, both nested models go into one Bundle as Parcelables, and
 * readFromParcel restores them by key.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/*
 * 参与动作及用户
 */
public class SnsActionUserModel extends BasicProObject {
	private SnsUserModel user;
	private SnsActionModel action;
	
	/**
	 * Both parts are created up front because fillWithJSONObject fills them in place rather than
	 * replacing them.
	 */
	public SnsActionUserModel(){
		this.user = new SnsUserModel();
		this.action = new SnsActionModel();
	}

	public void fillWithJSONObject(JSONObject data) {
		if(data == null){
			return;
		}
		// A missing sub-object passes null, which SnsActionModel.fillWithJSONObject ignores,
		// leaving that action empty.
		this.user.fillWithJSONObject(data.optJSONObject("user"));
		this.action.fillWithJSONObject(data.optJSONObject("action"));
	}

	public void readFromParcel(Parcel in) {
		Bundle bundle = in.readBundle();
		if(bundle != null){
			// The class loader lets the Bundle rebuild the nested SnsUserModel and SnsActionModel.
			// Through the Parcel constructor, a null bundle leaves both fields null.
			bundle.setClassLoader(getClass().getClassLoader());
			this.action = bundle.getParcelable("action");
			this.user = bundle.getParcelable("user");
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("user", this.user);
		bundle.putParcelable("action", this.action);
		dest.writeBundle(bundle);
	}
	
	public static final Parcelable.Creator<SnsActionUserModel> CREATOR=new Parcelable.Creator<SnsActionUserModel>(){

		@Override
		public SnsActionUserModel createFromParcel(Parcel source) {
			return new SnsActionUserModel(source);
		}

		@Override
		public SnsActionUserModel[] newArray(int size) {
			return new SnsActionUserModel[size];
		}
		
	};
	
	public SnsActionUserModel(Parcel source){
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the user
	 */
	public final SnsUserModel getUser() {
		return user;
	}

	/**
	 * @return the action
	 */
	public final SnsActionModel getAction() {
		return action;
	}

	/* (non-Javadoc)
	 * @see com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject#getGsonType()
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<SnsActionUserModel>(){
		}.getType();
	}

	/**
	 * @param user the user to set
	 */
	public final void setUser(SnsUserModel user) {
		this.user = user;
	}

	/**
	 * @param action the action to set
	 */
	public final void setAction(SnsActionModel action) {
		this.action = action;
	}
	
	

}
