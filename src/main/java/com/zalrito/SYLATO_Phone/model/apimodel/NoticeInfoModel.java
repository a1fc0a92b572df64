/*
 * Pairs two HasNewModel values, one read from "has_new_app" and one from "has_new_block". The
 * default constructor creates both so fillWithJSONObject can fill them in place, and the Parcel
 * methods write and read them after the base data, block first and app second.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class NoticeInfoModel extends BasicProObject {
	@Override
	public Type getGsonType() {
		return new TypeToken<NoticeInfoModel>(){}.getType();
	}
	public static final Parcelable.Creator<NoticeInfoModel> CREATOR = new Parcelable.Creator<NoticeInfoModel>() {
        public NoticeInfoModel createFromParcel(Parcel in) {
            return new NoticeInfoModel(in);
        }

        public NoticeInfoModel[] newArray(int size) {
            return new NoticeInfoModel[size];
        }
    };
	
    private HasNewModel has_new_app ;//是否有新版本 
	private HasNewModel has_new_block ; //是否有新频道推荐
    	
	public NoticeInfoModel(){
		super();
		// The Parcel constructor does not run this code; it replaces both fields with whatever
		// readParcelable returns.
		has_new_app = new HasNewModel();
		has_new_block = new HasNewModel();
	}

	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null argument leaves both models as they were.
		if(jsonObject != null){
			// The variable is reused for both keys; a missing key passes null on to
			// HasNewModel.fillWithJSONObject.
			JSONObject has_new_app_json = jsonObject.optJSONObject("has_new_block");
			has_new_block.fillWithJSONObject(has_new_app_json);
			
			has_new_app_json = jsonObject.optJSONObject("has_new_app");
			has_new_app.fillWithJSONObject(has_new_app_json);
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written block first, then app; the Parcel constructor reads in the same order, so
		// swapping either side alone would swap the two values.
		dest.writeParcelable(has_new_block, flags);
		dest.writeParcelable(has_new_app, flags);
	}
	protected NoticeInfoModel(Parcel in) {
		super(in);
		// The HasNewModel class loader lets readParcelable find the class needed to rebuild each
		// value.
		has_new_block = in.readParcelable(HasNewModel.class.getClassLoader());
		has_new_app = in.readParcelable(HasNewModel.class.getClassLoader());
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public final HasNewModel getHas_new_app() {
		return has_new_app;
	}
	public final void setHas_new_app(HasNewModel has_new_app) {
		this.has_new_app = has_new_app;
	}
	public final HasNewModel getHas_new_block() {
		return has_new_block;
	}
	public final void setHas_new_block(HasNewModel has_new_block) {
		this.has_new_block = has_new_block;
	}
	
}
